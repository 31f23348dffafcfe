/*
 * Holds the app's fixed strings: absolute REST endpoints built on API_BASE_PATH, a second set of
 * paths without scheme or host built on the private SERVICE prefix, local storage folders, and the
 * lists of per-design file names. Every member is static and final, so the only work done here is
 * string concatenation when the class initializes. Several endpoints appear in both forms, once as
 * a full address and once as a bare service path.
 */
package com.evsaza.hshandroid;

import java.util.Arrays;
import java.util.List;

public class Constant {

    public static final String API_BASE_PATH = "http://api.roomplanner.example";
    /**
     * Collection roots for designers and designs; unlike most endpoints below they have no
     * trailing slash.
     */
    public static final String API_BASE_PATH_DESIGNER = API_BASE_PATH + "/designers";
    public static final String API_BASE_PATH_DESIGNS = API_BASE_PATH + "/designs";
    public static final String FILE_BASE_PATH = "storage/emulated/0/Android/data/com.evsaza.hshandroid";
    /**
     * Ends with a slash so a file name can be concatenated directly; ANDROID_FOLDER_BASE_PATH is
     * the same folder as FILE_BASE_PATH, written out with a trailing slash.
     */
    public static final String FILE_BASE_PATH_FILES = FILE_BASE_PATH + "/files/";
    public static final String ANDROID_FOLDER_BASE_PATH = "storage/emulated/0/Android/data/com.evsaza.hshandroid/";

    /**
     * Eight names, one per stored piece of a design; Arrays.asList gives a fixed-size list, so add
     * or remove throws UnsupportedOperationException while set still works.
     */
    public static final List<String> designsFilesNames =
            Arrays.asList("northWall", "southWall", "eastWall", "westWall", "floor", "ceiling", "screenShot", "saveFile");
    public static final String DESIGNS_CREATE_URL = API_BASE_PATH + "/api/v1/3d/service/designs";
    /**
     * Endpoints ending in a slash take an id concatenated straight after them.
     */
    public static final String DESIGN_PUBLISH_URL = API_BASE_PATH + "/api/v1/3d/service/design/publish/";
    public static final String DESIGN_UNPUBLISH_URL = API_BASE_PATH + "/api/v1/3d/service/design/unpublish/";
    public static final String DESIGN_CLONE_URL = API_BASE_PATH + "/api/v1/3d/service/design/clone/";
    public static final String DESIGNS_DELETE_URL = API_BASE_PATH + "/api/v1/3d/service/design/delete/";

    /**
     * These three keep a literal designId path segment and end with the myId query parameter, so
     * the caller's value is appended last.
     */
    public static final String DESIGNS_LIKE_URL = API_BASE_PATH + "/api/v1/3d/service/design/like/designId?myId=";
    public static final String DESIGNS_FAVORITE_URL = API_BASE_PATH + "/api/v1/3d/service/design/favourite/designId?myId=";
    public static final String GET_ONE_DESIGN = API_BASE_PATH + "/api/v1/3d/service/design/getDesign/designId?myId=";

    /**
     * Carries the literal token MYID as the myId value and ends with name=, so the search text
     * goes at the end.
     */
    public static final String DESIGNS_SEARCH_URL = API_BASE_PATH + "/api/v1/3d/service/design/searchPaging?myId=MYID&name=";
    public static final String DESIGNS_COMMENT_URL = API_BASE_PATH + "/api/v1/3d/service/design/comment/";
    public static final String DESIGNS_GET_COMMENT_URL = API_BASE_PATH + "/api/v1/3d/service/design/allcomments/";

    public static final String PROFILE_SUMMARY_URL = API_BASE_PATH + "/api/v1/3d/service/profile/summary/";
    public static final String PROFILE_MYDESIGNS_URL = API_BASE_PATH + "/api/v1/3d/service/profile/mydesigns/";
    public static final String PROFILE_CLONES_URL = API_BASE_PATH + "/api/v1/3d/service/profile/myclones/";
    public static final String PROFILE_FAVOURITES_URL = API_BASE_PATH + "/api/v1/3d/service/profile/favourites/";

    public static final String DESIGNER_FOLLOW_URL = API_BASE_PATH + "/api/v1/3d/service/designer/follow/";
    public static final String DESIGNER_UNFOLLOW_URL = API_BASE_PATH + "/api/v1/3d/service/designer/unfollow/";

    public static final String GET_LIKED_DESIGNERS_URL = API_BASE_PATH + "/api/v1/3d/service/design/getLikedDesigners/";
    public static final String GET_FAVORITED_DESIGNERS_URL = API_BASE_PATH + "/api/v1/3d/service/design/favouredDesigners/";

    public static final String DESIGNERS_SEARCH_URL = API_BASE_PATH + "/api/v1/3d/service/designer/searchPaging?myId=";
    /**
     * PROFILE_CRASHES_URL points at the followers path and PROFILE_CRASHING_URL at the follows
     * path.
     */
    public static final String PROFILE_CRASHES_URL = API_BASE_PATH + "/api/v1/3d/service/profile/followers/";
    public static final String PROFILE_CRASHING_URL = API_BASE_PATH + "/api/v1/3d/service/profile/follows/";

    public static final String DESIGNER_CREATE_URL = API_BASE_PATH + "/api/v1/3d/service/designer/create";
    public static final String ROOM_ASSERT_VERSION = API_BASE_PATH + "/api/v1/3d/service/assets/version";

    public static final String AUTO_SYNC_URL = API_BASE_PATH + "/api/v1/3d/service/designer/getModels/";

    /**
     * Asset locations outside the /api/v1/3d/service tree.
     */
    public static final String ROOM_OBJECTS_URL = API_BASE_PATH + "/assets/AndroidFurniturePackage";
    public static final String ROOM_TEXTURE_URL = API_BASE_PATH + "/textures/";

    public static final String ROOM_IMAGE_URL = API_BASE_PATH + "/images/";

    public static final String DESIGNER_DETAILS_URL = API_BASE_PATH + "/api/v1/3d/service/designers/";

    /**
     * Same order as designsFilesNames but with seven entries: everything except saveFile.
     */
    public static final List<String> DESIGN_OPTIONAL_UNITY_FILE =
            Arrays.asList("northWall", "southWall", "eastWall", "westWall", "floor", "ceiling", "screenShot");

    /**
     * Private, so only the fields below can build on it; they are bare paths with no scheme or
     * host.
     */
    private static final String SERVICE = "/api/v1/3d/service/";
    public static final String apiBasePathDesigns = "/designs";
    /**
     * These two do not start with SERVICE.
     */
    public static final String designSyncApiUrl = "/3DModelsAndroid/";
    /**
     * Several of these repeat paths of the absolute constants above: autoSyncUrl matches
     * AUTO_SYNC_URL, and profileCrashingUrl matches PROFILE_CRASHING_URL.
     */
    public static final String autoSyncUrl = SERVICE + "designer/getModels/";
    public static final String appErrorApi = SERVICE + "error/report";
    public static final String designChangeSubscribe = SERVICE + "design/subscribe/";
    public static final String designerDetailsUrl = SERVICE + "designers/";
    public static final String designNameEditUrl = SERVICE + "designs/";
    public static final String designCloneUrl = SERVICE + "design/clone/";
    public static final String designPublishUrl = SERVICE + "design/publish/";
    public static final String designUnPublishUrl = SERVICE + "design/unpublish/";
    public static final String designsDeleteUrl = SERVICE + "design/delete/";
    public static final String profileSummaryUrl = SERVICE + "profile/summary/";
    public static final String profileMyDesignsUrl = SERVICE + "profile/mydesigns/";
    public static final String profileClonesUrl = SERVICE + "profile/myclones/";
    public static final String profileFavouritesUrl = SERVICE + "profile/favourites/";
    public static final String profileCrashingUrl = SERVICE + "profile/follows/";
    public static final String profileCrashesUrl = SERVICE + "profile/followers/";
    public static final String getAllDesignChallengesTropyUrl = SERVICE + "challenge/";
    public static final String topRankUrl = SERVICE + "challenge/topRank/";
    public static final String designChallengeEditorChoiceUrl = SERVICE + "challenge/editorChoice/";
    public static final String getAllDesignsByParentUrl = SERVICE + "design/byParent/";
    /**
     * topRankWinnerUrl and topDesignsUrl end without a slash, unlike the other challenge paths.
     */
    public static final String topRankWinnerUrl = SERVICE + "challenge/winners";
    public static final String topDesignsUrl = SERVICE + "challenge/topDesigns";
    public static final String unpublishedChallengeDesignsUrl = SERVICE + "challenge/unpublished/";
    public static final String challengeTimeLeftUrl = SERVICE + "challenge/timeLeft/";
    public static final String announceResultUrl = SERVICE + "challenge/announce/";

}
