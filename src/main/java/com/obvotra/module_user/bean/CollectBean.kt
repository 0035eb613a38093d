/*
 * Holds one collected product's id, image, name, VIP price and collect id.
 */
package com.obvotra.module_user.bean

data class CollectBean(
        var id:String,
        var img:String,
        var proname:String,
        var vipprice:Double,
        var collectId:String
)
