/*
 * Loads home data and passes it to the view. getData creates a service from RetrofitUtils' api
 * with a fixed base URL, runs the request on io and observes on the main thread. An RxSubscribe
 * callback logs each result, then sends the data or the server message to the view. Nothing is
 * sent when mView is null.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.HomeBean
import com.obvotra.module_product.mvp.contract.HomeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter<HomeContract.View> {

    fun getData() {
        // A new service instance is built on every call rather than kept in a field.
        val observable = RetrofitUtils.getInstance().api.newBuilder()
            .baseUrl("https://www.api.example/")
            .build().create(Api::class.java)
            .getHomeData(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<HomeBean>>(mLoadingDialog) {

                override fun _Next(bean: BaseBean<HomeBean>?) {
                    // Logging runs before the mView check, so results are logged even when no view
                    // is attached.
                    LogUtils.log("HomePresenter", "_Next" + bean)
                    if (mView == null) return
                    if (bean == null) {
                        mView!!.hint("数据为空")

                    } else {
                        // Only status "0" counts as success; any other status shows the server's
                        // msg as a hint.
                        if (bean.status == "0") {
                            mView!!.setViewData(bean.data)
                        } else {
                            mView!!.hint(bean.msg)
                        }
                    }
                }

                override fun _onError(message: String?) {
                    LogUtils.log("HomePresenter", "_onError" + message)
                    if (mView == null) return
                    // A null message is replaced by a fixed network-error hint.
                    if (message == null) {
                        mView!!.hint("网络异常")
                    } else {
                        mView!!.hint(message)
                    }
                }
            })
    }
}
