// Stand-in for NewbieGuide's Controller (com.app.hubert.guide): lays a dimmed overlay with an outline around each highlighted
// view of its page over the activity's decor view. Labels already shown are kept in SharedPreferences "NewbieGuide" (skipped
// unless alwaysShow). A tap on a highlight calls its HighlightOptions click listener; a tap elsewhere removes the guide only
// if the page is everywhere-cancelable.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Activity activity;
    private View current;

    Controller(Activity activity) { this.activity = activity; }

    void show(String label, boolean alwaysShow, GuidePage page) {
        SharedPreferences sp = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if ((!alwaysShow && sp.getBoolean(label, false)) || page == null) return;
        sp.edit().putBoolean(label, true).apply();
        current = new GuideLayout(activity, page);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(current,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (current != null && current.getParent() != null) ((ViewGroup) current.getParent()).removeView(current);
        current = null;
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            outline.setStyle(Paint.Style.STROKE);
            outline.setColor(Color.WHITE);
            outline.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        private Rect bounds(View v) {
            int[] target = new int[2];
            int[] self = new int[2];
            v.getLocationInWindow(target);
            getLocationInWindow(self);
            int left = target[0] - self[0];
            int top = target[1] - self[1];
            return new Rect(left, top, left + v.getWidth(), top + v.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim is drawn over the whole screen with a white outline round each highlight,
            // whereas the real library clears the highlighted areas out of the dim.
            canvas.drawColor(0xB3000000);
            for (int i = 0; i < page.getHighLightCount(); i++) canvas.drawRect(bounds(page.getHighLightView(i)), outline);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            for (int i = 0; i < page.getHighLightCount(); i++) {
                View v = page.getHighLightView(i);
                if (bounds(v).contains((int) event.getX(), (int) event.getY())) {
                    OnClickListener l = page.getHighLightOptions(i).getOnClickListener();
                    if (l != null) l.onClick(v);
                    return true;
                }
            }
            if (page.isEverywhereCancelable()) remove();
            return true;
        }
    }
}
