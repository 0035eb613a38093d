/*
 * Fills each message row with the title, date, type name and content, with no click handling and
 * no formatting beyond a fixed label on the content.
 */
package com.obvotra.module_user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.MessageBean

class MessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.user_adapter_message) {

    override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
        if (helper == null) return
        if (item == null) return

        helper.setText(R.id.user_adapter_message_name,item.messageTitle)
        helper.setText(R.id.user_adapter_message_time,item.addDate)
        // The content goes in through a string template, so a null messageContent would show as
        // the literal text null.
        helper.setText(R.id.user_adapter_message_content,"留言内容：${item.messageContent}")
        helper.setText(R.id.user_adapter_message_type,item.typeName)
    }
}
