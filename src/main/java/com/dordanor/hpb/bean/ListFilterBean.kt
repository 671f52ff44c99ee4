/*
 * Filter option whose key is its id and whose value is its name, through KeyAndValueBean's
 * abstract hooks.
 */
package com.dordanor.hpb.bean

import java.io.Serializable

class ListFilterBean(var id : String ="",var name :String ="") : KeyAndValueBean(),Serializable{
    override fun absKey(): String {
        return id
    }

    override fun absValue(): String {
       return name
    }
}
