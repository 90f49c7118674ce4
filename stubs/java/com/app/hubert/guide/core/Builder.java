// Stand-in for NewbieGuide's Builder (com.app.hubert.guide): label, alwaysShow and the page of one guide; show() returns its Controller.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

public class Builder {
    private final Activity activity;
    private String label = "";
    private boolean alwaysShow;
    private GuidePage page;

    public Builder(Activity activity) { this.activity = activity; }

    public Builder setLabel(String label) { this.label = label; return this; }

    /** false (the default): the guide with this label is shown only once per install. */
    public Builder alwaysShow(boolean alwaysShow) { this.alwaysShow = alwaysShow; return this; }

    /** The app's guides have one page each. */
    public Builder addGuidePage(GuidePage page) { this.page = page; return this; }

    public Controller show() {
        Controller controller = new Controller(activity);
        controller.show(label, alwaysShow, page);
        return controller;
    }
}
