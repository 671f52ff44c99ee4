/*
 * User profile built on AbsUser that adds personal, company, contact and verification fields, all
 * defaulting to empty strings.
 */
package com.dordanor.hpb.bean

import com.evlero.framelibrary.entities.AbsUser

class User(val id :String = "") : AbsUser() {
    private val userId = ""
    override fun getUserId(): String {
       // Returns the constructor id when it is non-empty; otherwise it falls back to userId, which
       // is always empty.
       return if (id.isNotEmpty()) id else userId
    }

    var professionaltitle :String = ""
    var department :String = ""
    var companyAddress :String = ""
    var company :String = ""
    var headerUrl :String = ""
    var mobile :String = ""
    var name :String = ""
    var nickname :String = ""
    var sex :String = ""
    var verifyState :String = ""
    var servicePhone :String = ""
}
