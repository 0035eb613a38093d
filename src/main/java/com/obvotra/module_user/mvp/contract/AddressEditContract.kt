/*
 * Mirrors the add-address contract, but editAddress also takes the address id; replies come back
 * through editSuccess or hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface AddressEditContract {
    interface View : BaseContract.BaseView {
        fun editSuccess()
        fun hint(msg:String)
    }

    interface Presenter<AddressEditContract> : BaseContract.BasePresenter<AddressEditContract> {
        fun editAddress(id: String, name: String, mobile: String, cityInfo: String, info: String, check: Boolean)
    }
}
