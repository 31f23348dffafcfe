/*
 * Applies one server-sent design change to an in-memory list shown by a ListView. Each payload's
 * design object is parsed, and the response filter decides its fate in order: removal first, then
 * in-place replacement of an equal entry, then insertion at the top. Each change ends in
 * updateListView, which refreshes the adapter and shifts the scroll position by the rows added or
 * removed.
 */
package com.evsaza.hshandroid.listener.serverevent;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsaza.hshandroid.BottomBarMain;
import com.evsaza.hshandroid.domain.Design;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class DesignChangeListener implements EntityChangeListener<Design> {
    private Activity activity;
    private List<Design> designs;
    private ListView listView;
    private ArrayAdapter adapter;
    private EntityResponseFilter<Design> responseFilter;


    public DesignChangeListener(Activity activity, List<Design> designs, ListView listView,
            ArrayAdapter adapter, EntityResponseFilter<Design> responseFilter) {
        this.activity = activity;
        this.designs = designs;
        this.listView = listView;
        this.adapter = adapter;
        this.responseFilter = responseFilter;
    }

    @Override
    public void updateServerChanges(String data) {
        // The list is changed on the UI thread, where the adapter reads it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call re-posts itself to the UI thread and returns, so the rest of the method
            // only runs on the main thread.
            activity.runOnUiThread(() -> updateServerChanges(data));
            return;
        }
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            Design designFromServer = new Gson().fromJson(jsonObject.getAsJsonObject("design").toString(), Design.class);
            if(responseFilter.shouldBeRemoved(designFromServer)){
                // The lookup relies on Design's equals. The view refreshes only when an entry was
                // actually removed, and the return keeps a removal-state design from being
                // replaced or added.
                if(designs.remove(designFromServer)) {
                    updateListView(-1);
                }
                return;
            }
            int index = designs.indexOf(designFromServer);
            if (index != -1) {
                designs.set(index, designFromServer);
                updateListView(0);
                return;
            }
            // The first entry is the ordering reference for the filter, and null signals an empty
            // list.
            Design firstDesignServer = designs.isEmpty() ? null : designs.get(0);
            if (responseFilter.shouldBeAdded(designFromServer, firstDesignServer)) {
                // Keep the current champion at the top of the list
                if (!designs.isEmpty() && designs.get(0).isCurrentChampion()) {
                    designs.add(1, designFromServer);
                } else {
                    designs.add(0, designFromServer);
                }
                showBadge();
                updateListView(1);
            }
        } catch (Exception exception) {
            // Malformed JSON, a missing design object or a filter exception is logged, and the
            // change is dropped.
            Log.d("LiveData", "Error processing design change.");
        }
    }

    private void showBadge(){
        // Only the main designs feed shows the badge, and the activity must then be a
        // BottomBarMain.
        if(responseFilter instanceof DesignResponseFilter){
            activity.runOnUiThread(() -> ((BottomBarMain)activity).showBadge());
        }
    }

    /**
     * positionShift shifts the first visible position: -1 removed, 0 replaced, 1 inserted. For
     * example, first visible 5 plus an insert gives 6, keeping the same row on screen.
     */
    void updateListView(final int positionShift) {
        activity.runOnUiThread(() -> {
            if (adapter != null) {
                // Keep the visible position stable while the list changes
                int index = listView.getFirstVisiblePosition() + positionShift;
                // This captures the pixel top of the child at the header count, so
                // setSelectionFromTop restores the same offset; a row scrolled up 40 pixels stays
                // at -40.
                View firstChild = listView.getChildAt(listView.getHeaderViewsCount());
                int offset = (firstChild == null) ? 0 : firstChild.getTop();
                adapter.notifyDataSetChanged();
                listView.setSelectionFromTop(index, offset);
            }
        });
    }
}
