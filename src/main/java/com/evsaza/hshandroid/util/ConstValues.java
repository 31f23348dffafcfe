/*
 * Gathers the app's shared constants in one place: keys for JSON, query strings and
 * SharedPreferences, preference file names, analytics event and location names, user-facing
 * messages, date patterns, URL pieces and one fixed limit. Every member is public static final and
 * set from a literal, so each is a compile-time constant that the compiler copies into the classes
 * that use it; a changed value reaches those classes only after they are recompiled too. Some
 * entries share the same value under different names, so a comparison against one also matches the
 * other.
 */
package com.evsaza.hshandroid.util;

/**
 * Holds only static members, which callers reach through static imports, as AppEventLogger and
 * AppRating do.
 */
public class ConstValues {

    /* Service constant values */
    public static final String ANDROID_STRING = "android";
    public static final String OS_STRING = "os";
    public static final String VERSION_NAME = "versionName";
    public static final String DISPLAY_NAME_STRING = "displayName";
    public static final String CLASS_NAME_STRING = "className";
    public static final String EXCEPTION = "Exception: ";
    public static final String STACK_TRACE_STRING = "stacktrace";
    /**
     * AppEventLogger sends this value for the content id and currency of content-view events.
     */
    public static final String EMPTY_STRING = "";
    /**
     * This fragment carries its own question mark and equals sign, so it must begin the query
     * string; MY_ID below is the bare parameter name.
     */
    public static final String MY_ID_STRING = "?myId=";
    public static final String MY_ID = "myId";
    /**
     * AppEventLogger puts the current user's id under this key in every bundle built by logEvent
     * and logEventDesigner.
     */
    public static final String USER_ID_STRING = "userId";
    public static final String DATA = "data";
    public static final String ROLES_STRING = "roles";
    public static final String REFERENCE_ID_STRING = "referenceId";
    public static final String DESIGNS_STRING = "designs";
    /**
     * Has the same value as DESIGNS_STRING, so either name reads or writes the same key.
     */
    public static final String DESIGNS_FRAGMENT_DESIGNS = "designs";
    public static final String ID_STRING = "id";
    public static final String DESIGN_NAME = "designName";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String DESIGNER_NAME_STRING = "designerName";
    public static final String DESIGNER_ID_STRING = "designerId";
    public static final String FACEBOOK_ID_STRING = "facebookId";
    /**
     * This is the four-letter text, not a null reference, so it matches only a value that was
     * already turned into the text null.
     */
    public static final String NULL_VALUE_STRING = "null";
    public static final String HEADING_STRING = "heading";
    public static final String CRASH_STRING = "CRASH";
    public static final String CATEGORY_STRING = "catagary";
    public static final String NAME = "name";
    public static final String IMAGE_URL_STRING = "imageUrl";
    public static final String CRASHING_STRING = "crashing";
    public static final String CRASHES_STRING = "crashes";
    public static final String CLONES_STRING = "clones";
    public static final String DESIGN_ID = "designId";
    /**
     * 422 is the standard HTTP Unprocessable Entity status, used here to recognise a message that
     * was rejected because of its wording.
     */
    public static final int ERROR_CODE_FOR_MESSAGE_HAS_OFFENSIVE_WORD = 422;
    public static final String ERROR_MESSAGE_STRING = "errorMessage";
    public static final String MESSAGE = "message";
    public static final String STATE = "state";
    public static final String TIMESTAMP = "timestamp";
    public static final String MODEL_ID = "modelId";
    /**
     * A charset name for APIs that take a string; AppRating instead decodes with
     * StandardCharsets.UTF_8.
     */
    public static final String UTF_STRING = "UTF-8";
    public static final String USER_NAME_STRING = "username";
    public static final String ALREADY_CREATED = "Already crated";
    public static final String CREATE_SUCCESS = "Successfully crated";
    public static final String CREATE_FAILED = "Failed";
    /**
     * AppRating tests the server design count for exact equality with this value, so the rating
     * popup appears only when the count is exactly 4, not 3 or 5.
     */
    public static final int limittedCount = 4;

    /* Exception message */
    public static final String JSON_EXCEPTION = "Json Exception: ";

    /*-------------CRASHER------------*/
    public static final String DOWN_TIME_ERROR_MESSAGE = "Design Crasher is currently down for scheduled maintenance. We are adding more power to serve you better. You will be notified immediately once we are back online. ";

    //design type
    public static final String SCREENSHOT = "screenShot";
    public static final String ANNOUNCE_RESULT = "AnounceResult";
    public static final String UNPUBLISHED_STATE = "UNPUBLISHED";
    /**
     * Has the same value as DESIGN_STATE_PUBLISHED further down.
     */
    public static final String PUBLISHED_STATE = "PUBLISHED";
    public static final String CRASHES_CAPS_STRING = "CRASHES";
    public static final String UN_CRASH_EVENT_CLICK_STRING ="UnCrashButtonClick";
    public static final String UNCRASH_STRING ="UNCRASH";
    public static final String CONFIRM_UN_CRASH_STRING ="Confirm Uncrash";
    public static final String CRASHING_CAPS_STRING = "CRASHING";
    public static final String CRASH_EVENT_CLICK_STRING = "CrashButtonClick";

    public static final String ERROR_EDIT_COMMENT = "Error edit comment";
    public static final String ERROR_DELETE_COMMENT = "Error delete comment";
    //Delete by comment messages
    public static final String MESSAGE_DELETING = "Deleting. One moment please...";
    /**
     * These fragments start with an ampersand and must follow a query that already began with a
     * question mark. For example, GET_ALL_MY_ID_STRING + id + PAGE_INDEX + 2 + PAGE_INDEX_15 gives
     * getAll?myId=<id>&pageIndex=2&pageSize=15.
     */
    public static final String PAGE_INDEX = "&pageIndex=";
    public static final String GET_ALL_MY_ID_STRING = "getAll?myId=";
    public static final String PAGE_INDEX_15 = "&pageSize=15";
    /**
     * Fixes both the first page and a page size of 50 in one fragment, so it must not be combined
     * with PAGE_INDEX.
     */
    public static final String PAGE_INDEX_50 = "&pageIndex=0&pageSize=50";
    public static final String YOU_STRING = "You";

    //change IP
    public static final String PAYLOAD = "payload";
    /**
     * A label that ends in a colon and a space, so text appended to it reads as a labelled value.
     */
    public static final String PUSH_JSON = "push json: ";
    public static final String NEW_IP = "newIp";

    //background task
    public static final String BACKGROUND = "is_background";

    //font
    public static final String MEDIUM_OTF_STRING = "Poppins-Medium.otf";
    //design manifest
    public static final String SERVER_URL = "serverURL";
    /**
     * Unlike IMAGE_URL_STRING, this value ends in a colon and a space, so it serves as a label,
     * not as a key.
     */
    public static final String IMAGE_URL = "imageUrl: ";

    //download and sync
    public static final String RETRY_PREF = "DOWNLOAD_RETRY";
    public static final String RETRY_COUNT = "CountRetry";
    public static final String API_BASE_PATH = "API_BASE_PATH";
    public static final String WHATS_NEW_PREFERENCE_NAME = "WHATS_NEW_COUNT";
    public static final String COUNT_WHATS_NEW = "counter";
    public static final String NEED_PUBLISH = "needToShowPublish";
    public static final String LAST_SHOWN_DATE = "lastShownDate";
    /**
     * Equals the text that string concatenation yields for two null parts joined by a space, as in
     * null + " " + null.
     */
    public static final String NULL_NAME = "null null";
    /**
     * Each prefix ends in a space, so a name can be appended directly: BY_DESIGNER_NAME + name
     * gives "By <name>".
     */
    public static final String BY_DESIGNER_NAME = "By ";
    public static final String CLONED_BY_DESIGNER_NAME = "Cloned By ";
    public static final String DESIGNED_BY_DESIGNER_NAME = "Designed By ";
    public static final String CLONED_FROM_DESIGNER_NAME = "Cloned From ";
    public static final String TRUE = "true";

    public static final String WINNER_NOT_FOUND_MESSAGE = "No designers found!";
    public static final String DESIGN_NOT_FOUND_MESSAGE = "No designs found.";
    public static final String TIME_ZONE = "UTC";
    /**
     * The T and Z are quoted literal text, so the formatter does not read Z as a zone; the instant
     * depends on the formatter's own time zone, which TIME_ZONE can supply as UTC.
     */
    public static final String DATE_FORMAT_IST = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String DATE_FORMAT_IST_FOR_COMMENT = "dd-MM-yyyy'T'HH:mm:ss";
    /**
     * Prints an abbreviated month, the day, the year, two spaces and then 24-hour time.
     */
    public static final String DATE = "MMM dd, yyyy  HH:mm";

    /**
     * Has the same value as PUBLISHED_STATE.
     */
    public static final String DESIGN_STATE_PUBLISHED = "PUBLISHED";
    public static final String PREVIOUS_ACTIVITY = "popupActivity";

    /**
     * java.lang.String is the same type as String, so these fully qualified declarations behave
     * like the rest.
     */
    public static final java.lang.String APPLICATION_JSON_STRING = "application/json";
    public static final String COUNT = "count";
    public static final java.lang.String DRAFT_STATE = "DRAFT";
    public static final java.lang.String UNCHANGED_CHALLENGE = "UnchangedChallenge";
    public static final java.lang.String LOGOUT = "Logout";
    public static final java.lang.String EXPIRED_STATE = "EXPIRED";
    public static final String IMAGE = "image";
    public static final String CHECK_COUNT = "checkCount";
    public static final String BUILD_TYPE_RELEASE = "release";

    //API base paths
    public static final String PRODUCTION_API_BASE_PATH = "http://api.company.example";
    public static final String TEST_BED_API_BASE_PATH_WITHOUT_PROTOCOL = "test.company.example";

    //design crasher events
    public static final String NOTIFICATION = "notification";
    public static final String IS_CHANGE_IP = "isChangeIp";
    public static final String NOTIFICATION_COUNT  = "NOTIFICATION_COUNT";
    public static final String NEED_TO_SHOW_NOW  = "needToShowNow";
    public static final String MANUAL_SYNC  = "ManualSync";
    /**
     * Has the same value as HOME_LOCATION.
     */
    public static final String LOCATION_HOME  = "HOME";
    //home
    public static final String ALREADY_RATED = "isAlreadyRated";
    public static final String BOTTOM_BAR = "BottomBarMain";
    public static final java.lang.String HOME_LOCATION = "HOME";
    public static final String CREATE_NEW_DESIGNS = "Click here to create a new design." ;
    public static final String SELECT_CATEGORY = "Select Category";
    public static final String CATEGORY_NOT_SELECT = "*Please select a category";
    public static final String CATEGORY_NOT_CREATE = "*Please create a category";
    public static final String VALIDATION_MESSAGE = "*Please enter your name";
    public static final String VALIDATION_MESSAGE_ROOM = "Please enter a room name.";

    public static final String SHRED_PREFERENCE_NEED_TO_GO_POPUP  = "checkAvailablePopup";
    public static final String IS_SYNC  = "isSync";
    public static final String SLASH = "/";
    public static final String SHRED_PREFERENCE_SUBSCRIPTION  = "subscription";
    public static final String SHRED_PREFERENCE_SYNC  = "SYNC";
    public static final String MESSAGE_PUBLISHED = "Your design published";
    public static final String MESSAGE_UNPUBLISHED  = "Your design unpublished";
    /**
     * Each video identifier is also embedded in the image path that follows it, so changing one
     * video means changing both constants.
     */
    public static final String CREATE_VIDEO_URL = "rgq6qSqLwAA";
    public static final String CREATE_VIDEO_IMAGE_PATH = "https://img.youtube.com/vi/rgq6qSqLwAA/1.jpg";
    public static final String EDIT_VIDEO_URL = "IbpDz-AoTIg";
    public static final String EDIT_VIDEO_IMAGE_PATH = "https://img.youtube.com/vi/IbpDz-AoTIg/1.jpg";

    //login
    public static final String LOGGED_IN_FROM_STRING = "loggedInFrom";
    public static final String FILES = "files/";
    //user
    public static final String MARKETING_ADMIN_ROLE_KEY = "MARKETING_ADMIN";
    /**
     * Has the same value as SEARCH_DESIGNER_NAME.
     */
    public static final String SEARCH_BY_DESIGNER_NAME= "Search by Design's name";
    /**
     * Preferences file name that AppRating opens to read ALREADY_RATED.
     */
    public static final String USER_INFO_STRING ="USER_INFO";
    public static final java.lang.String SKIP_STRING = "Skip";
    public static final java.lang.String BUTTON_OK = "OK";

    public static final String TITLE = "title";
    /**
     * Differs from MY_ID in both case and value, so the two are separate keys.
     */
    public static final String   MYID = "MYID";

    //version update
    public static final String  POPUP_SHOWN_COUNT = "popupShownCount";

    //design detail
    public static final String EDIT_HEIGHT = "EditHeight";
    public static final String EDIT_LENGTH ="EditLength";
    public static final String EDIT_WIDTH = "EditWidth";
    public static final String EDIT_DESIGN_NAME = "EditDesignName";
    public static final String EDIT_DESIGNER_NAME = "EditDesignerName";
    public static final String EDIT_TEMPLATE_NAME = "EditTemplateName";
    /**
     * The allowed ranges appear only as text in these messages; no numeric limits are defined in
     * this class.
     */
    public static final String INVALID_HEIGHT = "Dimension height must be between 8-25 feet.";
    public static final String INVALID_LENGTH = "Dimension length must be between 6-60 feet.";
    public static final String INVALID_WIDTH = "Dimension width must be between 6-60 feet.";

    //create design
    public static final String MESSAGE_DOWNLOADING = "Downloading...";
    public static final String MESSAGE_LOADING = "Loading...";
    public static final String MESSAGE_CLONING = "Cloning...";
    /**
     * HTML fragments built in pairs: BLUE_COLOR is closed by FONT and BOLD by BOLD_CLOSE_TAG, and
     * each closing tag adds a trailing space, so BOLD + "x" + BOLD_CLOSE_TAG gives "<b>x</b> ".
     */
    public static final String BLUE_COLOR = "<font color=\"#14A1CC\">";
    public static final String FONT = "</font> ";
    public static final String BOLD = "<b>";
    public static final String BOLD_CLOSE_TAG = "</b> ";
    public static final String FROM = "From: ";
    /**
     * NO_STRING + "designs" + FOUND_STRING gives "No designs found"; the spaces inside the two
     * constants separate the words.
     */
    public static final String FOUND_STRING = " found";
    public static final String NO_STRING = "No ";
    public static final String TEXT = "text";

    //create design and cloning design
    public static final String KEY_DESIGN_LOCATION = "designLocation";
    /**
     * Sizes kept as text, so they can be shown or compared as strings without conversion.
     */
    public static final String EIGHT_STRING = "8";
    public static final String TEN_STRING = "10";
    public static final String TWELVE_STRING = "12";
    public static final String FIFTEEN_STRING = "15";
    public static final String TWENTY_STRING = "20";
    public static final String CHANGE_IP = "ChangeIp";
    public static final String START_DOWN_TIME = "startDownTime";
    public static final String END_DOWN_TIME = "endDownTime";
    public static final String VALIDATION_MESSAGE_EMAIL = "Please type valid email";
    public static final String VALIDATION_MESSAGE_NAME = "Please type valid name";
    /**
     * Ends with the slashes, so a bare host such as TEST_BED_API_BASE_PATH_WITHOUT_PROTOCOL can
     * follow it directly.
     */
    public static final String PROTOCOL = "http://";
    public static final String SEARCH_DESIGNER_NAME = "Search by Design's name";
    public static final String  LOCATION = "Location";
    //user event
    public static final String LOCATION_PROFILE = "ProfilePage";
    public static final String NEW ="New";
    public static final String AT_SIGN = "@";
    public static final String PROFILE_PREFERENCE = "PROFILE_DESIGN_DETAILS";
    public static final String MY_DESIGN_TYPE = "myDesignType";
    public static final String URL_NAME_STRING = "url";
    /**
     * A named false, with BOOLEAN_TRUE further down as its counterpart.
     */
    public static final boolean BOOLEAN_FALSE = false;
    public static final java.lang.String NON_ACTIVE_MESSAGE_TYPE = "NON_ACTIVE";
    public static final java.lang.String AWAITING_STATE = "AWAITING";
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    /**
     * A lowercase constant whose value is the text of a weekday name.
     */
    public static final String day = "Monday";
    public static final java.lang.String NOTIFICATION_ALERT_DIALOG = "SEND_NOTIFICATION";
    public static final java.lang.String CANCEL_STRING = "CANCEL";
    public static final String TAB = "tab";
    public static final String FILE_MANAGER = "File Manager";
    public static final String LOCATION_CHALLENGE_DETAILS_PAGE = "ChallengeDetails";
    public static final java.lang.String LOCATION_COMMENT = "CommentPage";
    public static final java.lang.String VIEW_DESIGN_IN_COMMENT_PAGE = "ViewDesignInComment";

    //CloneDesign
    public static final String CLONE_LOCATION = "CLONE";

    //Challenge Itemadapter
    public static final String LOCATION_ADMIN_CLONE = "AdminClone";
    public static final String LOCATION_ADMIN_CHALLENGE = "ADMIN_CHALLENGE";

    public static final String DEVICE_AVAILABILITY = "DeviceAvailability";
    public static final String DEVICE_CONFIGURATION = "DeviceConfiguration";
    public static final java.lang.String DOWNLOAD_MODELS = "DownloadModels";
    public static final String DESIGN_CRASHER = "Design Crasher";
    public static final java.lang.String DESIGNERS_STRING = "DESIGNERS";
    public static final String PREVIEW = "Preview";
    public static final String  DELETE_DESIGN = "DeleteDesign";
    public static final String  PUBLISH_CHALLENGE_DESIGN = "PublishChallengeDesign";
    public static final String  UNPUBLISH_DESIGN = "UnpublishDesign";
    public static final String  CLONE_DESIGN = "CloneDesign";
    public static final String VIEW_DESIGN = "ViewDesign";
    public static final String SHARE_DESIGN = "ShareDesign";
    /**
     * The first form ends in a question mark so that query parameters can follow the file name;
     * the second has none.
     */
    public static final String SCREENSHOT_JPG_MARK = "/screenShot.jpg?";
    public static final String SCREENSHOT_JPG_STRING = "/screenShot.jpg";
    public static final String AGORA_DESIGNS = "#examplebrand";

    public static final java.lang.String UPDATE_NULL_NAME = "UpdateNullName";
    public static final String START_OF_LAST_POPUP_SHOWN_DATE = "startOfLastPopupShownDate";
    public static final String START_OF_LAST_POPUP_CHECKED_DATE = "startOfLastPopupCheckedDate";
    /**
     * AppRating stores this flag in a preferences file named after the user id, so each user on
     * the device has their own value.
     */
    public static final java.lang.String POPUP_SHOWED = "isPopupShowed";
    public static final String SHARE_SCREENSHOT = "shareScreenshot";
    public static final boolean BOOLEAN_TRUE = true;
    public static final String PUBLIC_NOTICE = "PublicNotice";
    public static final String NEW_PUBLIC_NOTICE = "New Public Notice: ";
    public static final String UPDATE_USER = "Updating user info...";


    //design crasher web and social media links
    public static final String DESIGN_CRASHER_FACEBOOK_URL = "https://facebook.com/100000000000000";
    /**
     * A single equals sign for joining a key and a value in hand-built strings.
     */
    public static final java.lang.String EQUAL_STRING = "=";
    public static final String DESIGN_CRASHER_YOUTUBE_URL = "https://www.youtube.com/channel/UC0000000000000000000000";
    public static final String DESIGN_CRASHER_INSTAGRAM_URL = "https://www.instagram.com/example_account/";
    public static final String DESIGN_CRASHER_WEB_SITE_URL = "http://www.company.example/app/";
    public static final String DESIGN_CRASHER_PINTEREST_URL = "https://www.pinterest.com/example_account/";
    /**
     * Key name for a share flag, kept as the bare text shown.
     */
    public static final java.lang.String IS_SHARE ="isShare";

}
