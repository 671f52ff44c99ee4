/*
 * Serializable key/value base whose key and value getters ignore their backing fields and always
 * return absKey() and absValue().
 */
package com.dordanor.hpb.bean

import java.io.Serializable

abstract class KeyAndValueBean :Serializable{

    /**
     * Selection flag.
     */
    var isCheck :Boolean= false
    open var key :String = ""
    get() {return absKey()}
    var value : String = ""
    get() {return absValue()}

    abstract fun absKey(): String
    abstract fun absValue() : String
}
