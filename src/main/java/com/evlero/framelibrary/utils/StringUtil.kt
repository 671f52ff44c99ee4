package com.evlero.framelibrary.utils

object StringUtil {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** A mainland mobile number: 11 digits, starting with 1 then 3..9. */
    fun isPhone(phone: String): Boolean = PHONE.matches(phone)
}
