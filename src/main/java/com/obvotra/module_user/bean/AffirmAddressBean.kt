package com.obvotra.module_user.bean

/**
 * 收货地址
 */
data class AffirmAddressBean(var id: String,
                             var receivename: String,
                             var mobile: String,
                             var province: String,
                             var city: String,
                             var county: String,
                             var address: String)
