/*
 * Holds only a hint callback on the View and a Presenter with no methods beyond BasePresenter.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface StoreRecoverContract {
    interface View : BaseContract.BaseView {
        fun hint(msg:String)
    }

    interface Presenter<StoreRecoverContract> : BaseContract.BasePresenter<StoreRecoverContract>
}
