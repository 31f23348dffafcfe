// Stand-in for AppRating (com.stepstone.apprating), not the real library: what the rating
// dialog's three buttons report to the activity that showed it.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
