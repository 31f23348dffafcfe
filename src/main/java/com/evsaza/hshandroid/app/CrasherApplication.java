package com.evsaza.hshandroid.app;

import android.app.Application;

/**
 * The application: hands its context to Config.
 */
public class CrasherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Config.context = this;
    }
}
