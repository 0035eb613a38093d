/*
 * Creates a store recharge order for the amount num and forwards the returned order number and
 * money to the view's goPay, together with the caller's type. type is not sent to the server; it
 * is only carried through to goPay. The response is a raw JSON String parsed here.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.StoreRechargeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class StoreRechargePresenter : BasePresenter<StoreRechargeContract.View>(),
    StoreRechargeContract.Presenter<StoreRechargeContract.View>{
    override fun getRechargeOrder(num: String,type:String) {
        val apiService = RetrofitUtils.getInstance().getApi().newBuilder()
            .baseUrl("https://www.api-host.example/").build().create(Api::class.java)
        // Only num goes into the request; type stays captured by the callback below.
        val observable = apiService.getStoreRechargeOrder(num)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object :
            RxSubscribe<String>(mLoadingDialog) {
            override fun _onError(message: String?) {
                if (mView == null) return
                if (message == null)
                    mView!!.hint("网络异常")
                else
                    mView!!.hint(message)
            }

            override fun _Next(bean: String?) {
                if (mView == null) return
                 if (bean == null) {
                    mView!!.hint("数据为空")
                } else {
                     // A body that is not a JSON object makes this constructor throw, and get
                     // throws if status is missing.
                     val result = JSONObject(bean)
                     val status = result.get("status").toString()
                     // msg is read only on failure, so a successful response need not contain it.
                     if (status != "0") {
                         val msg = result.get("msg").toString()
                         mView!!.hint(msg)
                         return
                     }
                     // data must be a nested JSON object; getJSONObject throws if it is missing or
                     // not an object, as do the get calls for orderno and money.
                     val data = result.getJSONObject("data")
                         val orderno = data.get("orderno").toString()
                         val money = data.get("money").toString()
                     // type is passed back exactly as given, so getRechargeOrder("100", "1") ends
                     // in goPay("1", orderno, money).
                     mView!!. goPay(type , orderno , money)
                }
            }
        })
    }
}
