/*
 * Base of signed-in users; MyApplication.loginUserId reads getUserId().
 */
package com.evlero.framelibrary.entities

import java.io.Serializable

abstract class AbsUser : Serializable {
    abstract fun getUserId(): String
}
