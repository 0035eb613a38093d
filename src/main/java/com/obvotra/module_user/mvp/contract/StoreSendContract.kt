/*
 * send takes name, num and remark strings, and the View hears back through success or hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface StoreSendContract {
    interface View : BaseContract.BaseView {
        fun success()
        fun hint(message:String)
    }

    interface Presenter<StoreSendContract> : BaseContract.BasePresenter<StoreSendContract> {
        fun send(name: String, num: String, remark: String)
    }
}
