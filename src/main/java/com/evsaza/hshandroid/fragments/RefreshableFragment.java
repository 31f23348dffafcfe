/*
 * Lets a holder ask any of these fragments to refresh without knowing its concrete type.
 */
package com.evsaza.hshandroid.fragments;

public interface RefreshableFragment {
    void refresh();
}
