// Stand-in for PlayerBase's PlayerLibrary (com.kk.taurus.playerbase): keeps the application context.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    private static Context appContext;

    public static void init(Context context) { appContext = context.getApplicationContext(); }

    public static Context getAppContext() { return appContext; }
}
