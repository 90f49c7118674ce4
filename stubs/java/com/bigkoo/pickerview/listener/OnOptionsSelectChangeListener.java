// Stand-in for Android-PickerView's OnOptionsSelectChangeListener (com.bigkoo.pickerview): called when a wheel's selection changes.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
