/*
 * Pages MessageBean items, with getData taking a page number and the View either replacing its
 * list through setViewData or extending it through addViewData.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.MessageBean

interface MessageContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data:List<MessageBean>)
        fun addViewData(data:List<MessageBean>)
        fun hint(msg:String)
    }

    interface Presenter<MessageContract> : BaseContract.BasePresenter<MessageContract> {
        fun getData(page: Int)
    }
}
