package com.obvotra.module_user.bean

/**
 * 个人用户参数实体类
 */
data class UserBean(
    var UserId : String,
    var userType : String,
    var Mobile : String,
    var TrueName : String,
    var Nickname : String,
    //头像
    var AvatarUrl : String,
    var Umoney : Double,
    var Pv : Double,
    var IdCardNo : String,
    var wait_pay : Int,
    var wait_sent_packet : Int,
    var wait_get_packet : Int,
    var wait_judge : Int,
    var Province : String,
    var City : String,
    var County : String,
    var Address : String
)
