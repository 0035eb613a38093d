/*
 * Connects a paged address list to its Presenter, where page loads end in setViewData or
 * addViewData and delete and default calls carry a list position for the View's row update.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.AddressBean

interface AddressListContract {
    interface View : BaseContract.BaseView {
        fun setViewData(index:Int, addresslist:List<AddressBean>)
        fun addViewData(addresslist:List<AddressBean>)
        fun delSuccess(position:Int)
        fun defaultSuccess(position:Int)
        fun hint(message:String?)
    }

    interface Presenter<AddressListContract> : BaseContract.BasePresenter<AddressListContract> {
        fun getAddressData(page: Int)
        fun delAddress(position: Int, id: String)
        /**
         * Takes id before position, the reverse of delAddress, so callers must watch argument
         * order.
         */
        fun setDefault(id: String, position: Int)
    }
}
