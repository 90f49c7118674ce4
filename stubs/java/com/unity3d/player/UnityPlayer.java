// Stand-in for Unity's UnityPlayer (com.unity3d.player): the game engine is a host that is not part of this build, so this is
// a plain FrameLayout with the lifecycle calls an activity makes. UnitySendMessage prints each message and keeps the latest
// ones in sentMessages ("<gameObject>.<method>(<message>)") so tests can read what the game received.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());
    private static final int MAX_MESSAGES = 100;

    public UnityPlayer(Context context) {
        super(context);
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

    public void resume() {}

    public void pause() {}

    public void windowFocusChanged(boolean hasFocus) {}

    public void configurationChanged(Configuration newConfig) {}

    /** Ends the player: kill()s its process part. */
    public void destroy() { kill(); }

    /** Ends the engine's process; nothing runs here, and subclasses may replace it. */
    protected void kill() {}
}
