/*
 * Sends a popup menu item's title to the server as a design's editors' choice rank. Each click
 * builds a one-field JSON body and sends a PATCH request for the design this handler was created
 * with. A toast is shown when the server reports success.
 */
package com.evsaza.hshandroid;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
    private String designId;
    private Context context;

    public MenuItemClickHandler(String designId, Context context) {
        this.designId = designId;
        this.context = context;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The rank is the menu item's title placed into the body as a string, so an item titled 3
        // yields {"editorsChoiceRank":"3"}.
        StringEntity entity = new StringEntity("{\"editorsChoiceRank\":\"" + item.getTitle() + "\"}", "UTF-8");

        // The target URL is the built design edit URL with the design id appended directly after
        // it.
        CrasherAppUtil.get().patch(context, UrlBuilder.buildUrl(Constant.designNameEditUrl) + designId,
                entity, "application/json",
                new DefaultResponseHandler(context) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Toast.makeText(MenuItemClickHandler.this.context, "Rank successfully updated.", Toast.LENGTH_SHORT).show();

                    }

                }
        );
        // Returning true tells PopupMenu that the click was handled.
        return true;
    }
}
