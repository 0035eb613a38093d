package com.obvotra.module_product.bean

/**
 * 门店的基本信息
 */
data class StroeBaseBean(
    var suppliercate: List<StoreBaseCateBean>,
    var list: StoreBaseInfoBean
)
