package com.evsaza.hshandroid;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One Picasso for the whole app, so its memory cache is shared between the lists.
 */
public class PicassoCache {

    public static Picasso getPicassoInstance(Context context) {
        return Picasso.get();
    }
}
