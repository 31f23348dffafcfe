/*
 * Shows the current user's display name and profile photo, both read from Config.getUser(), and
 * wires a logout button. Clicking the button does not log out directly: it fills a CustomPopup of
 * type "Logout" with a string array, the host activity and an admin-logout flag of false, then
 * passes it to CustomDialogViewAdapter to display.
 */
package com.evsaza.hshandroid.marketing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.squareup.picasso.Picasso;

public class MarketingAdminInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view to the container itself, so attachToRoot
        // must stay false.
        View view =  inflater.inflate(R.layout.fragment_marketing_admin_info, container, false);
        displayAdminInfo(view);
        Button logout = view.findViewById(R.id.btnLogout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAlertDialog();
            }
        });
        return view;
    }

    private void logoutAlertDialog() {
        // The activity is read when the button is clicked, and the click can only come from this
        // fragment's own view.
        FragmentActivity activity = getActivity();
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("Logout");
        customPopup.setArrayId(R.array.Logout);
        customPopup.setActivity(activity);
        customPopup.setAdminLogout(false);
        new CustomDialogViewAdapter(getContext()).setDefaultDialogStyle(customPopup);
    }

    private void displayAdminInfo(View view) {
        TextView marketingAdminName = view.findViewById(R.id.tvMarketingAdminName);
        marketingAdminName.setText(Config.getUser().getDisplayName());
        ImageView marketingAdminProfilePhoto = view.findViewById(R.id.marketingAdminProfilePhoto);
        // Picasso loads the image asynchronously and sets it on the ImageView once it arrives.
        Picasso.get().load(Config.getUser().getImageUrl()).into(marketingAdminProfilePhoto);

    }

}
