/*
 * Holds one designer's profile: names, image URL, login source, follower and design id lists,
 * counts and role names. Two static factories build it from JSON. One reads a Facebook-style
 * response with id, name and picture.data.url. The other reads the app's API response, which also
 * supplies the following state and roles. isAdmin and exists answer from the stored roles and
 * identifiers.
 */
package com.evsaza.hshandroid.domain;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Designer {

    private String username;
    private String displayName;
    private int followersCount;
    private int designsCount;
    private String imageUrl;
    private String facebookId;
    private String loggedInFrom;
    private List<String> followers = new ArrayList<>();
    private List<String> designs = new ArrayList<>();
    private int followsCount;
    private Set<String> myFollows = new HashSet<>();
    public String id;
    private int clonesCount;
    private Boolean following;
    private Set<String> roles = new HashSet<>();

    public Designer() {
    }

    /**
     * Keeps the given lists themselves, not copies; clonesCount, followsCount, myFollows and roles
     * keep their defaults of 0 and empty sets.
     */
    public Designer(String id, String username, String displayName, String imageUrl, String facebookId, String loggedInFrom, boolean following, int followersCount, int designsCount, List<String> followers, List<String> designs) {
        this.id = id;
        this.username = username;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.facebookId = facebookId;
        this.loggedInFrom = loggedInFrom;
        this.followers = followers;
        this.followersCount = followersCount;
        this.designsCount = designsCount;
        this.designs = designs;
        this.following = following;
    }

    /**
     * The stored user: the two flags and the note are not kept.
     */
    public Designer(String id, String username, String displayName, String imageUrl, boolean flag, boolean otherFlag, String facebookId, String loggedInFrom, boolean following, int followersCount, int designsCount, List<String> followers, List<String> designs, Set<String> roles, String note) {
        this(id, username, displayName, imageUrl, facebookId, loggedInFrom, following, followersCount, designsCount, followers, designs);
        this.roles = roles;
    }

    public Set<String> getRoles() {
        return roles;
    }

    /**
     * Exact, case-sensitive match against the stored role names.
     */
    public boolean isAdmin() {
        return roles.contains("ADMIN");
    }

    public int getClonesCount() {
        return clonesCount;
    }

    public void setClonesCount(int clonesCount) {
        this.clonesCount = clonesCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getDesignsCount() {
        return designsCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getLoggedInFrom() {
        return loggedInFrom;
    }

    public void setLoggedInFrom(String loggedInFrom) {
        this.loggedInFrom = loggedInFrom;
    }

    public List<String> getFollowers() {
        return followers;
    }

    public void setFollowers(List<String> followers) {
        this.followers = followers;
    }

    public List<String> getDesigns() {
        return designs;
    }

    public void setDesigns(List<String> designs) {
        this.designs = designs;
    }

    public Set<String> getMyFollows() {
        return myFollows;
    }

    public void setMyFollows(Set<String> myFollows) {
        this.myFollows = myFollows;
    }

    /**
     * True when either identifier is set, so a Facebook-built designer counts as existing even
     * though its id is null.
     */
    public boolean exists() {
        return username != null || facebookId != null;
    }

    /**
     * Unboxes following; on an instance from the no-arg constructor that was never given a value,
     * it throws NullPointerException, while isFollowing returns the null.
     */
    public boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public Boolean isFollowing() {
        return following;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setDesignsCount(int designsCount) {
        this.designsCount = designsCount;
    }

    public static Designer fromFBRespJson(JSONObject resp) throws JSONException {
        // The Facebook "id" fills both username and facebookId, id stays null, counts are 0 and
        // lists are empty; any missing key throws JSONException.
        return new Designer(null, resp.getString("id"), resp.getString("name"), resp.getJSONObject("picture").getJSONObject("data").getString("url"), resp.getString("id"), null, false, 0, 0, new ArrayList<String>(), new ArrayList<String>());
    }

    public static Designer fromAPIRespJson(JSONObject resp) throws JSONException {
        List<String> followers = new ArrayList<>();
        List<String> designs = new ArrayList<>();
        // Any failure here, including a missing "followers" or "designs" key, is printed and
        // swallowed; a failure on followers leaves both lists empty, and one on designs leaves
        // only designs empty.
        try {
            followers = new ObjectMapper().readValue(resp.getString("followers"), List.class);
            designs = new ObjectMapper().readValue(resp.getString("designs"), List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing "following" key counts as false.
        Boolean following = resp.has("following") ? resp.getBoolean("following") : false;
        // Counts start at 0 whatever the lists hold, and the "facebookId" value fills both
        // facebookId and loggedInFrom; the other keys are required and throw JSONException when
        // missing.
        Designer designer = new Designer(resp.getString("id"), resp.getString("username"), resp.getString("displayName"), resp.getString("imageUrl"), resp.getString("facebookId"), resp.getString("facebookId"), following, 0, 0, followers, designs);
        // optJSONArray gives null when "roles" is absent, which the loop condition treats as no
        // roles.
        JSONArray roles = resp.optJSONArray("roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            designer.roles.add(roles.getString(i));
        }
        return designer;
    }


}
