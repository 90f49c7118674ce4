/*
 * Countdown that turns a TextView into a resend-code button. While it runs, the view cannot be
 * clicked and shows the whole seconds left. When it finishes, the view shows the reset text and
 * can be clicked again. The constructor only sets gravity; nothing changes until the caller calls
 * start().
 */
package com.renralin.aerodrumkit.login

import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.TextView
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrumkit.R

class TimeButton(private val mTextView: TextView, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    init {
        mTextView.gravity= Gravity.CENTER
    }
    override fun onTick(millisUntilFinished: Long) {
        mTextView.isClickable = false
        // Integer division truncates, so 59900 ms left shows "59S  ".
        mTextView.text = (millisUntilFinished / 1000).toString() + "S  "
        mTextView.setTextColor(BaseApplication.instance.resources.getColor(R.color.themeColor))
        val spannableString = SpannableString(mTextView.text.toString())
        val colorSpan = ForegroundColorSpan(BaseApplication.instance.resources.getColor(R.color.themeColor))
        // Colors the first two characters: with "59S  " that is both digits, with "5S  " the digit
        // and the S.
        spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.text = spannableString
    }

    override fun onFinish() {
        mTextView.text = BaseApplication.instance.resources.getString(R.string.verify_code_reset)
        // Clicks come back only here, so cancelling the timer before it finishes leaves the view
        // unclickable.
        mTextView.isClickable = true
        mTextView.setTextColor(BaseApplication.instance.resources.getColor(R.color.themeColor))
    }

}
