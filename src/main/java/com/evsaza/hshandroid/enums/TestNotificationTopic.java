/*
 * Three topic names; android_tbd_ ends in an underscore, unlike the others.
 */
package com.evsaza.hshandroid.enums;

public enum TestNotificationTopic {
    android_tbd_global,
    android_tbd_,
    ios_tbd_global,
}
