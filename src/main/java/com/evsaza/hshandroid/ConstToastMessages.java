/*
 * Holds the user-facing toast and status strings as public static constants so activities can
 * share the same wording; the class has no state or behavior beyond these values.
 */
package com.evsaza.hshandroid;

public class ConstToastMessages {

    /**
     * Same text that CloneCount shows as a literal when its list ends up empty.
     */
    public static final String DESIGN_NOT_FOUND_MESSAGE = "No designs found";
    /**
     * Ends with a space because callers append the server's response text, as CreateNewDesign does
     * when ID generation fails.
     */
    public static final String FAILED_MESSAGE_FOR_CREATE_DESIGN = "Error in creating the design. Please try again. ";
    public static final String UPDATE_APP = "New and important updates available! Please update your app.";
    public static final String CHANGE_NAME_ERROR_MESSAGE = "Edit failed. Please try again.";
    public static final String FACEBOOK_ERROR = "Error connecting with Facebook. Please try again.";
    public static final String GOOGLE_ERROR = "Error connecting with Google. Please try again.";
    public static final String TYPE_COMMENT_MESSAGE = "Please type a comment.";
    /**
     * Validation messages for the width, height and length of a room.
     */
    public static final String INVALID_WIDTH ="Enter Valid Width" ;
    public static final String INVALID_HEIGHT ="Enter valid Height" ;
    public static final String INVALID_LENGTH ="Enter valid Length" ;
    public static final String RESULT_ANNOUNCED_MESSAGE = "Results announced.";
    public static final String DESIGN_FILE_NOT_FOUND_MESSAGE = "Unable to load design data.";
    public static final String FAILED_MESSAGE_FOR_SUBSCRIPTION = "Subscription failed";

    /**
     * Results of an image crop, one for each outcome.
     */
    public static final String CROPPING_FAILED = "Cropping failed. Please try again.";
    public static final String CROPPING_SUCCESS = "Cropping successful!";
    public static final String ERROR_INITIALIZING_YOUTUBE_PLAYER = "Error initializing Youtube play. Please try again.";
    public static final String DESIGN_NAME_EDIT_SUCCESS_MESSAGE = "Success!";
    public static final String VALID_DESIGN_NAME_MESSAGE = "Please enter a valid room name.";
    public static final String SERVER_ERROR_MESSAGE = "Error to load winner";
    public static final String RANK_SUCCESS_MESSAGE = "Rank successfully updated.";
    public static final String VALID_NAME_MESSAGE = "Please enter a valid name.";


    /**
     * Progress texts shown while a download or load is under way.
     */
    public static final String DOWNLOADING_MESSAGE = "Downloading, please wait...";
    public static final String LOADING_MESSAGE = "Loading, please wait...";
    /**
     * The two literals are joined at compile time, so this is still a single constant string.
     */
    public static final String INTERNET_CONNECTION_CHECK_MESSAGE = "Opps, connection error. " +
            "Please check your internet connection and try again.";
}
