// Stand-in for NewbieGuide's Builder (com.app.hubert.guide): label, alwaysShow and pages of one guide; show() returns its Controller.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    private final Activity activity;
    private String label = "";
    private boolean alwaysShow;
    private final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) { this.activity = activity; }

    public Builder setLabel(String label) { this.label = label; return this; }

    /** false (the default): the guide with this label is shown only once per install. */
    public Builder alwaysShow(boolean alwaysShow) { this.alwaysShow = alwaysShow; return this; }

    public Builder addGuidePage(GuidePage page) { pages.add(page); return this; }

    public Controller show() {
        Controller controller = new Controller(activity, label, alwaysShow, pages);
        controller.show();
        return controller;
    }
}
