/*
 * Binds one logistics trace entry per row, showing its datetime and remark. The row at adapter
 * position 0 is styled apart from the rest: a hidden top line, text_5 colors and the first
 * background, while later rows get a visible line, text_9 colors and the normal background.
 */
package com.obvotra.module_user.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.OrderTraceBean

class OrderTraceAdapter : BaseQuickAdapter<OrderTraceBean, BaseViewHolder>(R.layout.user_adapter_order_trace) {
    override fun convert(helper: BaseViewHolder?, item: OrderTraceBean?) {
        if (helper != null && item != null) {
            val bot = helper.getView<TextView>(R.id.user_adapter_order_trace_bot)
            val tvTime = helper.getView<TextView>(R.id.user_adapter_order_trace_top_time)
            val tvDesc = helper.getView<TextView>(R.id.user_adapter_order_trace_top_desc)
            // Both branches set the line, both text colors and the background, because a holder
            // can be recycled between the first and later positions and would otherwise keep the
            // other style.
            if (helper.adapterPosition == 0) {
                helper.getView<View>(R.id.user_adapter_order_trace_top_line).visibility = View.INVISIBLE
                tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_5))
                tvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.text_5))
                bot.setBackgroundResource(R.drawable.user_order_trace_first)
            } else {
                helper.getView<View>(R.id.user_adapter_order_trace_top_line).visibility = View.VISIBLE
                tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_9))
                tvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.text_9))
                bot.setBackgroundResource(R.drawable.user_order_trace_normal)
            }
            tvTime.text = item.datetime
            tvDesc.text = item.remark
        }
    }
}
