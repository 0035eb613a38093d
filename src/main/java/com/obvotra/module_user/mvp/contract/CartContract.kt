/*
 * Declares cart View callbacks for a CartBean load, per-row delete and amount-change results keyed
 * by position or item, and fail for errors.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.CartBean
import com.obvotra.module_user.bean.CartGoodBean

interface CartContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: CartBean)
        fun delSuccess(position:Int,item:CartGoodBean)
        fun updateAmountFail(position: Int)
        fun updateAmountSuccess(item:CartGoodBean,amount:Int)
        fun fail(msg:String)
    }

    /**
     * The Presenter adds no methods beyond BasePresenter.
     */
    interface Presenter<CartContract> : BaseContract.BasePresenter<CartContract>
}
