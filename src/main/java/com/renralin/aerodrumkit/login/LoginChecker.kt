package com.renralin.aerodrumkit.login

import java.util.regex.Pattern

object LoginChecker {

    /**
     * Accepts 6 to 16 ASCII letters or digits only; "abc123" passes, while "abc 12" and "abc12"
     * fail.
     */
    fun checkPassword(str: String):Boolean {
        if (str.length > 16 || str.length < 6) {
            return false
        }
        //校验有无特殊符号
        for (i in 0..str.length-1) {
            val temp = str[i]
            if (!(temp in '0'..'9' || temp in 'A'..'Z' || temp in 'a'..'z')) {
                return false
            }
        }
        return true
    }

    /**
     * Digits only, at least 7 of them.
     */
    fun checkPhone(str: String):Boolean {
        if (str.isEmpty()) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return isNum.matches() && str.length > 6
    }

    fun checkEmail(str: String):Boolean {
        return str.contains('@')
    }

    /**
     * Exactly six digits.
     */
    fun checkVerifyCode(str:String):Boolean{
        if (str.isEmpty()) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return isNum.matches() && str.length == 6
    }
}
