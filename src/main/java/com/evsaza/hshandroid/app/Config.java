package com.evsaza.hshandroid.app;

import android.content.Context;

import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.util.CrasherAppUtil;

/**
 * The signed-in user, read from the stored preferences with the application's context.
 */
public class Config {

    static Context context;

    public static Designer getUser() {
        return CrasherAppUtil.getUser(context);
    }
}
