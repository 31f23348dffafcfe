/*
 * Holds one error message string, set through the constructor or the setter and returned unchanged
 * by getMessage.
 */
package com.evsaza.hshandroid.domain;

public class CrasherErrorMessage {
    String message;

    public CrasherErrorMessage(String message) {
        this.message = message;
    }

    public CrasherErrorMessage() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
