/*
 * Holds the whole home-page payload: search keywords, the banner, fast and earead advert lists, a
 * notice block, a supplier advert string and the goods list.
 */
package com.obvotra.module_product.bean

class HomeBean {
    var keywords: List<String> = mutableListOf()
    var banner: List<HomeAdvertBean> = mutableListOf()
    var fast: List<HomeAdvertBean> = mutableListOf()
    /**
     * Stays null until a notice block is assigned, unlike the other fields, which start empty.
     */
    var noticelist: HomeNoticeBean?=null
    var earead: List<HomeAdvertBean> = mutableListOf()
    var supplierad: String =""
    var goods: List<HomeGoodBean> = mutableListOf()


    override fun toString(): String {
        return "HomeBean(keywords=$keywords, banner=$banner, fast=$fast, noticelist=$noticelist, earead=$earead, supplierad='$supplierad', goods=$goods)"
    }


}
