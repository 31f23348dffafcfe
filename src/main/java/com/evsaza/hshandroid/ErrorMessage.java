/*
 * Holds user-facing error text, such as the missing-screenshot message.
 */
package com.evsaza.hshandroid;

public class ErrorMessage {
    public static final String SCREENSHOT_NOT_FOUND = "Image not found. Please try again.";
}
