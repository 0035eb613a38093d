/*
 * Declares a presenter that loads store info by string id and a view that shows the resulting
 * StoreInfoBean or a hint.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.StoreInfoBean

interface StoreInfoContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: StoreInfoBean)
        fun hint(msg: String)
    }

    interface Presenter<View> : BaseContract.BasePresenter<View> {
        fun getStoreInfo(id: String)
    }
}
