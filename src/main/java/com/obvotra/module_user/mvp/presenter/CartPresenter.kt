/*
 * Drives the shopping-cart screen through three independent requests: load the cart, change one
 * item's quantity, and delete one item. Each request runs on the IO scheduler, and its result is
 * delivered on the main thread to callbacks that call CartContract.View. The callbacks read a
 * status field, and only "0" counts as success. No state is kept between calls, so the methods can
 * be called in any order; the row position and item passed in are handed back to the view
 * unchanged.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.CartBean
import com.obvotra.module_user.bean.CartGoodBean
import com.obvotra.module_user.mvp.contract.CartContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class CartPresenter : BasePresenter<CartContract.View>(), CartContract.Presenter<CartContract.View> {
    fun getData() {
        // Each call builds a new service from the shared client's builder with this module's base
        // URL. The request runs on the IO scheduler and is observed on the main thread, so the
        // view callbacks run on the UI thread.
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/")
                .build().create(Api::class.java).getCartData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<CartBean>>(mLoadingDialog) {
            override fun _Next(t: BaseBean<CartBean>?) {
                // A null body and a non-zero status both end in fail(), so the view gets exactly
                // one callback per response.
                if (t == null) {
                    mView!!.fail("数据为空")
                    return

                }
                if (t.status == "0") {
                    mView!!.setViewData(t.data)
                } else {
                    mView!!.fail(t.msg)
                }
            }

            override fun _onError(str: String?) {
                if (str != null) {
                    mView!!.fail(str)
                }
            }
        })
    }

    fun updateAmount(position: Int, amount: Int, item: CartGoodBean, isAdd: Boolean) {
        // isAdd only chooses the server command; amount is the quantity the caller expects
        // afterwards and is passed back to updateAmountSuccess.
        var order = "increase"
        if (!isAdd) {
            order = "reduce"
        }
        // A target below 1 returns before any request and with no view callback, so reducing a
        // quantity of 1 does nothing.
        if (amount < 1) {
            return
        }
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/").build().create(Api::class.java).updateCartNum(item.id, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(t: String?) {
                if (t == null) return
                // The body arrives as a raw string. get("status").toString() treats a numeric 0
                // and a string "0" alike.
                val obj = JSONObject(t)

                if (obj.get("status").toString() == "0") {
                    mView!!.updateAmountSuccess(item, amount)
                } else {
                    mView!!.updateAmountFail(position)
                }
            }

            // A transport error reports the same position as a rejected status, so the view
            // handles both failures the same way.
            override fun _onError(str: String?) {
                mView!!.updateAmountFail(position)
            }
        })
    }

    fun delCart(position: Int, item: CartGoodBean) {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/")
                .build().create(Api::class.java).delCartGood(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(t: String?) {
                if (t == null) return
                val obj = JSONObject(t)

                // Only status "0" reaches the view. Other statuses and errors produce no callback,
                // and the row stays as it is.
                if (obj.get("status").toString() == "0") {
                    mView!!.delSuccess(position, item)
                }
            }

            override fun _onError(str: String?) {

            }
        })
    }
}
