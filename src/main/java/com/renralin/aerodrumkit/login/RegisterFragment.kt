/*
 * Runs a sign-up screen where the user registers either by email or by phone number, switching
 * between the two with a single boolean flag. initView wires every listener once the view exists,
 * and the shared emailRegister flag then decides several things: which contact field is shown,
 * which verification request getVerifyCode sends, which field updateRegisterButton checks, and
 * which register method a click runs. The register button stays disabled until the active contact
 * field, the code and the password are all non-empty. A click still needs the agreement checkbox
 * ticked and the LoginChecker checks to pass before HttpClient is called. On success, the host
 * LoginActivity is asked to open its login fragment.
 */
package com.renralin.aerodrumkit.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.renralin.aerodrum_base.BaseFragment
import com.renralin.aerodrum_base.language.LanguageUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.request.VerifyType
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.activity.CommenWebActivity
import com.renralin.aerodrumkit.login.phone.PhoneCodeUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView

class RegisterFragment : BaseFragment() {

    /**
     * True means email mode. It starts true, so the first tap on userRegister switches the screen
     * to phone mode, and every later branch in this class reads it.
     */
    private var emailRegister = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_register, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    /**
     * Looked up lazily through view!!, so the first access must come after onCreateView has
     * returned a view; initView is where it is first touched.
     */
    private val verifyCodeButton by lazy { view!!.findViewById<TextView>(R.id.btn_verifyCode) }
    /**
     * Built on first use from the verify-code view with the values 60 * 1000L = 60000 and 1000L;
     * resetView and onDestroy cancel it, and getVerifyCode starts it.
     */
    private val timeButton by lazy { TimeButton(verifyCodeButton, 60 * 1000L, 1000L) }

    /**
     * Loaded once; the order of this list fixes the row indexes the picker reports back.
     */
    private val phoneList by lazy {
        PhoneCodeUtils.getPhoneCodes(context!!)
    }
    /**
     * options1 is a row index into phoneList, which works because setPicker below receives a list
     * mapped one-to-one from phoneList in the same order. For example, picking the third row
     * writes phoneList[2].phone_code into tv_phone, and getVerifyCode later sends that as the
     * phone code.
     */
    private val phonePicker: OptionsPickerView<String> by lazy {
        OptionsPickerBuilder(context) { options1, options2, options3, v ->
            requireView().findViewById<TextView>(R.id.tv_phone)?.let {
                it.text = phoneList[options1].phone_code
            }
        }.setLineSpacingMultiplier(2.5f)
            .setLayoutRes(R.layout.sms_phone_picker_layout) { v ->
                v.findViewById<TextView>(R.id.cancel).setOnClickListener { phonePicker.dismiss() }
                // returnData runs before dismiss so the selection callback above fires with the
                // row still selected.
                v.findViewById<TextView>(R.id.complete).setOnClickListener {
                    phonePicker.returnData()
                    phonePicker.dismiss()
                }

            }
            .build<String>();
    }

    /**
     * One watcher is shared by the four text fields. Only onTextChanged does work, recomputing the
     * register button state on every edit.
     */
    private val mWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                updateRegisterButton()
            }
        }
    }

    /**
     * Called once from onViewCreated; all lookups go through requireView, so it must not run
     * before the view exists.
     */
    private fun initView() {
        // Starts disabled because every field is empty; only updateRegisterButton turns it back
        // on.
        requireView().findViewById<Button>(R.id.btn_register).apply {
            isEnabled = false
        }

        // Each tap flips the mode, swaps which contact input is visible and relabels the toggle.
        requireView().findViewById<TextView>(R.id.userRegister).let {
            it.setOnClickListener { v ->
                emailRegister = !emailRegister
                if (emailRegister) {
                    requireView().findViewById<EditText>(R.id.userEmail).visibility =
                        View.VISIBLE
                    requireView().findViewById<EditText>(R.id.userPhone).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.phone_layout).visibility =
                        View.GONE
                    // The label names the other mode, that is, the one the next tap switches to.
                    requireView().findViewById<TextView>(R.id.userRegister).text =
                        resources.getString(R.string.phone_register)
                } else {
                    requireView().findViewById<EditText>(R.id.userEmail).visibility =
                        View.GONE
                    requireView().findViewById<EditText>(R.id.userPhone).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.phone_layout).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.userRegister).text =
                        resources.getString(R.string.email_register)
                }
                // Clears the password and code and stops the countdown, so a code or countdown
                // from one mode does not carry into the other; the email and phone text is kept.
                resetView()
            }
        }

        // Validates only the active mode's contact field. On failure it shows a message, sends no
        // request and does not start the countdown.
        verifyCodeButton.let {
            it.setOnClickListener { v ->
                if (emailRegister) {
                    requireView().findViewById<EditText>(R.id.userEmail).let {
                        if (LoginChecker.checkEmail(it.text.toString())) {
                            getVerifyCode()
                        } else {
                            T.shortShow(resources.getString(R.string.email_valid))
                        }
                    }
                } else {
                    requireView().findViewById<EditText>(R.id.userPhone).let {
                        if (LoginChecker.checkPhone(it.text.toString())) {
                            getVerifyCode()
                        } else {
                            T.shortShow(resources.getString(R.string.phone_valid))
                        }
                    }
                }
            }
        }

        // The checkbox is read at click time and is not part of the enabled rule, so an enabled
        // button only shows agree_checked while the box is unticked.
        requireView().findViewById<Button>(R.id.btn_register).let {
            it.setOnClickListener { v ->
                if (!requireView().findViewById<CheckBox>(R.id.checkboxSwitch).isChecked) {
                    T.shortShow(R.string.agree_checked)
                    return@setOnClickListener
                }
                if (emailRegister) {
                    emailRegister()
                } else {
                    phoneRegister()
                }
            }
        }

        // Both links open a fixed page in CommenWebActivity, passing the address through the URL
        // extra.
        requireView().findViewById<TextView>(R.id.agreeTerms).let {
            it.setOnClickListener { v ->
                val intent = Intent(activity, CommenWebActivity::class.java)
                intent.putExtra(
                    CommenWebActivity.URL,
                    "http://protocol.vendor.example/protocol/service_protocol.html"
                )
                startActivity(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.privacyPolicy).let {
            it.setOnClickListener { v ->
                val intent = Intent(activity, CommenWebActivity::class.java)
                intent.putExtra(
                    CommenWebActivity.URL,
                    "http://protocol.vendor.example/protocol/privacy_policy.html"
                )
                startActivity(intent)
            }
        }

        // Ticking or unticking recomputes the button state as well.
        requireView().findViewById<CheckBox>(R.id.checkboxSwitch).apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                updateRegisterButton()
            }
        }

        requireView().findViewById<EditText>(R.id.userEmail).addTextChangedListener(mWatcher)
        requireView().findViewById<EditText>(R.id.userPhone).addTextChangedListener(mWatcher)

        // Labels depend on the language but keep phoneList's order, so the index in the selection
        // callback still matches.
        phonePicker.setPicker(
            if (LanguageUtils.isCNLanguage()) {
                phoneList.map { it.chinese_name + " " + it.phone_code }
            } else {
                phoneList.map { it.english_name + " " + it.phone_code }
            }
        )

        // Tapping the phone-code text opens the country picker.
        requireView().findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            phonePicker.show()
        }

        requireView().findViewById<EditText>(R.id.userVerifyCode).addTextChangedListener(mWatcher)
        requireView().findViewById<EditText>(R.id.userPassWord).addTextChangedListener(mWatcher)
    }

    /**
     * Returns the code section to its idle state after a mode switch.
     */
    private fun resetView() {
        requireView().findViewById<EditText>(R.id.userPassWord).text.clear()
        requireView().findViewById<EditText>(R.id.userVerifyCode).text.clear()
        timeButton.cancel()
        verifyCodeButton.text = resources.getString(R.string.verify_code)
        // Restores the label and clickability that the countdown may have changed, so a new code
        // can be requested at once.
        verifyCodeButton.isClickable = true
    }

    fun updateRegisterButton() {
        if (emailRegister) {
            requireView().findViewById<Button>(R.id.btn_register).isEnabled =
                requireView().findViewById<EditText>(R.id.userEmail).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.userVerifyCode).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.userPassWord).text.isNotEmpty()

        } else {
            requireView().findViewById<Button>(R.id.btn_register).isEnabled =
                requireView().findViewById<EditText>(R.id.userPhone).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.userVerifyCode).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.userPassWord).text.isNotEmpty()
        }

    }

    /*获取验证码*/
    private fun getVerifyCode() {
        // The countdown starts before the request and is not cancelled on failure, so the user
        // waits it out either way.
        timeButton.start()
        // Email mode sends only the address; phone mode also sends the tv_phone text as the phone
        // code.
        if (emailRegister) {
            HttpClient.emailVerifyCode(
                requireView().findViewById<EditText>(R.id.userEmail).text.toString(),
                VerifyType.REGISTER_CODE,
                object : HttpCallBack<Void> {
                    override fun onSuccess() {
                        // The reply can arrive after the user has left, so resources and
                        // requireActivity are touched only while an activity is attached and not
                        // finishing.
                        if (activity != null && !requireActivity().isFinishing) {
                            T.shortShow(resources.getString(R.string.send_success))
                        }

                    }

                    override fun onFailure(e: String) {
                        if (activity != null && !requireActivity().isFinishing) {
                            T.shortShow(
                                resources.getString(R.string.send_failed) + e
                            )
                        }
                    }
                }
            )
        } else {
            HttpClient.phoneVerifyCode(
                requireView().findViewById<EditText>(R.id.userPhone).text.toString(),
                VerifyType.REGISTER_CODE,
                requireView().findViewById<TextView>(R.id.tv_phone).text.toString(),
                object : HttpCallBack<Void> {
                    override fun onSuccess() {
                        if (activity != null && !requireActivity().isFinishing) {
                            T.shortShow(resources.getString(R.string.send_success))
                        }
                    }

                    override fun onFailure(e: String) {
                        if (activity != null && !requireActivity().isFinishing) {
                            T.shortShow(
                                resources.getString(R.string.send_failed) + e
                            )
                        }
                    }
                }
            )
        }
    }

    /*邮箱注册*/
    private fun emailRegister() {
        // Email is checked first, then password, and the first failure shows its message and
        // returns without a request. The code is not format-checked here; the button only requires
        // it to be non-empty.
        requireView().findViewById<EditText>(R.id.userEmail).let {
            if (!LoginChecker.checkEmail(it.text.toString())) {
                T.shortShow(resources.getString(R.string.email_valid))
                return
            }
        }

        requireView().findViewById<EditText>(R.id.userPassWord).let {
            if (!LoginChecker.checkPassword(it.text.toString())) {
                T.shortShow(resources.getString(R.string.password_valid))
                return
            }
        }

        val email = requireView().findViewById<EditText>(R.id.userEmail).text.toString()
        val userPassWord = requireView().findViewById<EditText>(R.id.userPassWord).text.toString()
        val verifyCode = requireView().findViewById<EditText>(R.id.userVerifyCode).text.toString()
        HttpClient.emailRegister(
            email = email,
            passwd = userPassWord,
            verifyCode = verifyCode,
            callBack = object :
                HttpCallBack<Void> {
                // On success the activity is cast to LoginActivity, so hosting this fragment in
                // any other activity throws at this point. The login fragment is opened and a
                // "Guitar" event is recorded through StatUtils.
                override fun onSuccess() {
                    if (activity != null && !requireActivity().isFinishing) {
                        T.shortShow(resources.getString(R.string.sign_success))
                        (activity as LoginActivity).openLoginFragment()
                        StatUtils.onEvent("Guitar")
                    }

                }

                // The server's error text is appended directly after the sign_failed string.
                override fun onFailure(e: String) {
                    if (activity != null && !requireActivity().isFinishing) {
                        T.shortShow(resources.getString(R.string.sign_failed) + e)
                    }
                }
            }
        )
    }

    /*手机号注册*/
    private fun phoneRegister() {
        // Phone mode checks the phone, then the code format, then the password, stopping at the
        // first failure.
        requireView().findViewById<EditText>(R.id.userPhone).let {
            if (!LoginChecker.checkPhone(it.text.toString())) {
                T.shortShow(resources.getString(R.string.phone_valid))
                return
            }
        }

        requireView().findViewById<EditText>(R.id.userVerifyCode).let {
            if (!LoginChecker.checkVerifyCode(it.text.toString())) {
                T.shortShow(resources.getString(R.string.verify_valid))
                return
            }
        }

        requireView().findViewById<EditText>(R.id.userPassWord).let {
            if (!LoginChecker.checkPassword(it.text.toString())) {
                T.shortShow(resources.getString(R.string.password_valid))
                return
            }
        }

        val phone = requireView().findViewById<EditText>(R.id.userPhone).text.toString()
        val verifyCode = requireView().findViewById<EditText>(R.id.userVerifyCode).text.toString()
        val userPassWord = requireView().findViewById<EditText>(R.id.userPassWord).text.toString()
        // Only the typed number is sent here; the tv_phone code is not passed to phoneRegister.
        HttpClient.phoneRegister(
            phone = phone,
            passwd = userPassWord,
            verifyCode = verifyCode,
            callBack = object : HttpCallBack<Void> {
                override fun onSuccess() {
                    if (activity != null && !requireActivity().isFinishing) {
                        T.shortShow(resources.getString(R.string.sign_success))
                        (activity as LoginActivity).openLoginFragment()
                        StatUtils.onEvent("Guitar")
                    }

                }

                override fun onFailure(e: String) {
                    if (activity != null && !requireActivity().isFinishing) {
                        T.shortShow(resources.getString(R.string.sign_failed) + e)
                    }
                }
            }
        )
    }

    /**
     * Cancels the countdown so it does not keep running after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeButton.cancel()
    }
}
