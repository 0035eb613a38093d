/*
 * Pairs a view that shows one HomeBean or a hint text with a presenter type that adds nothing to
 * BaseContract's members.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.HomeBean

interface HomeContract {
    interface View : BaseContract.BaseView {
        fun hint(txt: String)
        fun setViewData(homeBean: HomeBean)
    }

    interface Presenter<T> : BaseContract.BasePresenter<T> {

    }
}
