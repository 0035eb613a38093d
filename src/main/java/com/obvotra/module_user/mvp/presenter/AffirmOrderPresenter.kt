/*
 * Backs the order confirmation screen. getAffirmData (by ids) and nowBuy (by one product, style
 * and quantity) load confirmation data into setViewData. getOrder and getOrderNow submit a
 * parameter map and pass the returned payment data to setOrder. Each request uses an Api client
 * built on the shared Retrofit instance with a fixed base URL, subscribed on io, observed on the
 * main thread, and registered by addSubscription with the loading dialog. A status of "0" means
 * success; any other status shows the server's msg through hint and skips the success callback.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.AffirmBean
import com.obvotra.module_user.bean.OrderPayBean
import com.obvotra.module_user.mvp.contract.AffirmOrderContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AffirmOrderPresenter : BasePresenter<AffirmOrderContract.View>(),AffirmOrderContract.Presenter<AffirmOrderContract.View> {



    /**
     * Unlike the other requests here, a null body leaves the view untouched with no hint.
     */
    override fun getAffirmData(ids: String?) {
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()
            ?.create(Api::class.java)?.getAffirmData(ids)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        // The loading dialog from getMLoadingDialog is handed to the subscriber, as in the other
        // three requests here.
        addSubscription(observable, object : RxSubscribe<BaseBean<AffirmBean>>(this!!.getMLoadingDialog()) {
            override fun _Next(bean: BaseBean<AffirmBean>?) {
                if (bean == null) {
                    return
                }
                // Stopping on a non-"0" status means setViewData only ever receives data from a
                // successful response.
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                mView!!.setViewData(bean.data)
            }

            override fun _onError(message: String?) {
                // A null error message falls back to a fixed text, matching the explicit null
                // check in the other three error handlers.
                mView!!.hint(message ?: "网络异常")
            }
        })
    }

    /**
     * params goes to the Api exactly as the view built it; this presenter neither checks nor adds
     * keys.
     */
    override fun getOrder(params: HashMap<String, String>) {
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()
            ?.create(Api::class.java)?.getOrder(params)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        addSubscription(observable, object : RxSubscribe<BaseBean<OrderPayBean>>(this!!.getMLoadingDialog()) {
            override fun _Next(bean: BaseBean<OrderPayBean>?) {
                if (bean == null) {
                    // A null body shows a fixed hint here, unlike getAffirmData.
                    mView!!.hint("数据为空")
                    return
                }
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                // setOrder is reached only when the body is non-null and its status is "0".
                mView!!.setOrder(bean.data)
            }

            override fun _onError(message: String?) {
                if (message == null){
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }

    /**
     * Sends product, style and quantity, all as strings, in place of ids. The response has the
     * same AffirmBean shape and goes to the same setViewData as getAffirmData.
     */
    override fun nowBuy(proId: String, styleid: String, pronum: String) {
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()
            ?.create(Api::class.java)?.getAffirmDataNow(proId,styleid,pronum)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        addSubscription(observable, object : RxSubscribe<BaseBean<AffirmBean>>(this!!.getMLoadingDialog()) {
            override fun _Next(bean: BaseBean<AffirmBean>?) {
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                mView!!.setViewData(bean.data)
            }

            override fun _onError(message: String?) {
                if (message == null){
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }

    /**
     * Mirrors getOrder but calls getOrderNow, feeding the same setOrder callback, so the view
     * receives both results the same way.
     */
    override fun getOrderNow(params: HashMap<String, String>) {
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()
            ?.create(Api::class.java)?.getOrderNow(params)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        addSubscription(observable, object : RxSubscribe<BaseBean<OrderPayBean>>(this!!.getMLoadingDialog()) {
            override fun _Next(bean: BaseBean<OrderPayBean>?) {
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                mView!!.setOrder(bean.data)
            }

            // A missing message gets a fixed text, so hint is never given null from this handler.
            override fun _onError(message: String?) {
                if (message == null){
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }
}
