package com.obvotra.module_user.bean

/**
 * Every field is a non-null String, so each value must be supplied when constructing.
 */
data class UserInfoBean(
        //头像地址
        var AvatarUrl: String,
        //表记
        var UserId: String,
        //用户名
        var TrueName: String,
        //手机号码
        var Mobile: String,
        //身份证号
        var IdCardNo: String,
        //省
        var Province: String,
        //市
        var City: String,
        //县
        var County: String,
        //详细地址
        var Address: String)
