/*
 * Declares a presenter that loads one page of store home data and a view that receives it as a
 * mixed MultiItemEntity list, or a hint.
 */
package com.obvotra.module_product.mvp.contract

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.mvp.BaseContract
import java.util.ArrayList

interface StoreHomeContract {
    interface View : BaseContract.BaseView {
        fun setViewData(list: ArrayList<MultiItemEntity>)
        fun hint(message: String)
    }

    interface Presenter<View> : BaseContract.BasePresenter<View> {
        fun getStoreHomeData(page: Int)
    }
}
