/*
 * Binds the empty ProductDeatilD contract to BasePresenter; only inherited behaviour is present.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.mvp.contract.ProductDeatilDContract

class ProductDeatilDPresenter : BasePresenter<ProductDeatilDContract.View>(),
    ProductDeatilDContract.Presenter<ProductDeatilDContract.View> {
}
