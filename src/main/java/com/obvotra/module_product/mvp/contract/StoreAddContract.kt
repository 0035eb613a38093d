/*
 * Connects a store-creation form to its presenter. getStoreBase fills the view with StroeBaseBean
 * data, and addStore sends every form field as a string.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.StroeBaseBean

interface StoreAddContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: StroeBaseBean)
        fun hint(message: String)
        fun success()
    }

    interface Presenter<View> : BaseContract.BasePresenter<View> {
        /**
         * Both password fields and both coordinates are passed as strings; the parameter list
         * alone does not show where they are checked.
         */
        fun addStore(introduceId: String, name: String, mobile: String, cateId: String, province: String, city: String, area: String, address: String, pwd1: String, pwd2: String, logoPath: String, bannerPath: String, remark: String, lat: String, lng: String)
        fun getStoreBase()
    }
}
