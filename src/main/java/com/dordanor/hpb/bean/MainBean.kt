/*
 * Bundles banner, hot-news, target and consult lists into a single holder.
 */
package com.dordanor.hpb.bean

open class MainBean(val banners :List<Banner>,val hotNews :List<HotNew>,
val targets :List<TargetBean>,val consults :List<Consult>) {

}
