/*
 * Builds one row per Notification: the sender's image, a message rendered from HTML with the
 * sender name in bold, and a design screenshot. Tapping the message opens the sender's ProfilePage
 * for CRASH notifications and the Comments screen for the notification's design for any other type
 * except GLOBEL, which does nothing. Each row is inflated fresh and reads its Notification by
 * position from the list passed to the constructor.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.Notification;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListNotificationsViewAdapter extends ArrayAdapter<Notification> {
    private List<Notification> mNotificationsList = new ArrayList<>();
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public ListNotificationsViewAdapter(Context context, int textViewResourceId, ArrayList<Notification> notificationsList) throws Exception {
        super(context, textViewResourceId, notificationsList);
        mNotificationsList = notificationsList;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final View rowView = inflater.inflate(R.layout.list_notifications, null);
        ImageView ivNotificationImage = rowView.findViewById(R.id.ivNotificationImage);
        Picasso.get().load(mNotificationsList.get(position).getSenderImageUrl()).into(ivNotificationImage);

        //Entire Message Body
        String userName="<b>"+mNotificationsList.get(position).getSenderName()+"</b>";
        String message = userName+mNotificationsList.get(position).getMessage();
        TextView tvMessage = rowView.findViewById(R.id.tvNotificationMessage);
        tvMessage.setText(Html.fromHtml(message));
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mNotificationsList.get(position).getType().equals("GLOBEL")) {
                    if (mNotificationsList.get(position).getType().equals("CRASH")) {
                        Intent result = new Intent(getContext(), ProfilePage.class);
                        result.putExtra("id", mNotificationsList.get(position).getSenderId());
                        result.putExtra("displayName", mNotificationsList.get(position).getSenderName());
                        result.putExtra("imageUrl", mNotificationsList.get(position).getSenderImageUrl());
                        getContext().startActivity(result);
                    } else {
                        Intent result = new Intent(getContext(), Comments.class);
                        result.putExtra("designId", mNotificationsList.get(position).getDesignId());
                        getContext().startActivity(result);
                    }
                }
            }
        });

        //Screenshot from Notifications
        ImageView ivNotificationScreenshot = rowView.findViewById(R.id.ivNotificationScreenshot);
        // A null designId hides the screenshot view, but the load below is still started for every
        // row.
        if(mNotificationsList.get(position).getDesignId() == null){
            ivNotificationScreenshot.setVisibility(View.GONE);
        }else
        {
            ivNotificationScreenshot.setVisibility(View.VISIBLE);
        }
        // The current time in the query string makes each URL unique, so a cached copy of the
        // screenshot is not reused and every redraw fetches it again, resized to 100 by 50.
        PicassoCache.getPicassoInstance(rowView.getContext()).
                load("http://3d.hosting.example/designs/"+
                    mNotificationsList.get(position).getDesignId()+"/"+"screenShot.jpg"+"?a="+System.currentTimeMillis()).
                resize(100,50).
                into(ivNotificationScreenshot);


        return rowView;
    }
}
