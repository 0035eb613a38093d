/*
 * Links an add-address form to a Presenter that receives the entered fields plus a check flag and
 * answers through addSuccess or hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface AddressAddContract {
    interface View : BaseContract.BaseView {
        fun addSuccess()
        fun hint(msg:String)
    }

    interface Presenter<AddressAddContract> : BaseContract.BasePresenter<AddressAddContract> {
        fun addAddress(name: String, mobile: String, cityInfo: String, info: String, check: Boolean)
    }
}
