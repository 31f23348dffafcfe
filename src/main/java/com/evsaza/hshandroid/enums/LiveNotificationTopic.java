/*
 * Three topic names; android_ ends in an underscore, unlike the others.
 */
package com.evsaza.hshandroid.enums;

public enum LiveNotificationTopic {
    android_global,
    android_,
    ios_global,
}
