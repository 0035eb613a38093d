/*
 * Fetches the membership upgrade options and creates a payment order for the chosen one, then
 * hands the results to an UpgradeContract.View. Each method builds its Api from the shared
 * RetrofitUtils Retrofit with a fixed base URL. The request runs on the io scheduler, and the
 * result is delivered on the Android main thread through an RxSubscribe registered with
 * addSubscription. Both callbacks return silently when mView is null; otherwise every failure ends
 * in a single hint call.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.UpgradeBean
import com.obvotra.module_user.mvp.contract.UpgradeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class UpgradePresenter :
    BasePresenter<UpgradeContract.View>(),
    UpgradeContract.Presenter<UpgradeContract.View> {


    /**
     * 会员开通类型
     */
    override fun getType() {
        // newBuilder copies the shared Retrofit configuration and overrides only the base URL, so
        // a new Api proxy is created on every call.
        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .getUpgrade()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<List<UpgradeBean>>>(mLoadingDialog) {
            override fun _Next(bean: BaseBean<List<UpgradeBean>>?) {
                if(mView == null){
                    return
                }
                if (null == bean) {
                    mView?.hint("数据为空")
                    return
                }
                // The server signals success with the status string "0"; any other value shows the
                // server's msg and leaves the view data unchanged.
                if (bean.status != "0") {
                    mView?.hint(bean.msg)
                    return
                }
                mView?.setViewData(bean.data)
            }

            override fun _onError(message: String?) {
                if (mView == null) {
                    return
                }
                // A null error message falls back to a fixed network-error hint; otherwise the
                // message is shown as given.
                if (null == message) {
                    mView?.hint("网络异常")
                    return
                }
                mView?.hint(message)
            }
        })
    }

    /**
     * 创建支付订单号
     */
    override fun getUpgradeOrder(type: Boolean, usertype: Int) {
        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .getUpgradeOrder(type, usertype)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable,object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(bean: String?) {
                if(mView == null){
                    return
                }
                if (null == bean) {
                    mView?.hint("数据为空")
                    return
                }
                // The body arrives as a raw string and is parsed by hand; JSONObject throws
                // JSONException if it is not an object or if status, msg, data, orderno or money
                // is missing.
                val obj = JSONObject(bean)
                // toString lets a numeric and a string status compare alike, e.g. status 0 and "0"
                // both give "0" and go on to goPay.
                if(obj.get("status").toString() != "0") {
                    val msg = obj.get("msg").toString()
                    mView?.hint(msg)
                    return
                }
                val objData = obj.getJSONObject("data")
                val orderno = objData.get("orderno").toString()
                val money = objData.get("money").toString()
                // Both values are passed on as strings, e.g. {"data":{"orderno":"A1","money":9.9}}
                // gives goPay("A1", "9.9").
                mView?.goPay(orderno, money)
            }

            override fun _onError(message: String?) {
                if (mView == null) {
                    return
                }
                if (null == message) {
                    mView?.hint("网络异常")
                    return
                }
                mView?.hint(message)
            }
        })
    }
}
