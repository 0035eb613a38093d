/*
 * Describes one notice with its title, content, subtitle and date; it is Serializable and can be
 * shown in a multi-type list.
 */
package com.obvotra.module_product.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class NoticeBean(
    var noticeTitle: String,//公告标题
    var noticeContent: String,//公告内容
    var assistantTitle: String,//辅助标题
    var addDate: String,//时间
    var type: Int
) : Serializable, MultiItemEntity {
    /**
     * The constructor's type value doubles as the adapter's view type.
     */
    override fun getItemType(): Int {
        return type
    }
}
