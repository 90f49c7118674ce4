/*
 * Stateless format checks for login and registration input; each returns false on bad input rather
 * than throwing.
 */
package com.renralin.aerodrumkit.login

import java.util.regex.Pattern

object LoginChecker {

    fun checkPassword(password: String):Boolean {
        // Accepts 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" fails on length, and
        // "abc 123" fails on the space.
        if (password.length > 16 || password.length < 6) {
            return false
        }
        //校验有无特殊符号
        for (i in 0..password.length-1) {
            val ch = password[i]
            if (!(ch in '0'..'9' || ch in 'A'..'Z' || ch in 'a'..'z')) {
                return false
            }
        }
        return true
    }

    fun checkPhone(phone: String):Boolean {
        if (phone.isEmpty()) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(phone)
        // "[0-9]*" also matches an empty string, hence the check above; at least 7 digits are
        // needed, so "1234567" passes and "123456" fails.
        return isNum.matches() && phone.length > 6
    }

    fun checkEmail(email: String):Boolean {
        // Only needs an '@' somewhere, so "a@" passes.
        return email.contains('@')
    }

    fun checkVerifyCode(code:String):Boolean{
        if (code.isEmpty()) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(code)
        // Exactly six ASCII digits, for example "012345".
        return isNum.matches() && code.length == 6
    }
}
