// Stand-in for NewbieGuide's HighlightOptions (com.app.hubert.guide): the click listener for a highlighted view.
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {
    private final View.OnClickListener onClickListener;

    private HighlightOptions(View.OnClickListener l) { onClickListener = l; }

    public View.OnClickListener getOnClickListener() { return onClickListener; }

    public static class Builder {
        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener l) { onClickListener = l; return this; }

        public HighlightOptions build() { return new HighlightOptions(onClickListener); }
    }
}
