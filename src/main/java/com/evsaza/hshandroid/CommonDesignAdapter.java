package com.evsaza.hshandroid;

import android.content.Context;

/**
 * Methods shared by the adapters
 * that show designs.
 *
 */
public interface CommonDesignAdapter {

    /**
     * Get the context of a class.
     *
     * @return the context, in the proper type
     */
    Context getContext();

    /**
     * Get the view location of a class, i.e. the label of the page
     * from which a user can navigate.
     *
     * @return the view location
     */
    String getViewLocation();

    /**
     * Notify that the underlying dataset has changed.
     */
    void notifyDataSetChanged();
}
