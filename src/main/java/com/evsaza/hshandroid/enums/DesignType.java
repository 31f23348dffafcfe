/*
 * Three design kinds as plain constants, with no fields or methods.
 */
package com.evsaza.hshandroid.enums;

public enum DesignType {

    New,
    Template,
    Clone

}
