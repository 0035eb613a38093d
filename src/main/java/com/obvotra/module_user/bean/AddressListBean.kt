package com.obvotra.module_user.bean

/**
 * 地址列表
 */
data class AddressListBean(var addresslist: MutableList<AddressBean>,
                           var total: String)
