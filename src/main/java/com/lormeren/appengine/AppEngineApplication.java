package com.lormeren.appengine;

import android.app.Application;

/**
 * The app's base class: hands the Application to the engine before any plugin is constructed.
 */
public class AppEngineApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppEngine.instance().setApplication(this);
    }
}
