/*
 * Four activity ranges; ALL_ACTIVE_USERS is last, with ordinal three.
 */
package com.evsaza.hshandroid.enums;

public enum UserActiveType {

    NOT_ACTIVE_FOR_TWO_WEEKS,
    NOT_ACTIVE_FOR_MONTH,
    NOT_ACTIVE_FOR_THREE_MONTHS,
    ALL_ACTIVE_USERS
}
