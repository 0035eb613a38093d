/*
 * getStoreBase loads a StroeBaseBean for setViewData, and the View also has exit and hint
 * callbacks for other outcomes.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.StroeBaseBean

interface StoreHomeContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data:StroeBaseBean)
        fun exit()
        fun hint(msg:String)
    }

    interface Presenter<StoreHomeContract> : BaseContract.BasePresenter<StoreHomeContract> {
        fun getStoreBase()
    }
}
