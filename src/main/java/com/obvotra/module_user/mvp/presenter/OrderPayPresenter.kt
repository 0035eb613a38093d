/*
 * Sends an order payment request and routes the JSON reply to one of three view outcomes. These
 * are paid, a hand-off to third-party payment with order number and amount, or a hint with the
 * server's message. The request runs on the IO scheduler and the reply is handled on the main
 * thread.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.OrderPayContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OrderPayPresenter : BasePresenter<OrderPayContract.View>(), OrderPayContract.Presenter<OrderPayContract.View> {

    override fun orderPay(ordersn: String, password: String, type: String, ordertype: String) {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/").build().create(Api::class.java).orderPay(ordersn, password, type, ordertype)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(data: String?) {
                // A null body here, or a null error message in _onError, ends silently with no
                // hint shown.
                if(data==null){
                    return
                }
                val jsonObject = JSONObject(data)
                val status = jsonObject.get("status").toString()
                val msg = jsonObject.get("msg").toString()
                // toString lets an integer 0 and the string "0" both match. With "88", data must
                // be a JSON object or getJSONObject throws. Any other status only shows msg.
                if(status=="0"){
                    mView!!.paySuccess()
                }else if(status=="88"){
                    // 其他方式支付
                    val payData = jsonObject.getJSONObject("data")
                    // The ordersn and money fields of the "data" object are passed to goThirdPay.
                    // Either one missing makes get throw.
                    val orderSn = payData.get("ordersn").toString()
                    val money = payData.get("money").toString()
                    mView!!.goThirdPay(orderSn,money)
                }else{
                    mView!!.hint(msg)
                }
            }

            override fun _onError(msg: String?) {
                if(msg==null){
                    return
                }
                mView!!.hint(msg)
            }
        })
    }
}
