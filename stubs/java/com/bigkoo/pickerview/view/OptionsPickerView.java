// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): a Dialog with up to two linked NumberPicker
// wheels (the item's toString() is its text) below either the builder's custom layout or a cancel/title/submit bar.
// returnData() passes the selected indexes to the OnOptionsSelectListener; wheel changes go to the change listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions o;
    private final LinearLayout root;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final Dialog dialog;
    private List<List<T>> options2Items;
    private OnDismissListener onDismissListener;

    public OptionsPickerView(PickerOptions options) {
        o = options;
        Context c = o.context;
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(o.bgColorWheel);
        View top;
        if (o.layoutRes != 0) {
            top = LayoutInflater.from(c).inflate(o.layoutRes, root, false);
            if (o.customListener != null) o.customListener.customLayout(top);
        } else {
            top = defaultBar(c);
        }
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(c);
        wheel1 = wheel(c, row);
        wheel2 = wheel(c, row);
        wheel2.setVisibility(View.GONE);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> {
            // Every first-wheel change resets the second wheel to index 0 here; the library by
            // default keeps its index, capped at the new list's end.
            if (options2Items != null) fill(wheel2, newVal < options2Items.size() ? options2Items.get(newVal) : null);
            selectionChanged();
        });
        wheel2.setOnValueChangedListener((p, oldVal, newVal) -> selectionChanged());
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
    }

    private View defaultBar(Context c) {
        LinearLayout bar = new LinearLayout(c);
        TextView cancel = barText(c, bar, o.textContentCancel, o.textColorCancel, o.textSizeSubmitCancel, 0);
        // The title uses the centre colour and button size here; the library has separate title
        // colour and size settings.
        TextView title = barText(c, bar, o.textContentTitle, o.textColorCenter, o.textSizeSubmitCancel, 1);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(c, bar, o.textContentConfirm, o.textColorConfirm, o.textSizeSubmitCancel, 0);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        return bar;
    }

    private static TextView barText(Context c, LinearLayout bar, String text, int color, int sp, float weight) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        bar.addView(t, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return t;
    }

    private NumberPicker wheel(Context c, LinearLayout row) {
        NumberPicker w = new NumberPicker(c);
        w.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        w.setWrapSelectorWheel(false);
        // Below API 29 this stub applies neither the content size nor the outer colour; the
        // library applies both on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            w.setTextColor(o.textColorOut);
            w.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, o.textSizeContent, c.getResources().getDisplayMetrics()));
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            if (w.getChildAt(i) instanceof EditText) ((EditText) w.getChildAt(i)).setTextColor(o.textColorCenter);
        }
        row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return w;
    }

    private static void fill(NumberPicker w, List<?> items) {
        w.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            w.setMinValue(0);
            w.setMaxValue(0);
            w.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.get(i));
        w.setMinValue(0);
        w.setValue(0);
        w.setMaxValue(texts.length - 1);
        w.setDisplayedValues(texts);
        w.setValue(0);
        w.setVisibility(View.VISIBLE);
    }

    private int selected2() { return wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0; }

    private void selectionChanged() {
        if (o.optionsSelectChangeListener != null)
            o.optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getValue(), selected2(), 0);
    }

    public void setPicker(List<T> options1Items) { setPicker(options1Items, null); }

    /** Both wheels start at index 0; the second wheel shows options2Items[first wheel's index]. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        fill(wheel1, options1Items);
        if (options2Items == null) fill(wheel2, null);
        else fill(wheel2, options2Items.isEmpty() ? null : options2Items.get(0));
    }

    public void returnData() {
        // The third index is always 0 here, as there is no third wheel; the library passes its
        // third wheel's selection.
        if (o.optionsSelectListener != null)
            o.optionsSelectListener.onOptionsSelect(wheel1.getValue(), selected2(), 0, root);
    }

    public void show() {
        Window w = dialog.getWindow();
        if (w != null) {
            // Both modes use a Dialog here; the library attaches a non-dialog picker to the
            // activity's window.
            w.setGravity(o.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() { dialog.dismiss(); }

    public void setOnDismissListener(OnDismissListener listener) { onDismissListener = listener; }
}
