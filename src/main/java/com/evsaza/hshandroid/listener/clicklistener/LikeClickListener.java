/*
 * Click handler for one row's like control. It is built with the list adapter, that row's
 * like-count view and the row position, and on click it fetches that row's Design from the
 * adapter.
 */
package com.evsaza.hshandroid.listener.clicklistener;

import android.view.View;
import android.widget.TextView;

import com.evsaza.hshandroid.ListDesignsViewAdapter;
import com.evsaza.hshandroid.domain.Design;

public class LikeClickListener implements View.OnClickListener{

    private final int position;
    private static String COLOR_NOT_LIKED = "#A9A9A9";
    private TextView noOfLikes;

    private ListDesignsViewAdapter adapter;

    public LikeClickListener(ListDesignsViewAdapter adapter, TextView noOfLikes, int position){
        this.adapter = adapter;
        this.position = position;
        this.noOfLikes = noOfLikes;
    }

    @Override
    public void onClick(View v) {

        Design design = adapter.getItem(position);
    }
}
