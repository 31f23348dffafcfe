/*
 * Builds UTF-8 JSON request bodies, wrapped as StringEntity for the HTTP client, for sending and
 * fetching notifications, marking the app as store-rated and subscribing a designer. Each method
 * fills a JSONObject, taking the user id from Config where needed. When any step fails, each
 * method returns null instead of throwing, so callers must handle a null entity.
 */
package com.evsaza.hshandroid;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.enums.LiveNotificationTopic;
import com.evsaza.hshandroid.enums.NotificationFields;
import com.evsaza.hshandroid.enums.UserActiveType;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBuilder {
    private String android_live_topic;
    private String android_tbd_topic;
    /**
     * Constants whose names become the JSON keys of the subscription body through toString.
     */
    enum subscribe {
        designerName,
        designerId,
        email,
        state
    }

    /**
     * The body holds title, message, the current user id, active type, message type and a
     * subscribeTopics array, with key names taken from NotificationFields.
     */
    public static StringEntity jsonBuilderforSendNotification(String message, String title, String userActiveType, String messageType) {
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        // Starts empty, so the topics array is sent as [] unless the message targets all active
        // users.
        String[] subscribeTopic = {};
        try {
            json.put(NotificationFields.title.toString(), title);
            json.put(NotificationFields.message.toString(), message);
            json.put(NotificationFields.userId.toString(), Config.getUser().getId());
            json.put(NotificationFields.activeType.toString(), userActiveType);
            json.put(NotificationFields.messageType.toString(), messageType);
            // For ALL_ACTIVE_USERS the message goes to both the Android and iOS global topics. A
            // null userActiveType throws inside the try, so the method then returns null.
            if(userActiveType.equals(UserActiveType.ALL_ACTIVE_USERS.toString())) {
                subscribeTopic = new String[]{LiveNotificationTopic.android_global.toString(), LiveNotificationTopic.ios_global.toString()};
            }
            JSONArray subscribe = new JSONArray(Arrays.asList(subscribeTopic));
            json.put(NotificationFields.subscribeTopics.toString(),subscribe);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Requests one page of notifications for the current user from the Android global topic only;
     * pageIndex and pageSize are passed through unchecked.
     */
    public static StringEntity jsonBuilderforRecieveNotification(int pageIndex , int pageSize) {
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        try {
            json.put(NotificationFields.myId.toString(), Config.getUser().getId());
            String[] subscribeTopic = {LiveNotificationTopic.android_global.toString()};
            JSONArray subscribe = new JSONArray(Arrays.asList(subscribeTopic));
            json.put(NotificationFields.subscribeTopics.toString(),subscribe);
            json.put(NotificationFields.pageIndex.toString(),pageIndex);
            json.put(NotificationFields.pageSize.toString(),pageSize);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
        }
        return entity;
    }

   /**
    * Always produces {"storeRated":true}; unlike the other builders, it prints the stack trace on
    * failure.
    */
   public static StringEntity buildJsonForUpdateRating() {
        StringEntity entity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("storeRated", true);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The designer id always comes from the current user, while designerName, email and state are
     * taken as given. A null argument makes JSONObject.put drop that key from the body.
     */
    public static StringEntity jsonBuilderForSubscription(String designerName, String email, String state) {
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        try {
                json.put(subscribe.designerName.toString(), designerName);
                json.put(subscribe.designerId.toString(), Config.getUser().getId());
                json.put(subscribe.email.toString(), email);
                json.put(subscribe.state.toString(), state);
                entity = new StringEntity(json.toString(), "UTF-8");
            } catch (Exception e) {
        }
        return entity;
    }
}
