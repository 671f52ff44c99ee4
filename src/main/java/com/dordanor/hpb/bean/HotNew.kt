/*
 * Hot-news item that acts as a CharSequence by handing length, indexing, slicing and toString to
 * its title, so it can be passed wherever text is expected.
 */
package com.dordanor.hpb.bean

open class HotNew(val id :String,val title :String) : CharSequence{
    override val length: Int
        get() = title.length

    /**
     * Out-of-range indexes throw exactly as title would.
     */
    override fun get(index: Int): Char {
        return title[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return title.subSequence(startIndex, endIndex)
    }

    override fun toString(): String {
        return title
    }
}
