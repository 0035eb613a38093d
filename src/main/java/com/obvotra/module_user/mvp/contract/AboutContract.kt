/*
 * Pairs a View that receives four detail strings or a message with a Presenter whose getData
 * starts the load.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface AboutContract {

    interface View : BaseContract.BaseView {
        fun setViewData(name:String,mobile0:String,mobile1:String,address:String)
        fun hint(msg:String)
    }

    interface Presenter<AboutContract> : BaseContract.BasePresenter<AboutContract> {
        fun getData()
    }
}
