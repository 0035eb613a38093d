/*
 * Lets a presenter look up a style id from a product id and two style names and add a product to
 * the cart. The same isAdd flag appears in the lookup request and in the view's setStyleId
 * callback.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface ProductDeatilHContract {
    interface View : BaseContract.BaseView {
        fun setStyleId(styleid: String, isAdd: Boolean)
        fun hint(msg: String)
    }

    interface Presenter<View> : BaseContract.BasePresenter<View> {
        fun getStyleId(proid: Int, styleName1: String, styleName2: String, isAdd: Boolean)
        fun addCart(proid: Int, styleid: String, pronum: Int)
    }
}
