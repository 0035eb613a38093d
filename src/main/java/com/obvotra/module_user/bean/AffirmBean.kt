/*
 * Keeps a pvtotal string, a price total and a count total together with lists of AffirmAddressBean
 * and AffirmStoreBean entries.
 */
package com.obvotra.module_user.bean

data class AffirmBean(
        var pvtotal: String,
        var pricetotal: Double,
        var counttotal: Int,
        var relist: List<AffirmAddressBean>,
        var groupcart: List<AffirmStoreBean>
)
