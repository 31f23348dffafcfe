package com.evsaza.hshandroid.domain;

/**
 * A comment on a design, as the API sends it.
 */
public class Comment {

    private String text;
    private String designerName;
    private String designerProfileUrl;

    public String getText() {
        return text;
    }

    public String getDesignerName() {
        return designerName;
    }

    public String getDesignerProfileUrl() {
        return designerProfileUrl;
    }
}
