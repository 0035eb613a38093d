/*
 * Binds the empty ProductDeatilC contract to BasePresenter; only inherited behaviour is present.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.mvp.contract.ProductDeatilCContract

class ProductDeatilCPresenter : BasePresenter<ProductDeatilCContract.View>(),
    ProductDeatilCContract.Presenter<ProductDeatilCContract.View> {
}
