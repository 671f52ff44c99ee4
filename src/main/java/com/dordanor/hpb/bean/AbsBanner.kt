/*
 * Contract for banner items: exposes the image URI a banner displays.
 */
package com.dordanor.hpb.bean

interface AbsBanner {
    val imgUri :String
}
