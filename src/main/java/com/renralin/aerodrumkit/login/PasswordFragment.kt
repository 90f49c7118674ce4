/*
 * Drives a two-step password reset: the user picks email or phone, requests a verification code,
 * then enters and confirms a new password that is sent to the server together with that code. The
 * emailPassword flag picks the input field, validator and HttpClient call for every step, and
 * flipping it clears the code and stops the countdown through resetView. Text watchers enable Next
 * and Finish only while their fields are non-empty, and the click handlers then run the stricter
 * LoginChecker checks. Views are looked up on each use through requireView, so initView and the
 * lazy members that touch the view must not run before onViewCreated.
 */
package com.renralin.aerodrumkit.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.renralin.aerodrum_base.BaseFragment
import com.renralin.aerodrum_base.language.LanguageUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.request.VerifyType
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.login.phone.CountryPhone
import com.renralin.aerodrumkit.login.phone.PhoneCodeUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView

class PasswordFragment : BaseFragment() {

    /**
     * Starts in email mode; each tap on userType flips it, and every validation, watcher and
     * request below branches on it.
     */
    private var emailPassword: Boolean = true
    private var isFirst: Boolean = true

    /**
     * Built on first use over verifyCodeButton with a total of 60 * 1000 ms and a step of 1000 ms;
     * it is started in getVerifyCode and cancelled in resetView and onDestroy.
     */
    private val timeButton: TimeButton by lazy {
        TimeButton(verifyCodeButton, 60 * 1000L, 1000L)
    }
    /**
     * Resolved once and cached; view!! throws if this is first read while the fragment has no
     * view.
     */
    private val verifyCodeButton: TextView by lazy {
        view!!.findViewById<TextView>(R.id.btn_verifyCode)
    }
    /**
     * The order of this list is the index space the picker reports back, so the labels built in
     * initView must come from the same list in the same order.
     */
    private val phoneList: List<CountryPhone> by lazy {
        PhoneCodeUtils.getPhoneCodes(context!!)
    }
    /**
     * options1 is the index of the chosen row, which maps straight into phoneList; the chosen
     * phone_code lands in tv_phone, whose text is later sent with phone code requests.
     */
    private val phonePicker: OptionsPickerView<String> by lazy {
        OptionsPickerBuilder(requireActivity()) { options1, _, _, _ ->
            val countryPhone = phoneList[options1]
            requireView().findViewById<TextView>(R.id.tv_phone).text = countryPhone.phone_code
        }
            .setSubmitText(getString(R.string.determine))
            .setCancelText(getString(R.string.cancel))
            .setTitleText("")
            .setSubCalSize(13)
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .build<String>()
    }

    /**
     * Shared by the email, phone and code fields; only afterTextChanged does work, recomputing the
     * Next button for the current mode.
     */
    private val mNextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateNextButton()
            }
        }
    }

    /**
     * Shared by the two password fields so Finish tracks both of them.
     */
    private val mFinishWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateFinishButton()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView calls requireView, so it has to run here, after the view exists.
        initView()
    }

    /**
     * Wires every listener once; both action buttons start disabled and are enabled only by the
     * watchers attached at the end.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.userType).setOnClickListener {
            // The flag flips before the branch, so the branch shows the fields for the mode just
            // entered.
            emailPassword = !emailPassword
            if (emailPassword) {
                requireView().findViewById<EditText>(R.id.userEmail).visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.userPhone).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.phone_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.userType).text =
                    resources.getString(R.string.phone_find)
                // Clearing userVerifyCode, if it had text, fires mNextWatcher, which now checks
                // the field of the new mode.
                resetView()
            } else {
                requireView().findViewById<EditText>(R.id.userEmail).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.userPhone).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.phone_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.userType).text =
                    resources.getString(R.string.email_find)
                resetView()
            }
        }
        // Labels read "<name> <phone_code>", with the Chinese name when LanguageUtils reports a CN
        // language and the English name otherwise.
        val phones = if (LanguageUtils.isCNLanguage()) {
            phoneList.map { "${it.chinese_name} ${it.phone_code}" }
        } else {
            phoneList.map { "${it.english_name} ${it.phone_code}" }
        }
        phonePicker.setPicker(phones)
        requireView().findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            phonePicker.show()
        }
        // Only the field of the current mode is validated; a failing address shows a toast and
        // sends no request.
        verifyCodeButton.setOnClickListener {
            if (emailPassword) {
                if (LoginChecker.checkEmail(requireView().findViewById<EditText>(R.id.userEmail).text.toString())) {
                    getVerifyCode()
                } else {
                    T.shortShow(resources.getString(R.string.email_valid))
                }
            } else {
                if (LoginChecker.checkPhone(requireView().findViewById<EditText>(R.id.userPhone).text.toString())) {
                    getVerifyCode()
                } else {
                    T.shortShow(resources.getString(R.string.phone_valid))
                }
            }
        }
        // checkFirstMessage only validates format locally; the code is checked by the server
        // later, when it is sent with the new password.
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (checkFirstMessage()) {
                isFirst = false
                requireView().findViewById<LinearLayout>(R.id.verifyCodeLayout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.passwordLayout).visibility = View.VISIBLE
            }
        }
        // The format check runs before the match check, so "abc123" and "abc124" give
        // password_error only if "abc123" passes checkPassword.
        requireView().findViewById<Button>(R.id.btn_finish).setOnClickListener {
            val newPassword = requireView().findViewById<EditText>(R.id.newPassword).text.toString()
            val againPassword = requireView().findViewById<EditText>(R.id.againPassword).text.toString()
            if (!LoginChecker.checkPassword(newPassword)) {
                T.shortShow(resources.getString(R.string.password_valid))
                return@setOnClickListener
            }
            if (newPassword != againPassword) {
                T.shortShow(resources.getString(R.string.password_error))
                return@setOnClickListener
            }
            updatePassword()
        }
        // Disabled here because the watchers only react to later edits.
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
        requireView().findViewById<Button>(R.id.btn_finish).isEnabled = false
        // Both address fields feed one watcher; updateNextButton reads only the one that matches
        // the current mode.
        requireView().findViewById<EditText>(R.id.userEmail).addTextChangedListener(mNextWatcher)
        requireView().findViewById<EditText>(R.id.userPhone).addTextChangedListener(mNextWatcher)
        requireView().findViewById<EditText>(R.id.userVerifyCode).addTextChangedListener(mNextWatcher)

        requireView().findViewById<EditText>(R.id.newPassword).addTextChangedListener(mFinishWatcher)
        requireView().findViewById<EditText>(R.id.againPassword).addTextChangedListener(mFinishWatcher)
    }

    /**
     * After cancelling the countdown it restores the button's label and clickability itself, so a
     * new code can be requested right away.
     */
    private fun resetView() {
        requireView().findViewById<EditText>(R.id.userVerifyCode).text.clear()
        timeButton.cancel()
        verifyCodeButton.text = resources.getString(R.string.verify_code)
        verifyCodeButton.isClickable = true
    }

    /**
     * Checks the address of the current mode first, then the code; it stops at the first failure,
     * so only one toast is shown.
     */
    private fun checkFirstMessage(): Boolean {
        if (emailPassword) {
            if (!LoginChecker.checkEmail(requireView().findViewById<EditText>(R.id.userEmail).text.toString())) {
                T.shortShow(resources.getString(R.string.email_valid))
                return false
            }
        } else {
            if (!LoginChecker.checkPhone(requireView().findViewById<EditText>(R.id.userPhone).text.toString())) {
                T.shortShow(resources.getString(R.string.phone_valid))
                return false
            }
        }
        if (!LoginChecker.checkVerifyCode(requireView().findViewById<EditText>(R.id.userVerifyCode).text.toString())) {
            T.shortShow(resources.getString(R.string.verify_valid))
            return false
        }
        return true
    }

    /**
     * Only checks for non-empty text, so an email "a" with code "1" enables Next; the format
     * checks happen on click.
     */
    private fun updateNextButton() {
        if (emailPassword) {
            requireView().findViewById<Button>(R.id.btn_next).isEnabled =
                requireView().findViewById<EditText>(R.id.userEmail).text.isNotEmpty()
                        && requireView().findViewById<EditText>(R.id.userVerifyCode).text.isNotEmpty()
        } else {
            requireView().findViewById<Button>(R.id.btn_next).isEnabled =
                requireView().findViewById<EditText>(R.id.userPhone).text.isNotEmpty()
                        && requireView().findViewById<EditText>(R.id.userVerifyCode).text.isNotEmpty()
        }
    }

    private fun updateFinishButton() {
        requireView().findViewById<Button>(R.id.btn_finish).isEnabled =
            requireView().findViewById<EditText>(R.id.newPassword).text.isNotEmpty()
                    && requireView().findViewById<EditText>(R.id.againPassword).text.isNotEmpty()
    }

    /**
     * The countdown starts before the request is sent and keeps running whether the send succeeds
     * or fails.
     */
    private fun getVerifyCode() {
        timeButton.start()
        if (emailPassword) {
            val email = requireView().findViewById<EditText>(R.id.userEmail).text.toString()
            HttpClient.emailVerifyCode(email, VerifyType.UPDATE_CODE, object : HttpCallBack<Void> {
                override fun onSuccess() {
                    // The result may arrive after the screen is gone, so the toast is shown only
                    // while an activity is attached and not finishing.
                    activity?.let {
                        if (!it.isFinishing) {
                            T.shortShow(resources.getString(R.string.send_success))
                        }
                    }
                }

                override fun onFailure(e: String) {
                    activity?.let {
                        if (!it.isFinishing) {
                            T.shortShow(resources.getString(R.string.send_failed) + e)
                        }
                    }
                }
            })
        } else {
            val phone = requireView().findViewById<EditText>(R.id.userPhone).text.toString()
            // The third argument is the country code the picker wrote into tv_phone.
            HttpClient.phoneVerifyCode(
                phone,
                VerifyType.UPDATE_CODE,
                requireView().findViewById<TextView>(R.id.tv_phone).text.toString(),
                object : HttpCallBack<Void> {
                    override fun onSuccess() {
                        activity?.let {
                            if (!it.isFinishing) {
                                T.shortShow(resources.getString(R.string.send_success))
                            }
                        }
                    }

                    override fun onFailure(e: String) {
                        activity?.let {
                            if (!it.isFinishing) {
                                T.shortShow(resources.getString(R.string.send_failed) + e)
                            }
                        }
                    }
                })
        }
    }

    /**
     * The code is read from userVerifyCode even though its layout is hidden by now; it still holds
     * what was entered before Next.
     */
    private fun updatePassword() {
        if (emailPassword) {
            val email = requireView().findViewById<EditText>(R.id.userEmail).text.toString()
            val code = requireView().findViewById<EditText>(R.id.userVerifyCode).text.toString()
            val password = requireView().findViewById<EditText>(R.id.newPassword).text.toString()
            HttpClient.updatePasswordEmail(email, code, password, object : HttpCallBack<Void> {
                override fun onSuccess() {
                    activity?.let {
                        if (!it.isFinishing) {
                            T.shortShow(resources.getString(R.string.password_success))
                            (activity as LoginActivity).openLoginFragment()
                        }
                    }
                }

                override fun onFailure(e: String) {
                    activity?.let {
                        if (!it.isFinishing) {
                            T.shortShow(resources.getString(R.string.password_failed) + e)
                        }
                    }
                }
            })
        } else {
            val phone = requireView().findViewById<EditText>(R.id.userPhone).text.toString()
            val code = requireView().findViewById<EditText>(R.id.userVerifyCode).text.toString()
            val password = requireView().findViewById<EditText>(R.id.newPassword).text.toString()
            HttpClient.updatePasswordPhone(phone, code, password, object : HttpCallBack<Void> {
                override fun onSuccess() {
                    activity?.let {
                        if (!it.isFinishing) {
                            T.shortShow(resources.getString(R.string.password_success))
                            (activity as LoginActivity).openLoginFragment()
                        }
                    }
                }

                override fun onFailure(e: String) {
                    activity?.let {
                        if (!it.isFinishing) {
                            T.shortShow(resources.getString(R.string.password_failed) + e)
                        }
                    }
                }

            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the start in getVerifyCode so a running countdown is cancelled together with
        // the fragment.
        timeButton.cancel()
    }

}
