/*
 * Stores app settings, user and login data, and paired device names and addresses in one private
 * SharedPreferences file. init must run before any accessor, because the preferences field is
 * lateinit and throws otherwise. Each public accessor maps to a fixed key and goes through the
 * typed helpers at the bottom, which commit each write synchronously. Getters fall back to a
 * per-key default when the key was never written.
 */
package com.renralin.aerodrum_base.database

import android.content.Context
import android.content.SharedPreferences

object SPUtils {
    private val SPNAME = "DrumKit"
    /**
     * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Opens the file named by SPNAME in private mode; calling it again replaces the reference.
     */
    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE)
    }


    /**
     * 是否为第一次安装
     */
    private val FirstInstall_Main= "FirstInstall_Main"

    /**
     * setFirstInstall and isFirstInstall both use this key, separate from FirstInstall_Main.
     */
    private val FirstInstall_Video = "First_Install_Video"

    /**
     * Writes true only; no member of this object writes false to this key, so once set
     * isFirstInstall stays true.
     */
    fun setFirstInstall() {
        setBoolean(FirstInstall_Video, true)
    }

    /**
     * False until setFirstInstallMain has run, because the default is false.
     */
    fun isFirstInstallMain(): Boolean {
        return getBoolean(FirstInstall_Main, false)
    }
    fun setFirstInstallMain() {
        setBoolean(FirstInstall_Main, true)
    }


    /**
     * 用户是否登陆
     *
     */
    private val IS_LOGIN = "isLogin"
    fun setLogin(login: Boolean) {
        setBoolean(IS_LOGIN, login)
    }

    /**
     * Reads the key written by setFirstInstall, so it is false on a fresh install until that call.
     */
    val isFirstInstall: Boolean
        get() = getBoolean(FirstInstall_Video, false)


    /**
     * False when setLogin has never been called.
     */
    val isLogin: Boolean
        get() = getBoolean(IS_LOGIN, false)

    /**
     * 用户信息
     */

    private val USER_INFO = "userInfo"
    /**
     * Empty string when no user info is stored.
     */
    val userInfo: String
        get() = getString(USER_INFO)

    fun setUserInfo(userInfo: String) {
        setString(USER_INFO, userInfo)
    }

    /**
     * 用户id
     */
    private val USER_ID = "userId"
    /**
     * Stored as an int; userId reads it back with 0 when absent.
     */
    fun setUserId(userId: Int) {
        setInt(USER_ID, userId)
    }

    /**
     * 音乐接口usertoken
     */
    private val Music_UserToken = "Music_UserToken"
    /**
     * Reads give an empty string until a token is set.
     */
    var musicUserToken: String
        get() = getString(Music_UserToken)

        set(token) = setString(Music_UserToken, token)

    /**
     * 用户id
     */
    val userId: Int
        get() = getInt(USER_ID, 0)


    /**
     * 用户名
     */
    private val USER_NAME = "userName"
    fun setUserName(userName: String) {
        setString(USER_NAME, userName)
    }

    /**
     * 用户头像
     */
    private val HEAD_URI="headuri"
    fun setHeadUri(head_uri: String) {
        setString(HEAD_URI, head_uri)
    }

    /**
     * Empty string until setHeadUri stores a value.
     */
    fun getHeadUri(): String {
        return getString(HEAD_URI, "")
    }
    /**
     * 用户名
     */
    val userName: String
         /**
          * Empty string when no name has been saved.
          */
         get () {
            return getString(USER_NAME, "")
        }


    /**
     * 用户token
     */
    private val USER_TOKEN = "userToken"
    fun setUserToken(token: String) {
        setString(USER_TOKEN, token)
    }

    /**
     * Empty string when no token is stored, never null.
     */
    val userToken: String
        get() = getString(USER_TOKEN, "")


    /**
     * 版本校验记录
     */
    private val Version_CHECK = "VersionCheck"
    /**
     * The value is kept as a string; no parsing or comparison happens here.
     */
    fun setVersionCheck(time: String) {
        setString(Version_CHECK, time)
    }

    fun getVersionCheck(): String {
        return getString(Version_CHECK, "")
    }

    /**
     * 蓝牙校验记录
     */
    private val BlueTooth_CHECK = "BlueToothCheck"
    fun setBlueToothCheck(time: String) {
        setString(BlueTooth_CHECK, time)
    }

    fun getBlueToothCheck(): String {
        return getString(BlueTooth_CHECK, "")
    }

    /**
     * 耳机提醒已确认
     */
    private val EAR_PHONE = "EarPhone"
    /**
     * Writes true only; nothing in this object resets it.
     */
    fun setEarPhone() {
        setBoolean(EAR_PHONE, true)
    }

    /**
     * 蓝牙是否开启过帮助视频
     */
    private val BLUE_SHOW = "BLUE_SHOW"
    fun setBlueVideo(show: Boolean) {
        setBoolean(BLUE_SHOW, show)
    }

    /**
     * False until setBlueVideo(true) has been called.
     */
    fun getBlueVideo(): Boolean {
        return getBoolean(BLUE_SHOW, false)
    }

    /**
     * 连接设备的名称
     */
    private val BAND_DEVICE_ONE_ADDRESS_NAME = "bandOneAddressName"
    private val BAND_DEVICE_TWO_ADDRESS_NAME = "bandTwoAddressName"
    private val DRUM_LEFT_DEVICE_ADDRESS_NAME = "drumLeftAddressName"
    private val DRUM_RIGHT_DEVICE_ADDRESS_NAME = "drumRightAddressName"
    /**
     * Four slots, two band devices and a left and right drum, each have a name key here and a
     * separate address key below, so name and address are saved independently.
     */
    fun setAeroDeviceName(name: String) {
        setString(BAND_DEVICE_ONE_ADDRESS_NAME, name)
    }

    fun setAeroTwoDeviceName(name: String) {
        setString(BAND_DEVICE_TWO_ADDRESS_NAME, name)
    }

    fun getAeroDeviceName(): String {
        return getString(BAND_DEVICE_ONE_ADDRESS_NAME, "")
    }

    fun getAeroTwoDeviceName(): String {
        return getString(BAND_DEVICE_TWO_ADDRESS_NAME, "")
    }

    fun setDrumLeftDeviceName(name: String) {
        setString(DRUM_LEFT_DEVICE_ADDRESS_NAME, name)
    }

    fun getDrumLeftDeviceName(): String {
        return getString(DRUM_LEFT_DEVICE_ADDRESS_NAME, "")
    }

    fun setDrumRightDeviceName(name: String) {
        setString(DRUM_RIGHT_DEVICE_ADDRESS_NAME, name)
    }

    fun getDrumRightDeviceName(): String {
        return getString(DRUM_RIGHT_DEVICE_ADDRESS_NAME, "")
    }
    /**
     * 连接设备的地址
     */
    private val BAND_DEVICE_ONE_ADDRESS = "bandOneAddress"
    private val BAND_DEVICE_TWO_ADDRESS = "bandTwoAddress"
    private val DRUM_LEFT_DEVICE_ADDRESS = "drumLeftAddress"
    private val DRUM_RIGHT_DEVICE_ADDRESS = "drumRightAddress"
    /**
     * Pairs with setAeroDeviceName; saving the address does not update the name.
     */
    fun setAeroDevice(address: String) {
        setString(BAND_DEVICE_ONE_ADDRESS, address)
    }

    fun setAeroTwoDevice(address: String) {
        setString(BAND_DEVICE_TWO_ADDRESS, address)
    }

    /**
     * Empty string means no address has been stored for this slot.
     */
    fun getAeroDevice(): String {
        return getString(BAND_DEVICE_ONE_ADDRESS, "")
    }

    fun getAeroTwoDevice(): String {
        return getString(BAND_DEVICE_TWO_ADDRESS, "")
    }

    fun setDrumLeftDevice(address: String) {
        setString(DRUM_LEFT_DEVICE_ADDRESS, address)
    }

    fun getDrumLeftDevice(): String {
        return getString(DRUM_LEFT_DEVICE_ADDRESS, "")
    }

    fun setDrumRightDevice(address: String) {
        setString(DRUM_RIGHT_DEVICE_ADDRESS, address)
    }

    fun getDrumRightDevice(): String {
        return getString(DRUM_RIGHT_DEVICE_ADDRESS, "")
    }

    /**
     * AeroBand方向开关
     */
    private val BAND_VECTOR = "BandVector"
    /**
     * Defaults to true when never set, as do the drum, force and light switches below.
     */
    var bandVector: Boolean
        get() = getBoolean(BAND_VECTOR, true)
        set(isOpen) {
            setBoolean(BAND_VECTOR, isOpen)
        }

    /**
     * Drum方向开关
     */
    private val DRUM_VECTOR = "DrumVector"
    var drumVector: Boolean
        get() = getBoolean(DRUM_VECTOR, true)
        set(isOpen) {
            setBoolean(DRUM_VECTOR, isOpen)
        }

    /**
     * Aeroband力度曲线
     */
    private val BAND_FORCE = "bandForce"
    var bandForce: Boolean
        get() = getBoolean(BAND_FORCE, true)
        set(isOpen) {
            setBoolean(BAND_FORCE, isOpen)
        }

    /**
     * Drum力度曲线
     */
    private val DRUM_FORCE = "DrumForce"
    var drumForce: Boolean
        get() = getBoolean(DRUM_FORCE, true)
        set(isOpen) {
            setBoolean(DRUM_FORCE, isOpen)
        }

    /**
     * drum灯光效果
     */
    private val DRUM_LIGHT = "DrumLight"
    var drumLight: Boolean
        get() = getBoolean(DRUM_LIGHT, true)
        set(isOpen) {
            setBoolean(DRUM_LIGHT, isOpen)
        }

    /**
     * Drum音源
     */
    private val DRUM_SOURCE = "DrumSource"
    /**
     * Defaults to "StandardDrum" when no source has been saved.
     */
    var drumSource: String
        get() = getString(DRUM_SOURCE, "StandardDrum")
        set(mode) {
            setString(DRUM_SOURCE, mode)
        }

    /**
     * app语言
     */
    private val LANGUAGE = "Language"
    /**
     * Empty string until a language is saved.
     */
    var  language: String
        get() = getString(LANGUAGE)

        set(language) {
            setString(LANGUAGE, language)
        }

    /**
     *  系统语言
     */
    private val SYSTEM_LANGUAGE= "System_Language"
    /**
     * Empty string until a system language is saved.
     */
    var systemLanguage: String
        get() = getString(SYSTEM_LANGUAGE)

        set(language) {
            setString(SYSTEM_LANGUAGE, language)
        }

        /**
     *  系统国家
     */
    private val SYSTEM_COUNTRY= "System_Country"
    /**
     * Empty string until a country is saved.
     */
    var country: String
        get() = getString(SYSTEM_COUNTRY)

        set(country) {
            setString(SYSTEM_COUNTRY, country)
        }

    /**
     * 主和弦
     */

    fun getMasterChords(): String {
        // Uses an inline key rather than a field; returns the default "ABCDEFG#" until
        // setMasterChords saves a value.
        return getString("MASTER_CHORDS", "ABCDEFG#")
    }

    fun setMasterChords(masterChords: String) {
        setString("MASTER_CHORDS", masterChords)
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored.
     */
    private fun setString(key: String, value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // The non-null default keeps the !! from failing for absent keys; a key that holds a
        // non-string value throws ClassCastException.
        return sharedPreferences.getString(key, defaultValue)!!
    }

    private fun setBoolean(key: String, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Defaults to false unless the caller passes another default, as the direction, force and
     * light switches do with true.
     */
    private fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return  sharedPreferences.getBoolean(key, defaultValue)
    }

    /**
     * Public, unlike the string and boolean setters, so other code can store ints under its own
     * keys.
     */
    fun setInt(key: String, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    /**
     * Same synchronous commit as the other setters; getLong returns 0 when the key is absent.
     */
    fun setLong(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.commit()
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }
}
