/*
 * Groups the home page's banner, fast and list entries into three separate lists.
 */
package com.obvotra.module_product.bean

data class StoreHomeBean(
    var banner: List<StoreHomeBannerBean>,
    var fast: List<StoreHomeFastBean>,
    var list: List<StoreHomeItemBean>
)
