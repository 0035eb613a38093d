/*
 * Sends two shop API requests for a product screen: one turns two style names into a style id, and
 * one adds a style and quantity to the cart. Each call builds its Api client from the shared
 * Retrofit instance with the base URL replaced. It subscribes on the io scheduler and observes on
 * the Android main thread. Responses are raw JSON strings parsed by hand, and results go to the
 * view through setStyleId and hint.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.mvp.contract.ProductDeatilHContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class ProductDeatilHPresenter : BasePresenter<ProductDeatilHContract.View>(),
                                ProductDeatilHContract.Presenter<ProductDeatilHContract.View>{
    override fun getStyleId(proid: Int, styleName1: String, styleName2: String,isAdd:Boolean) {
        // Retrofit's newBuilder keeps the shared configuration and only the base URL changes, so
        // each call creates a new Api proxy.
        val obs = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.shopapi.example/").build().create(Api::class.java)
                .getProductStyleId(proid, styleName1, styleName2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        addSubscription(obs,object : RxSubscribe<String>(mLoadingDialog){
            override fun _onError(message: String?) {
                // A null error message shows nothing.
                message?.run { mView!!.hint(this) }
            }

            override fun _Next(bean: String?) {
                if (bean==null) return
                // The body must be a JSON array whose first element holds an integer styleid. For
                // example, [{"styleid":12}] gives setStyleId("12", isAdd). An empty array or a
                // non-integer value throws here.
                val obj = JSONArray(bean).get(0) as JSONObject
                val styleid = obj.get("styleid") as Int
                // isAdd is returned to the view unchanged together with the id.
                mView!!.setStyleId(styleid.toString(),isAdd)

            }

        })
    }

    override fun addCart(proid: Int, styleid: String, pronum: Int) {
        val observable = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.shopapi.example/").build().create(Api::class.java)
                .addCart(proid, styleid, pronum)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable,object : RxSubscribe<String>(mLoadingDialog){
            override fun _Next(bean: String?) {
                bean?:return
                val obj = JSONObject(bean)
                val msg = obj.get("msg").toString()
                val status = obj.get("status").toString()
                // Status is compared as text, so a numeric 0 and a string "0" both match. Only
                // then is a sticky CART message posted on the default EventBus, but msg is shown
                // for every status.
                if (status=="0"){
                    EventBus.getDefault().postSticky(EventBusMessages(EventBusMessagesType.CART))
                }
                mView!!.hint(msg)
            }

            override fun _onError(message: String?) {
                message?.run { mView!!.hint(this) }
            }

        })

    }
}
