/*
 * Callback that receives each raw JSON payload from a server change event.
 */
package com.evsaza.hshandroid.listener.serverevent;

public interface EntityChangeListener<T> {
    void updateServerChanges(String jsonData);
}
