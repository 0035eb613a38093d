/*
 * Holds one message's id, title, content, sender, type name and date.
 */
package com.obvotra.module_user.bean

data class MessageBean(
    var id: Int,
    var messageTitle: String,
    var messageContent: String,
    var sendUser: String,
    var typeName: String,
    var addDate: String
)
