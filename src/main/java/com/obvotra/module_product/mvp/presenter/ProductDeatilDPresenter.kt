package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.mvp.contract.ProductDeatilHContract

/**
 * Adds no members; all behaviour comes from BasePresenter.
 */
class ProductDeatilDPresenter : BasePresenter<ProductDeatilHContract.View>(),
    ProductDeatilHContract.Presenter<ProductDeatilHContract.View> {
}
