/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.evsaza.hshandroid;

public class LoginWithFacebook{}
