/*
 * Declares a presenter that loads a store list page by key and cid, and a view that replaces the
 * list, appends to it, or shows a hint.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.StoreListBean

interface StoreListContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: List<StoreListBean>)
        fun addViewData(data: List<StoreListBean>)
        fun hint(message: String)
    }

    interface Presenter<T> : BaseContract.BasePresenter<T> {
        fun getStoreList(page: Int, key: String, cid: String)
    }
}
