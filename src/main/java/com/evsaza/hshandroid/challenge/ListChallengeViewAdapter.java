/*
 * Builds one list row per challenge Design, showing its name, a state-dependent countdown or
 * status label, a preview image and clone counts, plus four buttons that open ChallengeDetails.
 * Published rows start a CountDownTimer kept per position in timers, and each redraw of a position
 * cancels that position's old timer first. Non-admin users get an accept control that opens a
 * dialog and fetches the challenge rules into specialRule. Accepting closes the dialog, runs a
 * device availability check, then requests a server-side clone and launches the Unity player with
 * the returned design set to DRAFT. The specialRule field is shared by the dialog and the rules
 * response handler.
 */
package com.evsaza.hshandroid.challenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.UnityPlayerLaunchTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class ListChallengeViewAdapter extends ArrayAdapter<Design> {

    /**
     * Kept for the availability check and the Unity launch task; other code in this class calls
     * getContext() instead.
     */
    private Context context;
    /**
     * The same list handed to the superclass, so positions given to getView index it directly.
     */
    private List<Design> designs;
    /**
     * Field initializers run after the super constructor call, so getContext() already returns the
     * adapter's context here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Rules label of the most recently opened accept dialog. It is assigned in dialogSlider and
     * written when the rules request succeeds.
     */
    private TextView specialRule;
    /**
     * The running timer of each position's row, cancelled when the row is drawn again.
     */
    private final SparseArray<CountDownTimer> timers = new SparseArray<>();

    public ListChallengeViewAdapter(Context context, int textViewResourceId, List<Design> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.designs = objects;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "WrongViewCast", "ResourceAsColor"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // The font is loaded from assets again on every row drawn.
        Typeface myOwnTypeface = Typeface.createFromAsset(getContext().getAssets(), "Poppins-Medium.otf");

        // Captured as final so the accept and navigation click handlers can use it after getView
        // returns.
        final String id = designs.get(position).getId();
        // convertView is never reused: every call inflates a new row, so no view or listener
        // carries over from another position.
        View view = inflater.inflate(R.layout.list_challenge, null);

        TextView tvAccept = view.findViewById(R.id.tvAccept);
        CircleImageView ivWinPhoto = view.findViewById(R.id.circleImageView);
        ImageView starIcon = view.findViewById(R.id.starIcon);
        TextView winnerName = view.findViewById(R.id.designerName);
        TextView editorsChoiceWinner = view.findViewById(R.id.editorsChoiceWinner);

        TextView designStatus = view.findViewById(R.id.designStatus);
        final TextView cmTimer = view.findViewById(R.id.cmTimer);
        final TextView timerTextView = view.findViewById(R.id.timerTextView);

        TextView noOfClones = view.findViewById(R.id.noOfClones);
        TextView noOfPublished = view.findViewById(R.id.noOfPublished);

        TextView challengeName = view.findViewById(R.id.textView17);
        challengeName.setText(designs.get(position).getName());
        challengeName.setTypeface(myOwnTypeface);

        // getState() must not be null, because a switch on a null String throws
        // NullPointerException. States other than these three leave the layout's default
        // visibility.
        switch (designs.get(position).getState()) {
            case "PUBLISHED" :
                cmTimer.setVisibility(View.VISIBLE);
                timerTextView.setVisibility(View.VISIBLE);
                // Only non-admin users get the accept control; admins see the timer without it.
                if (!Config.getUser().isAdmin()) {
                    tvAccept.setVisibility(View.VISIBLE);
                    tvAccept.setOnClickListener(v -> dialogSlider(id));
                }
                // Stops the timer started by an earlier draw of this position, so two timers do
                // not keep ticking for the same item.
                if (timers.get(position) != null)
                    timers.get(position).cancel();
                // getExpireDuration() is in seconds, and the 1000L makes the product a long. For
                // example, 90061 seconds gives 90,061,000 ms, with one tick every second.
                timers.put(position, new CountDownTimer(designs.get(position).getExpireDuration() * 1000L, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // With 90,061,000 ms left, the days field is 1, hours is 1, minutes is 1
                        // and seconds is 1, shown as "01 : 01 : 01 : 01". Days are not wrapped, so
                        // they can exceed two digits.
                        int seconds = ((int) (millisUntilFinished / 1000)) % 60;
                        int minutes = ((int) ((millisUntilFinished / (1000 * 60)) % 60));
                        int hours = ((int) ((millisUntilFinished / (1000 * 60 * 60)) % 24));
                        int days   = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
                        cmTimer.setText(String.format("%02d : %02d : %02d : %02d", days, hours, minutes, seconds));
                    }
                    // When time runs out, the row drops the timer and accept control and shows
                    // designStatus with whatever text the layout gives it.
                    public void onFinish() {
                        cmTimer.setText("");
                        tvAccept.setVisibility(View.INVISIBLE);
                        timerTextView.setVisibility(View.INVISIBLE);
                        designStatus.setVisibility(View.VISIBLE);
                    }
                }.start());
                break;
            // Expired rows hide both the status and the challenge name; the winner details below
            // take their place when a winner exists.
            case "EXPIRED": 
                designStatus.setVisibility(View.INVISIBLE);
                challengeName.setVisibility(View.INVISIBLE);
                break;
            case "AWAITING": 
                designStatus.setVisibility(View.VISIBLE);
                designStatus.setText(" Awaiting ");
                break;
        }

        ImageView screenPreview = view.findViewById(R.id.ivPreview);

        // Only an expired challenge with a winning design shows the winner's preview, photo, star,
        // label and name. Every other row previews the challenge design itself.
        if (designs.get(position).getState().equals("EXPIRED") && designs.get(position).getWinningDesignId() != null) {
            Picasso.get().load(CrasherAppUtil.getDesignUri(designs.get(position).getWinningDesignId())).fit().centerInside().into(screenPreview);
            ivWinPhoto.setVisibility(View.VISIBLE);
            Picasso.get().load(designs.get(position).getWinnerImageUrl()).into(ivWinPhoto);
            starIcon.setVisibility(View.VISIBLE);
            editorsChoiceWinner.setVisibility(View.VISIBLE);
            winnerName.setVisibility(View.VISIBLE);
            winnerName.setText(designs.get(position).getWinnerName());
        } else {
            Picasso.get().load(CrasherAppUtil.getDesignUri(designs.get(position))).fit().centerInside().into(screenPreview);
        }

        // The total clone count and the getNumberOfClones value go into two separate labels.
        noOfClones.setText(String.valueOf(designs.get(position).getTotalNumberOfClones()));
        noOfPublished.setText(String.valueOf(designs.get(position).getNumberOfClones()));

        Button topRankButton = view.findViewById(R.id.topRankButton);
        // The four buttons send identical extras except fragmentName, which is "0" to "3". Design
        // fields are read from the list at click time, not at draw time.
        topRankButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ChallengeDetails.class);
            intent.putExtra("designChallengeId",id);
            intent.putExtra("myId", Config.getUser().getId());
            intent.putExtra("id",designs.get(position).getDesignerId());
            intent.putExtra("name",designs.get(position).getName());
            intent.putExtra("parentDesignState",designs.get(position).getState());
            intent.putExtra("fragmentName","0");
            view1.getContext().startActivity(intent);
        });

        Button editorButton = view.findViewById(R.id.editorButton);
        editorButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ChallengeDetails.class);
            intent.putExtra("designChallengeId",id);
            intent.putExtra("myId", Config.getUser().getId());
            intent.putExtra("id",designs.get(position).getDesignerId());
            intent.putExtra("name",designs.get(position).getName());
            intent.putExtra("parentDesignState",designs.get(position).getState());
            intent.putExtra("fragmentName","1");
            view1.getContext().startActivity(intent);
        });

        Button cloneButton = view.findViewById(R.id.cloneButton);
        cloneButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ChallengeDetails.class);
            intent.putExtra("designChallengeId",id);
            intent.putExtra("myId", Config.getUser().getId());
            intent.putExtra("id",designs.get(position).getDesignerId());
            intent.putExtra("name",designs.get(position).getName());
            intent.putExtra("parentDesignState",designs.get(position).getState());
            intent.putExtra("fragmentName","2");
            view1.getContext().startActivity(intent);
        });

        Button ruleButton = view.findViewById(R.id.ruleButton);
        ruleButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ChallengeDetails.class);
            intent.putExtra("designChallengeId",id);
            intent.putExtra("myId", Config.getUser().getId());
            intent.putExtra("id",designs.get(position).getDesignerId());
            intent.putExtra("name",designs.get(position).getName());
            intent.putExtra("parentDesignState",designs.get(position).getState());
            intent.putExtra("fragmentName","3");
            view1.getContext().startActivity(intent);
        });

        return view;
    }

    @SuppressLint("InflateParams")
    private void dialogSlider(final String designId) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View designSlider = inflater.inflate(R.layout.activity_design_challenge_accept, null);

        // The rules request is started before specialRule points at this dialog's label. The
        // response handler reads the field only when it runs.
        getAndShowRules(designId);

        specialRule = designSlider.findViewById(R.id.specialRule);

        TextView popupTitle = designSlider.findViewById(R.id.accept_popup);
        popupTitle.setVisibility(View.VISIBLE);

        AlertDialog.Builder sliderImageDialog = new AlertDialog.Builder(getContext());
        sliderImageDialog.setCancelable(false);
        sliderImageDialog.setView(designSlider);
        // show() returns the dialog instance that both the close listener and the accept listener
        // dismiss.
        AlertDialog dialog = sliderImageDialog.show();

        ImageView iv_close = designSlider.findViewById(R.id.ivClose);
        Picasso.get().load(R.drawable.closebtn).into(iv_close);

        iv_close.setOnClickListener(view1 -> dialog.dismiss());

        Button acceptBut = designSlider.findViewById(R.id.ivAccept);
        // The dialog is dismissed before the availability check, so it closes even when cloning
        // does not proceed.
        acceptBut.setOnClickListener(view -> {
            dialog.dismiss();
            allowUserToEnterTheUnity(context, designId);
        });

    }

    /**
     * Cloning starts only if the device check passes; otherwise this method does nothing further.
     */
    private void allowUserToEnterTheUnity(Context context, String designId) {
        CustomDialogViewAdapter customDialogViewAdapter = new CustomDialogViewAdapter(context);
        if (customDialogViewAdapter.isDeviceAvailableForEnterTheUnity()) {
            cloneDesign(designId);
        }
    }

    private void cloneDesign(String designId) {
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        // The URL is the built clone endpoint, then the design id, then a myId query parameter
        // holding the current user's id.
        String url = UrlBuilder.buildUrl(Constant.designCloneUrl) + designId + "?myId=" + Config.getUser().getId();
        CrasherAppUtil.get().get(getContext(), url, null, "application/json", new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int code, Header[] header, JSONObject response) {
                // The server's copy is marked as a challenge design and forced to DRAFT before the
                // Unity player opens it in "Clone" mode.
                Design newDesignRes = new GsonBuilder().create().fromJson(response.toString(), Design.class);
                newDesignRes.setChallengeDesign(true);
                newDesignRes.setState("DRAFT");
                new UnityPlayerLaunchTask(ListChallengeViewAdapter.this.context, newDesignRes, "Clone", "ChallengeDetails").execute();
            }
        });
    }

    /**
     * Loads the design's details by id and puts its challenge rules into the label of the latest
     * accept dialog.
     */
    private void getAndShowRules(String designId) {
        AsyncHttpClient client = CrasherAppUtil.get();
        String url = UrlBuilder.buildUrl(Constant.designNameEditUrl) + designId;
        client.get(getContext(), url, new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int code, Header[] header, JSONObject response) {
                Design details = new Gson().fromJson(response.toString(), Design.class);
                specialRule.setText(details.getChallengeRules());

            }
        });
    }
}
