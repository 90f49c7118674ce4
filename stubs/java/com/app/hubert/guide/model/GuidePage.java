// Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide): one guide page, its highlighted views and whether any tap closes it.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<View> views = new ArrayList<>();
    private final List<HighlightOptions> options = new ArrayList<>();
    private boolean everywhereCancelable = true;

    public static GuidePage newInstance() { return new GuidePage(); }

    public GuidePage setEverywhereCancelable(boolean cancelable) { everywhereCancelable = cancelable; return this; }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions highlightOptions) {
        views.add(view);
        options.add(highlightOptions);
        return this;
    }

    public boolean isEverywhereCancelable() { return everywhereCancelable; }

    public int getHighLightCount() { return views.size(); }

    public View getHighLightView(int i) { return views.get(i); }

    public HighlightOptions getHighLightOptions(int i) { return options.get(i); }
}
