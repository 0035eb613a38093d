/*
 * Groups AffirmProductBean entries in voo under one supid and supname, with its own pronum.
 */
package com.obvotra.module_user.bean

data class AffirmStoreBean(
        var pronum: Int,
        var supid: String,
        var supname: String,
        var sspp: String,
        var voo: List<AffirmProductBean>
)
