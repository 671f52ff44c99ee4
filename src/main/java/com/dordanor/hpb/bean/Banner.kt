/*
 * Concrete banner that surfaces its image URL as imgUri and carries a link URL.
 */
package com.dordanor.hpb.bean

open class Banner(private val imgUrl :String,val linkUrl :String) : AbsBanner{
    override val imgUri: String
        get() = imgUrl

}
