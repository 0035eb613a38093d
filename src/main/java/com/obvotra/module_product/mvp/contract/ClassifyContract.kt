/*
 * Declares the view and presenter interfaces for classification data; the view receives a
 * ClassifyBean list or a hint message.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.ClassifyBean

interface ClassifyContract {
    interface View : BaseContract.BaseView {
        fun hint(message: String)

        fun setViewData(bean: List<ClassifyBean>)
    }

    interface Presenter<T> : BaseContract.BasePresenter<T>
}
