/*
 * Connects a product detail view with its presenter. The presenter loads details by a string id
 * and toggles collection by an integer id with isAdd. The view gets the loaded ProductDetailBean,
 * the collection result, hint text, or an exit request.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_product.bean.ProductDetailBean

/**
 * 商品详情
 */
interface ProductDetailsContract {
    interface View : BaseContract.BaseView {
        fun addCollectSuccess(isCollect: Boolean)
        fun hint(msg: String)
        fun setViewData(data: ProductDetailBean)
        fun exit()

    }

    interface Presenter<View> : BaseContract.BasePresenter<View> {
        fun getProductDetail(id: String)
        fun addCollect(id: Int, isAdd: Boolean)
    }
}
