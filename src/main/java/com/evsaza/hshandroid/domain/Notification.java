/*
 * A read-only notification record with no setters or constructor. Its fields are filled from
 * outside the class, and any field it is not given stays null.
 */
package com.evsaza.hshandroid.domain;

/**
 * A notification for the signed-in designer, as the API sends it.
 */
public class Notification {

    private String type;
    private String message;
    private String senderId;
    private String senderName;
    private String senderImageUrl;
    private String designId;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImageUrl() {
        return senderImageUrl;
    }

    public String getDesignId() {
        return designId;
    }
}
