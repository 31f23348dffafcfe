/*
 * Plain holder for a designer's name and profile counts, each kept as a String behind a matching
 * getter and setter.
 */
package com.evsaza.hshandroid.domain;

public class Profile {
    private String designerName;
    /**
     * Counts are stored as text with no parsing or checks, so callers format or parse them; every
     * field is null until set.
     */
    private String noOfFollowers;
    private String noOfFollows;
    private String noOfPublishedDesigns;
    private String noOfFavorites;
    private String noOfPublishedClones;
    private String noOfTotalDesigns;
    /**
     * Totals sit beside the published figures as separate values; nothing here keeps one
     * consistent with the other.
     */
    private String noOfTotalClones;

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public String getNoOfFollowers() {
        return noOfFollowers;
    }

    public void setNoOfFollowers(String noOfFollowers) {
        this.noOfFollowers = noOfFollowers;
    }

    public String getNoOfFollows() {
        return noOfFollows;
    }

    public void setNoOfFollows(String noOfFollows) {
        this.noOfFollows = noOfFollows;
    }

    public String getNoOfPublishedDesigns() {
        return noOfPublishedDesigns;
    }

    public void setNoOfPublishedDesigns(String noOfPublishedDesigns) {
        this.noOfPublishedDesigns = noOfPublishedDesigns;
    }

    public String getNoOfFavorites() {
        return noOfFavorites;
    }

    public void setNoOfFavorites(String noOfFavorites) {
        this.noOfFavorites = noOfFavorites;
    }

    public String getNoOfPublishedClones() {
        return noOfPublishedClones;
    }

    public void setNoOfPublishedClones(String noOfPublishedClones) {
        this.noOfPublishedClones = noOfPublishedClones;
    }

    public String getNoOfTotalDesigns() {
        return noOfTotalDesigns;
    }

    public void setNoOfTotalDesigns(String noOfTotalDesigns) {
        this.noOfTotalDesigns = noOfTotalDesigns;
    }

    public String getNoOfTotalClones() {
        return noOfTotalClones;
    }

    public void setNoOfTotalClones(String noOfTotalClones) {
        this.noOfTotalClones = noOfTotalClones;
    }
}
