/*
 * Tab descriptor for the FlycoTabLayout library's CustomTabEntity, supplying a title plus separate
 * icon values for the selected and unselected states.
 */
package com.dordanor.hpb.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Both icon Ints are returned unchanged by their getters.
 */
class TabEntity(var title :String,private val selectedIcon :Int, private val unSelectedIcon :Int) : CustomTabEntity{
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
       return  unSelectedIcon
    }
}
