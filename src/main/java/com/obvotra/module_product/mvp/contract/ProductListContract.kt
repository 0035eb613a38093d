/*
 * Declares a product list view that shows failure text, replaces its items or appends items, and a
 * presenter that loads one page.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.ProductListItemBean

interface ProductListContract {
    interface View : BaseContract.BaseView {
        fun fail(msg: String)
        fun setViewData(data_list: List<ProductListItemBean>)
        fun addViewData(dataList: List<ProductListItemBean>)
    }

    interface Presenter<T> : BaseContract.BasePresenter<T> {
        /**
         * Callers choose the page; the view contract has setViewData for replacing the list and
         * addViewData for appending to it.
         */
        fun getProductList(key: String, cid: String, sort: Int, page: Int, isHit: Int)
    }
}
