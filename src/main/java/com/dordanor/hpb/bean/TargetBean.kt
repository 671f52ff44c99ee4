/*
 * Plain holder for a target listing's display fields, all kept as strings.
 */
package com.dordanor.hpb.bean

open class TargetBean(val id :String,val imgUrl :String,val title :String,
val city :String,val type :String,val startPrice :String,val reservationState :String,
    val auctionState :String)
