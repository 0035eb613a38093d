/*
 * Defines a view that replaces its NoticeBean list, appends to it, or shows a hint;
 * NoticeListPresenter replaces for page 1 and appends otherwise.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.NoticeBean

interface NoticeListContract {
    interface View : BaseContract.BaseView {
        fun hint(txt: String)
        fun setViewData(data: List<NoticeBean>)
        fun addViewData(data: List<NoticeBean>)
    }

    interface Presenter<T> : BaseContract.BasePresenter<T> {

    }
}
