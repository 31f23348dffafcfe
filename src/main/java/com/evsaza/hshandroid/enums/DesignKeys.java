/*
 * Six key constants, each spelled exactly as its name() returns.
 */
package com.evsaza.hshandroid.enums;

public enum DesignKeys {

    myId,
    designType,
    state,
    isDesignChallenge,
    isCreateChallenge,
    isAllowToPublish,


}
