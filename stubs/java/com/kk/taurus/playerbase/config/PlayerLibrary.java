// Stand-in for PlayerBase's PlayerLibrary (com.kk.taurus.playerbase): its init; the stand-in player needs nothing from it.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    public static void init(Context context) {}
}
