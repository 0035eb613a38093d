/*
 * Binds NoticeBean entries to one of two notice layouts, left or right, which the library picks
 * from each item's type, so that type must be ITEM_LEFT or ITEM_RIGHT for a layout to exist. Both
 * branches fill the same three views with the date part of addDate, the notice title and the
 * assistant title, so only the layout differs between them.
 */
package com.obvotra.module_product.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.NoticeBean

class NoticeListAdapter(data: ArrayList<NoticeBean>) : BaseMultiItemQuickAdapter<NoticeBean, BaseViewHolder>(data) {
    companion object {
        /**
         * These type codes are what the beans must report; they key the layouts registered in
         * init.
         */
        const val ITEM_LEFT = 1001
        const val ITEM_RIGHT = 1002
    }

    init {
        addItemType(ITEM_LEFT, R.layout.pro_adapter_notice_left)
        addItemType(ITEM_RIGHT, R.layout.pro_adapter_notice_right)
    }

    override fun convert(helper: BaseViewHolder?, item: NoticeBean?) {
        if (helper == null)return
        if (item  == null) return
        when(helper.itemViewType){
            ITEM_LEFT->{
                // keep only the date part before the first space; a date without a space is kept whole
                val tempStr = item.addDate
                val index = tempStr.indexOf(" ")
                val date = if (index < 0) tempStr else tempStr.substring(0,index)
                helper.setText(R.id.pro_adapter_notice_date,date)
                helper.setText(R.id.pro_adapter_notice_title,item.noticeTitle)
                helper.setText(R.id.pro_adapter_notice_hint,item.assistantTitle)
            }
            ITEM_RIGHT->{
                val tempStr = item.addDate
                // Same date cut as the left branch: for example "abc def" has its first space at
                // index 3, so the row shows "abc".
                val index = tempStr.indexOf(" ")
                val date = if (index < 0) tempStr else tempStr.substring(0,index)
                helper.setText(R.id.pro_adapter_notice_date,date)
                helper.setText(R.id.pro_adapter_notice_title,item.noticeTitle)
                helper.setText(R.id.pro_adapter_notice_hint,item.assistantTitle)
            }
        }
    }
}
