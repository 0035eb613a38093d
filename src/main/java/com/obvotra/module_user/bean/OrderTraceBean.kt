/*
 * Plain data holder pairing a trace entry's remark text with its datetime string.
 */
package com.obvotra.module_user.bean

data class OrderTraceBean(
    var remark: String,
    var datetime: String
)
