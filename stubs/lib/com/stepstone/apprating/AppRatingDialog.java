// Stand-in for AppRating (com.stepstone.apprating), not the real library: the rating dialog as a
// plain AlertDialog with title, description, a RatingBar (its note shown below it), a comment box
// and three buttons reporting to the activity given to create() if it is a RatingDialogListener.
// Colour setters take colour resource ids; the window animation is a style id.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog {
    private final Builder b;
    private final FragmentActivity activity;

    private AppRatingDialog(Builder builder, FragmentActivity activity) {
        this.b = builder;
        this.activity = activity;
    }

    /**
     * The library shows this dialog as a DialogFragment through the activity's fragment manager,
     * so it survives configuration changes. This stub builds and shows a plain AlertDialog
     * straight away instead, so the dialog is not restored if the activity is recreated.
     */
    public void show() {
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);
        TextView description = new TextView(activity);
        description.setText(b.description);
        final RatingBar ratingBar = new RatingBar(activity);
        int stars = b.notes.isEmpty() ? 5 : b.notes.size();
        ratingBar.setNumStars(stars);
        ratingBar.setStepSize(1);
        ratingBar.setRating(b.defaultRating);
        final TextView note = new TextView(activity);
        final EditText comment = new EditText(activity);
        comment.setHint(b.hint);
        if (b.descriptionTextColor != 0) description.setTextColor(color(b.descriptionTextColor));
        if (b.starColor != 0) ratingBar.setProgressTintList(ColorStateList.valueOf(color(b.starColor)));
        if (b.noteDescriptionTextColor != 0) note.setTextColor(color(b.noteDescriptionTextColor));
        if (b.commentTextColor != 0) comment.setTextColor(color(b.commentTextColor));
        if (b.hintTextColor != 0) comment.setHintTextColor(color(b.hintTextColor));
        if (b.commentBackgroundColor != 0) comment.setBackgroundColor(color(b.commentBackgroundColor));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                int i = Math.round(rating) - 1;
                note.setText(i >= 0 && i < b.notes.size() ? b.notes.get(i) : "");
            }
        });
        ratingBar.getOnRatingBarChangeListener().onRatingChanged(ratingBar, ratingBar.getRating(), false);
        content.addView(description);
        content.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(note);
        content.addView(comment);
        final RatingDialogListener listener = activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener == null) return;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositiveButtonClicked(Math.round(ratingBar.getRating()), comment.getText().toString());
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onNegativeButtonClicked();
                } else {
                    listener.onNeutralButtonClicked();
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(b.title).setView(content)
                .setPositiveButton(b.positiveText, click)
                .setNegativeButton(b.negativeText, click)
                .setNeutralButton(b.neutralText, click)
                .create();
        if (b.windowAnimation != 0 && dialog.getWindow() != null) dialog.getWindow().setWindowAnimations(b.windowAnimation);
        dialog.show();
        if (b.titleTextColor != 0) {
            TextView titleView = dialog.findViewById(activity.getResources().getIdentifier("alertTitle", "id", "android"));
            if (titleView != null) titleView.setTextColor(color(b.titleTextColor));
        }
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    public static class Builder {
        private String positiveText, negativeText, neutralText, title, description, hint;
        private List<String> notes = new ArrayList<>();
        private int defaultRating, starColor, noteDescriptionTextColor, titleTextColor, descriptionTextColor,
                commentTextColor, hintTextColor, commentBackgroundColor, windowAnimation;

        public Builder setPositiveButtonText(String text) { positiveText = text; return this; }

        public Builder setNegativeButtonText(String text) { negativeText = text; return this; }

        public Builder setNeutralButtonText(String text) { neutralText = text; return this; }

        public Builder setTitle(String text) { title = text; return this; }

        public Builder setDescription(String text) { description = text; return this; }

        public Builder setHint(String text) { hint = text; return this; }

        public Builder setNoteDescriptions(List<String> noteDescriptions) { notes = new ArrayList<>(noteDescriptions); return this; }

        public Builder setDefaultRating(int rating) { defaultRating = rating; return this; }

        public Builder setStarColor(int colorRes) { starColor = colorRes; return this; }

        public Builder setNoteDescriptionTextColor(int colorRes) { noteDescriptionTextColor = colorRes; return this; }

        public Builder setTitleTextColor(int colorRes) { titleTextColor = colorRes; return this; }

        public Builder setDescriptionTextColor(int colorRes) { descriptionTextColor = colorRes; return this; }

        public Builder setCommentTextColor(int colorRes) { commentTextColor = colorRes; return this; }

        public Builder setHintTextColor(int colorRes) { hintTextColor = colorRes; return this; }

        public Builder setCommentBackgroundColor(int colorRes) { commentBackgroundColor = colorRes; return this; }

        public Builder setWindowAnimation(int styleRes) { windowAnimation = styleRes; return this; }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(this, activity);
        }
    }
}
