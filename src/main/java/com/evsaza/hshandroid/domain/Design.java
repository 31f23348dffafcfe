/*
 * A design record that Gson fills field by field from the API's JSON. It has getters for the
 * screens and setters only for name, state and the challenge flag. Fields missing from the JSON
 * keep Java defaults: null, 0 or false. Identity rests on the id alone, so equals and hashCode let
 * lists and sets match a design that arrives again.
 */
package com.evsaza.hshandroid.domain;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A design as the API sends it, mapped by Gson. Two designs are equal when their ids are, so lists
 * can find a design the server sent again.
 */
public class Design {

    /**
     * The only field that equals and hashCode read.
     */
    private String id;
    private String name;
    private String type;
    /**
     * Holds the design's state; a design built locally from a template starts as "DRAFT".
     */
    private String state;
    private String designerId;
    private String designerName;
    private String designerImgUrl;
    private String parentDesignerName;
    private String parentDesignState;
    /**
     * These flags are primitives, so an absent JSON value reads as false and their Boolean getters
     * never return null.
     */
    private boolean liked;
    private boolean favoured;
    private boolean cloned;
    private boolean challengeDesign;
    /**
     * Counts default to 0 when the JSON omits them.
     */
    private int numberOfLikes;
    private int numberOfFavourites;
    private int numberOfComments;
    private int numberOfClones;
    private int totalNumberOfClones;
    private String createdDate;
    private String publishedDate;
    private String modelUpdatedTimestamp;
    private String challengeRules;
    private long expireDuration;
    private String winningDesignId;
    private String winnerName;
    private String winnerImageUrl;
    private int editorsChoiceRank;
    private boolean currentChampion;
    private String displayName;
    private String imageUrl;
    private int noOfGoldMedals;
    private int noOfSilverMedals;
    private int noOfBronzeMedals;

    /**
     * The no-argument constructor Gson can use; every field starts at its default until the JSON
     * fills it.
     */
    public Design() {
    }

    /**
     * Builds a design before the server has sent anything, such as a new draft; every other field
     * stays at its default.
     */
    public Design(String name, String id, String state) {
        this.name = name;
        this.id = id;
        this.state = state;
    }

    public static Design fromAPIRespJson(JSONObject resp) {
        // The JSONObject is turned back into text and parsed by Gson, which maps keys to fields of
        // the same name and skips unknown keys. A value of the wrong type makes Gson throw
        // JsonSyntaxException.
        return new Gson().fromJson(resp.toString(), Design.class);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getDesignerName() {
        return designerName;
    }

    public String getDesignerImgUrl() {
        return designerImgUrl;
    }

    public String getParentDesignerName() {
        return parentDesignerName;
    }

    public String getParentDesignState() {
        return parentDesignState;
    }

    /**
     * Boxes the primitive, so the result is never null.
     */
    public Boolean getLiked() {
        return liked;
    }

    public Boolean getFavoured() {
        return favoured;
    }

    public Boolean getCloned() {
        return cloned;
    }

    public Boolean getChallengeDesign() {
        return challengeDesign;
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public int getNumberOfFavourites() {
        return numberOfFavourites;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public int getNumberOfClones() {
        return numberOfClones;
    }

    public int getTotalNumberOfClones() {
        return totalNumberOfClones;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getModelUpdatedTimestamp() {
        return modelUpdatedTimestamp;
    }

    public String getChallengeRules() {
        return challengeRules;
    }

    public long getExpireDuration() {
        return expireDuration;
    }

    public String getWinningDesignId() {
        return winningDesignId;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public String getWinnerImageUrl() {
        return winnerImageUrl;
    }

    public int getEditorsChoiceRank() {
        return editorsChoiceRank;
    }

    public boolean isCurrentChampion() {
        return currentChampion;
    }

    public void setChallengeDesign(boolean challengeDesign) {
        this.challengeDesign = challengeDesign;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNoOfGoldMedals() {
        return noOfGoldMedals;
    }

    public int getNoOfSilverMedals() {
        return noOfSilverMedals;
    }

    public int getNoOfBronzeMedals() {
        return noOfBronzeMedals;
    }

    @Override
    public boolean equals(Object o) {
        // A design with a null id equals no design, itself included. Otherwise only the ids count:
        // two Design objects with id "a" and different names are equal.
        return o instanceof Design && id != null && id.equals(((Design) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; objects that are equal always share the id, and so the hash.
        return id == null ? 0 : id.hashCode();
    }
}
