/*
 * Covers a paged list of CollectBean items, where setViewData replaces, addViewData appends, and
 * success and hint report other outcomes, while the Presenter declares no methods.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.CollectBean

interface CollectContract {

    interface View : BaseContract.BaseView {
        fun addViewData(data:List<CollectBean>)
        fun setViewData(data: List<CollectBean>)
        fun success()
        fun hint(msg:String)
    }

    interface Presenter<CollectContract> : BaseContract.BasePresenter<CollectContract>
}
