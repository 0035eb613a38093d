/*
 * Fetches one store's details by id from the shop API and passes the returned data object straight
 * to the view. The call is run on the io scheduler, delivered on the Android main thread and
 * tracked through addSubscription with the loading dialog. The response is checked in order for a
 * detached view, a null body and a non-"0" status, and each failure ends with a hint instead of
 * data.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.StoreInfoBean
import com.obvotra.module_product.mvp.contract.StoreInfoContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreInfoPresenter : BasePresenter<StoreInfoContract.View>(), StoreInfoContract.Presenter<StoreInfoContract.View> {

    override fun getStoreInfo(id: String) {
        // A fresh Retrofit with its own base URL is built on every call from the one RetrofitUtils
        // holds.
        val observable = RetrofitUtils.getInstance().api
                .newBuilder()
                .baseUrl("https://www.shop.example/")
                .build()
                .create(Api::class.java)
                .getStoreInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<StoreInfoBean>>(mLoadingDialog) {
            override fun _Next(bean: BaseBean<StoreInfoBean>?) {
                if (mView == null) {
                    return
                }
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                // The data is handed over unchanged; no empty check is made here, unlike the list
                // presenter.
                mView!!.setViewData(bean.data)
            }

            // A null error message falls back to a fixed hint text.
            override fun _onError(message: String?) {
                if (mView == null) {
                    return
                }
                if (message != null) {
                    mView!!.hint(message)
                } else {
                    mView!!.hint("网络异常")
                }
            }
        })

    }
}
