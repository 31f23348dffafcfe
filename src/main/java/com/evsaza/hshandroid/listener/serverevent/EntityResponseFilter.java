/*
 * Rules for removing or inserting a live-updated entity. sdf is one formatter instance shared by
 * every implementation.
 */
package com.evsaza.hshandroid.listener.serverevent;

import java.text.SimpleDateFormat;

public interface EntityResponseFilter<T> {
    boolean shouldBeRemoved(T object);
    boolean shouldBeAdded(T object, T firstObject);
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
}
