/*
 * Renders design rows with like, favourite and comment counts, the designer's name and photo, a
 * preview image, a clone counter and a three-dot popup menu. The viewLocation value, set from
 * outside and also returned through CommonDesignAdapter, chooses the menu setup. The "Admin"
 * location gets menus filtered by design state, rows whose parent design is AWAITING get a rank
 * popup instead, and all other rows hide the menu. Tapping the preview opens a CustomPopup dialog.
 * The static viewDesign launches the Unity player in preview mode and logs an event.
 */
package com.evsaza.hshandroid.challenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.CommonDesignAdapter;
import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.DesignMenuItemClickHandler;
import com.evsaza.hshandroid.MenuItemClickHandler;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.AppEventLogger;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.UnityPlayerLaunchTask;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListDesignsAdminViewAdapter extends ArrayAdapter<Design> implements CommonDesignAdapter {

    private Context context;
    private List<Design> mDesignsList;
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * These winner views are fields, so each getView call overwrites them and they always refer to
     * the last row drawn.
     */
    private TextView winnerName;
    private ImageView challengeScreenShot;
    private ImageView winnerPhoto;
    private ImageView starIcon;
    private TextView winnerOfTheWeekLabel;

    /**
     * Null until setViewLocation is called. Only the exact string "Admin" turns on the state-based
     * menu.
     */
    private String viewLocation;

    public void setViewLocation(String viewLocation) {
        this.viewLocation = viewLocation;
    }

    @Override
    public String getViewLocation() {
        return viewLocation;
    }

    /**
     * Sends a Facebook "fb_mobile_content_view" app event carrying valueToSum and four string
     * parameters for content type, content, id and currency.
     */
    private void logViewContentEvent(String type, String content, String id, String currency, double valueToSum) {
        Bundle parameters = new Bundle();
        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getContext());
        parameters.putString("fb_content_type", type);
        parameters.putString("fb_content",  content);
        parameters.putString("fb_content_id",  id);
        parameters.putString("fb_currency", currency);
        appEventsLogger.logEvent("fb_mobile_content_view", valueToSum, parameters);
    }

    public ListDesignsAdminViewAdapter(Context context, int textViewResourceId, List<Design> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.mDesignsList = objects;

    }

    @SuppressLint({"ViewHolder", "InflateParams", "WrongViewCast", "ResourceAsColor"})
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Typeface myOwnTypeface = Typeface.createFromAsset(getContext().getAssets(), "Poppins-Medium.otf");
        // Captured as final for the preview and rank-popup click handlers.
        final Design mDesign = mDesignsList.get(position);
        // No view recycling: each call inflates a fresh row, so state set on earlier rows never
        // leaks in.
        View view = inflater.inflate(R.layout.list_designs, null);

        final ImageView like = view.findViewById(R.id.ivLike);
        ImageView favorite = view.findViewById(R.id.ivFavorite);

        winnerName = view.findViewById(R.id.designerNameChallenge);

        challengeScreenShot = view.findViewById(R.id.challengePreview);
        winnerPhoto = view.findViewById(R.id.circleImageView);
        starIcon = view.findViewById(R.id.starIcon);
        winnerOfTheWeekLabel = view.findViewById(R.id.editorsChoiceWinner);

        TextView tvFavCount = view.findViewById(R.id.tvNoOfFavorites);

        tvFavCount.setText(String.valueOf(mDesign.getNumberOfFavourites()));
        tvFavCount.setTypeface(myOwnTypeface);

        TextView tvLikeCount = view.findViewById(R.id.noOfLikes);
        tvLikeCount.setText(String.valueOf(mDesign.getNumberOfLikes()));
        tvLikeCount.setTypeface(myOwnTypeface);

        // Both icons get the same fixed grey tint on every row, whatever the design's like or
        // favourite state.
        ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(Color.parseColor("#E5E5E5")));
        ImageViewCompat.setImageTintList(favorite, ColorStateList.valueOf(Color.parseColor("#E5E5E5")));

        TextView tvDesignName = view.findViewById(R.id.textView17);
        tvDesignName.setText(mDesign.getName());
        tvDesignName.setTypeface(myOwnTypeface);

        TextView tvLikeCountLabel = view.findViewById(R.id.noOfLikesLabel);
        TextView tvNumberOfFavouritesLabel = view.findViewById(R.id.tvNoOfFavoritesLable);
        tvLikeCountLabel.setTypeface(myOwnTypeface);
        tvNumberOfFavouritesLabel.setTypeface(myOwnTypeface);

        TextView tvCommentCount = view.findViewById(R.id.noOfComments);
        tvCommentCount.setText(String.valueOf(mDesign.getNumberOfComments()));
        tvCommentCount.setTypeface(myOwnTypeface);

        TextView tvDesignerName = view.findViewById(R.id.tvDesignerName);
        tvDesignerName.setTypeface(myOwnTypeface);

        String designByName = CrasherAppUtil.getDesignBy(mDesign, "");
        tvDesignerName.setText(designByName);

        ImageView ivDesigner = view.findViewById(R.id.ivProfImage);

        // For admin users, the winner photo, name, star, challenge screenshot and winner label are
        // all hidden.
        if (Config.getUser().isAdmin()) {
            winnerPhoto.setVisibility(View.INVISIBLE);
            winnerName.setVisibility(View.INVISIBLE);
            starIcon.setVisibility(View.INVISIBLE);
            challengeScreenShot.setVisibility(View.INVISIBLE);
            winnerOfTheWeekLabel.setVisibility(View.INVISIBLE);
        }

        // The designer photo is resized to 120 by 120 pixels before being shown.
        Picasso.get().load(mDesign.getDesignerImgUrl()).resize(120, 120).into(ivDesigner);

        ImageView screenPreview = view.findViewById(R.id.ivPreview);

        screenPreview.setOnClickListener(v -> alertDialogForPreview(mDesign));

        Picasso.get().load(CrasherAppUtil.getDesignUri(mDesign.getId())).fit().centerInside().into(screenPreview);

        TextView cloneCounter = view.findViewById(R.id.tvNoOfClones);
        cloneCounter.setBackgroundResource(R.drawable.circle);
        // A count of zero or less removes the counter entirely, since GONE takes it out of the
        // layout rather than leaving a gap.
        if (mDesign.getNumberOfClones() > 0) {
            cloneCounter.setText(String.valueOf(mDesign.getNumberOfClones()));
        } else {
            cloneCounter.setVisibility(View.GONE);
        }

        cloneCounter.setOnClickListener(view1 -> {

        });

        ImageView menu = view.findViewById(R.id.triple_dot);
        // A new popup menu is built for every row. Its click handler gets the whole list, this
        // adapter, the row position and the label "AdminClone".
        PopupMenu popupMenu = new PopupMenu(getContext(), menu);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        menu.setOnClickListener(new DesignMenuItemClickHandler(popupMenu, tvDesignName, mDesignsList, this, position, "AdminClone"));

        final String viewDesignAllowedState = "PUBLISHED";
        final String challengeDesignState = "AWAITING";

        if ("Admin".equals(viewLocation)) {
            menu.clearColorFilter();
            menu.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            // PUBLISHED, AWAITING and EXPIRED designs show only Share, and DRAFT designs show edit
            // name, edit, delete and publish. Any other state keeps the menu's inflated defaults.
            if (viewDesignAllowedState.equals(mDesignsList.get(position).getState()) || challengeDesignState.equals(mDesignsList.get(position).getState()) || "EXPIRED".equals(mDesignsList.get(position).getState())) {
                popupMenu.getMenu().findItem(R.id.menuShare).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menuClone).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuEditName).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuEdit).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuDelete).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuPublish).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
            } else if ("DRAFT".equals(mDesignsList.get(position).getState())){
                popupMenu.getMenu().findItem(R.id.menuClone).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuEditName).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menuEdit).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menuDelete).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menuPublish).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuShare).setVisible(false);
            }
        } else if (challengeDesignState.equals(mDesign.getParentDesignState())) {
            ImageView alertSymbol = view.findViewById(R.id.rank_popup);
            alertSymbol.setVisibility(View.VISIBLE);
            menu.setVisibility(View.INVISIBLE);
            PopupMenu popupMenuRank = new PopupMenu(getContext(), alertSymbol);
            popupMenuRank.getMenuInflater().inflate(R.menu.popup_menu_top_rank, popupMenuRank.getMenu());
            alertSymbol.setOnClickListener( v -> {
                // The item listener is set again on each tap, always bound to this row's design
                // id.
                popupMenuRank.setOnMenuItemClickListener(new MenuItemClickHandler(mDesign.getId(), getContext()));
                popupMenuRank.show();
            });
        } else {
            menu.setVisibility(View.INVISIBLE);
        }

        // On screens whose scaled density is 1.0 or lower, the guideline moves to 88% of the row.
        if (context.getResources().getDisplayMetrics().scaledDensity <= 1.0f) {
            Guideline guideline = view.findViewById(R.id.guideline6);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)guideline.getLayoutParams();
            layoutParams.guidePercent = 0.88f;
            guideline.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Describes a "ViewDesign" popup for the tapped design with the admin flag set and passes it
     * to CustomDialogViewAdapter. The loading indicator is hidden afterwards.
     */
    private void alertDialogForPreview(Design design) {
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("ViewDesign");
        customPopup.setArrayId(R.array.ViewDesign);
        customPopup.setDesign(design);
        customPopup.setAdminPage(true);

        CustomDialogViewAdapter customDialogViewAdapter = new CustomDialogViewAdapter(getContext());
        customDialogViewAdapter.setDefaultDialogStyle(customPopup);
        CrasherAppUtil.hideLoading();
    }

    /**
     * Shows a loading indicator, then starts the Unity launch task in "Preview" mode and logs a
     * "Preview" content event.
     */
    public static void viewDesign(Context context, Design mDesign) {
        CrasherAppUtil.showLoading(context, "Loading, please wait...");
        new UnityPlayerLaunchTask(context, mDesign, "Preview", "").execute();

        AppEventLogger.logContentEvent(context, "Preview");
    }
}
