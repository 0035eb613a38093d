/*
 * Sets up a product-detail section as a fragment with an MVP presenter. It creates its own
 * presenter and inflates its layout. Its view, other, refresh and load hooks are empty, so it
 * fetches and binds nothing.
 */
package com.obvotra.module_product.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.module_product.R
import com.obvotra.module_product.mvp.contract.ProductDeatilCContract
import com.obvotra.module_product.mvp.presenter.ProductDeatilCPresenter

/**
 * 商品顶额详情数据
 */
class ProductDeatilCFragment : BaseFragment<ProductDeatilCPresenter>(), ProductDeatilCContract.View {
    override fun createPresenter(): ProductDeatilCPresenter? = ProductDeatilCPresenter()

    /**
     * Passing false inflates the layout without attaching it to container, leaving attachment to
     * the fragment.
     */
    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.pro_fragment_product_detail_c, container , false)


    override fun initView(mRootView: View?) {

    }

    override fun initOther() {

    }

    override fun refreshData() {

    }

    override fun loadData() {
    }

}
