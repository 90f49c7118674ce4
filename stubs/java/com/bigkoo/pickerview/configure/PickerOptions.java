// Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview): the settings OptionsPickerBuilder collects.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public int layoutRes;
    public CustomListener customListener;
    public String textContentTitle = "";
    /**
     * Defaults here are fixed English words; the library leaves these empty and shows its own
     * string resources.
     */
    public String textContentConfirm = "OK";
    public String textContentCancel = "Cancel";
    public int textSizeSubmitCancel = 17;
    public int textColorConfirm = Color.BLUE;
    public int textColorCancel = Color.BLUE;
    public int bgColorWheel = Color.WHITE;
    public int textColorCenter = Color.BLACK;
    public int textColorOut = Color.GRAY;
    public int textSizeContent = 18;
    public boolean isDialog;
}
