/*
 * Names the memory and storage shortage conditions a device check can report.
 */
package com.evsaza.hshandroid;

public enum DeviceStatus {
    MEMORY_AND_STORAGE_FULL,
    MEMORY_FULL,
    STORAGE_FULL,
    MEMORY_AND_STORAGE_NOT_ENOUGH,
    MEMORY_NOT_ENOUGH,
    STORAGE_NOT_ENOUGH
}
