// Stand-in for Unity's UnityPlayer (com.unity3d.player): the game engine is a host that is not part of this build, so this is
// a plain FrameLayout with the lifecycle calls an activity makes. UnitySendMessage prints each message and keeps the latest
// ones in sentMessages ("<gameObject>.<method>(<message>)") so tests can read what the game received.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());
    private static final int MAX_MESSAGES = 100;
    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) currentActivity = (Activity) context;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String entry = gameObject + "." + methodName + "(" + message + ")";
        System.out.println("UnitySendMessage " + entry);
        synchronized (sentMessages) {
            sentMessages.add(entry);
            if (sentMessages.size() > MAX_MESSAGES) sentMessages.remove(0);
        }
    }

    public void resume() { paused = false; }

    public void pause() { paused = true; }

    public boolean isPaused() { return paused; }

    public void windowFocusChanged(boolean hasFocus) {}

    public void configurationChanged(Configuration newConfig) {}

    /** Stops the player, then kill()s its process part. */
    public void destroy() {
        paused = true;
        removeAllViews();
        if (currentActivity == getContext()) currentActivity = null;
        kill();
    }

    public void quit() { destroy(); }

    /** Ends the engine's process; nothing runs here, and subclasses may replace it. */
    protected void kill() {}
}
