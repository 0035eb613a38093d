/*
 * Declares a View that lists OrderTraceBean entries or shows a message, and a Presenter with no
 * methods beyond BasePresenter.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.OrderTraceBean

interface OrderTraceContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data:List<OrderTraceBean>)
        fun hint(msg:String)
    }

    interface Presenter<OrderTraceContract> : BaseContract.BasePresenter<OrderTraceContract>
}
