/*
 * Event-name constants in one place so every caller uses the same spelling. The values do not
 * follow one pattern: some end in "Event", one starts lower-case, and CRASH_DESIGNER maps to
 * "CrashButtonClick". Any matching code must copy these values exactly.
 */
package com.evsaza.hshandroid.util;

public class AppEvent {


  public static final String LIKE_BUTTON_CLICK = "LikeButtonClick";
  public static final String FAVORITE_BUTTON_CLICK = "FavoriteButtonClick";
  public static final String VIEW_OWN_DESIGN = "viewOwnDesign";
  public static final String VIEW_OTHERS_DESIGN = "ViewOthersDesign";
  public static final String PUBLISH_DESIGN = "PublishDesign";
  public static final String UNPUBLISH_DESIGN = "UnPublishDesign";
  public static final String EDIT_DESIGN ="EditDesignEvent";
  public static final String CLONE_OWN_DESIGN = "CloneOwnDesign";
  public static final String CLONE_OTHERS_DESIGN = "CloneOthersDesign";
  public static final String DELETE_DESIGN = "DeleteDesign";
  public static final String COMMENT_SEND ="CommentSendEvent";
  public static final String CRASH_DESIGNER ="CrashButtonClick";
}
