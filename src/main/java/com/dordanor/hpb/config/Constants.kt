/*
 * Holds string keys for address editing, collection editing and the order-comment camera.
 */
package com.dordanor.hpb.config

object Constants {
    /**
     * 我的-地址编辑
     */
    const val Receiver_Location = "Receiver_Location"

    /**
     * 我的-藏品编辑
     */
    const val Collection_Edit = "Collection_Edit"

    const val GoodsOrderComment_Camera="GoodsOrderComment_Camera"

}
