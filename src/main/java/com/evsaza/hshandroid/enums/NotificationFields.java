/*
 * Nine field-name constants, each spelled exactly as name() returns.
 */
package com.evsaza.hshandroid.enums;

public enum NotificationFields {
    title,
    message,
    userId,
    activeType,
    messageType,
    subscribeTopics,
    myId,
    pageIndex,
    pageSize
}
