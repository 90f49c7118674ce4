/*
 * Stand-in for ARouter's Postcard: a path to navigate to, started with an Intent.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public Object navigation() {
        Context context = ARouter.getInstance().context();
        Intent intent = intent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return null;
    }

    public void navigation(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    private Intent intent(Context context) {
        Class<?> target = ARouter.getInstance().routeOf(path);
        // Unknown paths throw here, whereas real ARouter reports them as lost and its navigation
        // returns null.
        if (target == null) {
            throw new IllegalStateException("There is no route matched the path [" + path + "]");
        }
        return new Intent(context, target);
    }
}
