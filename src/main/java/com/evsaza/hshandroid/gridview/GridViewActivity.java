/*
 * Offers a button for a new empty room and a grid of templates loaded from the server as the
 * designs of the "templates" account. Tapping a template opens an edit dialog that carries the
 * template's id, owner and name, so the copy can be named before it is made.
 */
package com.evsaza.hshandroid.gridview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.CreateNewDesign;
import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;

import cz.msebera.android.httpclient.Header;

/**
 * The create screen: a new empty room, or a copy of one of the templates in the grid.
 */
public class GridViewActivity extends AppCompatActivity {

    /**
     * The templates are the designs of this account.
     */
    public static final String TEMPLATES_DESIGNER_ID = "templates";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view);

        // Starts CreateNewDesign on top of this screen, which stays in the back stack.
        findViewById(R.id.newRoom).setOnClickListener(v -> startActivity(new Intent(this, CreateNewDesign.class)));

        GridView gridView = findViewById(R.id.gridview);
        // The grid's adapter holds Design objects, so the item at the position can be cast
        // directly.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Design template = (Design) parent.getItemAtPosition(position);
            CustomPopup customPopup = new CustomPopup();
            customPopup.setPopupType("EditTemplateName");
            customPopup.setArrayId(R.array.EditTemplateName);
            customPopup.setDesignId(template.getId());
            customPopup.setDesignerId(template.getDesignerId());
            // The template's own name is pre-filled as the text to edit.
            customPopup.setEditTextMessage(template.getName());
            customPopup.setActivity(this);
            new CustomDialogViewAdapter(this).setEditDialogStyle(customPopup);
        });

        // The grid stays empty until this response arrives. Failures go to DefaultResponseHandler,
        // and no adapter is set.
        CrasherAppUtil.get().get(this, UrlBuilder.buildUrl(Constant.profileMyDesignsUrl) + TEMPLATES_DESIGNER_ID, new DefaultResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Design[] templates = new Gson().fromJson(response.toString(), Design[].class);
                // Copied into an ArrayList because the list from Arrays.asList has a fixed size,
                // and ArrayAdapter's add or remove on it would throw
                // UnsupportedOperationException.
                gridView.setAdapter(new TemplateViewAdapter(GridViewActivity.this, new ArrayList<>(Arrays.asList(templates))));
            }
        });
    }
}
