/*
 * Stand-in for ARouter (com.alibaba:arouter-api). The real router finds its routes in the APK's
 * dex files or through a Gradle plugin, neither of which exists under Robolectric. This one reads
 * the @Route paths of the activities the manifest declares and starts them with an Intent.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private final Map<String, Class<?>> routes = new HashMap<>();
    private Context context;

    public static void init(Application application) {
        INSTANCE.context = application;
        INSTANCE.routes.clear();
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) return;
            for (ActivityInfo activity : info.activities) {
                try {
                    Class<?> type = Class.forName(activity.name, false, application.getClassLoader());
                    Route route = type.getAnnotation(Route.class);
                    if (route != null) INSTANCE.routes.put(route.path(), type);
                } catch (ClassNotFoundException ignored) {
                    // an activity declared but not in this build has no route
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public Context context() {
        return context;
    }

    public Class<?> routeOf(String path) {
        return routes.get(path);
    }
}
