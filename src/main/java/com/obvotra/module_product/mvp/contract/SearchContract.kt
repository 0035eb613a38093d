/*
 * Declares a view that only shows hint messages, and a presenter with no members beyond
 * BaseContract's.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface SearchContract {
    interface View : BaseContract.BaseView {
        fun hint(msg: String)
    }

    interface Presenter<View> : BaseContract.BasePresenter<View> {

    }
}
