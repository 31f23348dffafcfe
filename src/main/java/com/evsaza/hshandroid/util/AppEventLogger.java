package com.evsaza.hshandroid.util;

import android.content.Context;
import android.os.Bundle;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.facebook.appevents.AppEventsLogger;

import static com.evsaza.hshandroid.util.ConstValues.EMPTY_STRING;
import static com.evsaza.hshandroid.util.ConstValues.USER_ID_STRING;

/**
 * AppEventLogger for capture custom facebook event.
 */

public class AppEventLogger {

    /**
     * This will perform a log of the supplied event and its parameters
     * @param context which activity where event happened
     * @param eventName Event type which will be logged.
     * @param design design which need to log
     */
    public static void logEvent(Context context, String eventName, Design design) {
        Bundle fb_params = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        fb_params.putString("status", design.getState());
        fb_params.putString(USER_ID_STRING, Config.getUser().getId());
        fb_params.putString("designerId", design.getDesignerId());
        fb_params.putString("designId", design.getId());
        logger.logEvent(eventName, fb_params);
    }

    /**
     * This will perform a log of the supplied event and its parameters
     * @param context which activity where event happened
     * @param eventName Event type which will be logged.
     * @param designerId which need to log
     */
    public static void logEventDesigner(Context context, String eventName, String designerId) {
        Bundle fb_params = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        fb_params.putString(USER_ID_STRING, Config.getUser().getId());
        fb_params.putString("designerId", designerId);
        logger.logEvent(eventName, fb_params);
    }

    /**
     * This will perform a log of content event for particular Activity.
     * @param context which activity where event happened
     * @param className will add this class name.
     */
    public static void logContentEvent(Context context, String className) {
        Bundle fb_params = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        fb_params.putString("fb_content_type", "UnityViewController");
        fb_params.putString("fb_content", className);
        fb_params.putString("fb_content_id", EMPTY_STRING);
        fb_params.putString("fb_currency", EMPTY_STRING);
        logger.logEvent("fb_mobile_content_view", 0.0, fb_params);
    }
}
