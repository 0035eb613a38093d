/*
 * Holds the home notice block: a notice advert string, its list of notice items, and a separate
 * noticeList of MarqueeView beans meant to feed that widget.
 */
package com.obvotra.module_product.bean

import com.obvotra.lib_common.widget.MarqueeView

class HomeNoticeBean {

    var noticead: String="" //公告
    var list: List<HomeNoticeItemBean> = mutableListOf() //数据

    //临时的 专门配合 marqueeView 控件做的数据
    var noticeList: ArrayList<MarqueeView.MarqueeBean> = arrayListOf()


    /**
     * Leaves noticeList out of the printed text.
     */
    override fun toString(): String {
        return "HomeNoticeBean(noticead='$noticead', list=$list)"
    }

    /**
     * One notice entry, with an id and a title that both start empty.
     */
    class HomeNoticeItemBean {
        var id: String=""
        var noticeTitle: String=""

        override fun toString(): String {
            return "HomeNoticeItemBean(id='$id', noticeTitle='$noticeTitle')"
        }
    }
}
