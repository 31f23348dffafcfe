/*
 * Renders each template as a grid cell with its name and a preview image, and holds two static
 * helpers used around picking a template. cloneDesignTemplate asks the server for a new design id,
 * wraps it in a DRAFT design with the chosen name and hands that design and the template id to
 * UnityPlayerLaunchTemplateTask. logCreateDesignWithTemplateEvent records the choice as an app
 * event.
 */
package com.evsaza.hshandroid.gridview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UnityPlayerLaunchTemplateTask;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultTextResponseHandler;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The template grid's cells, and the way from a picked template to a new design in Unity.
 */
public class TemplateViewAdapter extends ArrayAdapter<Design> {

    public TemplateViewAdapter(Context context, List<Design> templates) {
        // The layout id given to the base class is not what draws the cells, because getView
        // inflates its own.
        super(context, R.layout.list_template, templates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so no state from an earlier row is carried into
        // this one.
        View cell = LayoutInflater.from(getContext()).inflate(R.layout.list_template, parent, false);
        Design template = getItem(position);
        ((TextView) cell.findViewById(R.id.templateName)).setText(template.getName());
        // The preview URI comes from CrasherAppUtil.getDesignUri, and Picasso loads it into the
        // cell asynchronously.
        Picasso.get().load(CrasherAppUtil.getDesignUri(template)).into((ImageView) cell.findViewById(R.id.templatePreview));
        return cell;
    }

    /**
     * Gets a new design id, then copies the template's files to it and opens Unity on them.
     */
    public static void cloneDesignTemplate(Context context, String designName, String templateId) {
        // Shown before the request starts, because the new id arrives asynchronously.
        CrasherAppUtil.showLoading(context, "Loading...");
        CrasherAppUtil.get().get(context, UrlBuilder.buildUrl("/api/v1/3d/service/design/generateId"), new DefaultTextResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String designId) {
                // The text response is taken as the whole new id; the design starts as a DRAFT
                // under the chosen name.
                Design design = new Design(designName, designId, "DRAFT");
                new UnityPlayerLaunchTemplateTask(context, design, templateId, "BottomBarMain").execute();
            }
        });
    }

    /**
     * Logs a "CreateDesignWithTemplate" app event with the template, designer and design ids as
     * string parameters.
     */
    public static void logCreateDesignWithTemplateEvent(Context context, String templateId, String designerId, String designId) {
        Bundle params = new Bundle();
        params.putString("templateId", templateId);
        params.putString("designerId", designerId);
        params.putString("designId", designId);
        AppEventsLogger.newLogger(context).logEvent("CreateDesignWithTemplate", params);
    }
}
