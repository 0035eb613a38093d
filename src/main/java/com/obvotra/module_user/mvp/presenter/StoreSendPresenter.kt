/*
 * Submits a store send of num to name with a remark and reports the result to the view. The
 * response is a raw JSON String parsed here. Whenever a body arrives, its msg is shown as a hint,
 * and success is called only when status is "0".
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.StoreSendContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class StoreSendPresenter : BasePresenter<StoreSendContract.View>(),
    StoreSendContract.Presenter<StoreSendContract.View> {
    override fun send(name: String, num: String, remark: String) {
        val apiService = RetrofitUtils.getInstance().getApi().newBuilder()
            .baseUrl("https://www.api-host.example/").build().create(Api::class.java)
        // The fourth argument is the fixed string "2" on every call, and num is forwarded as the
        // String it was given.
        val observable = apiService.storeSend(name, num , remark,"2")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {

            override fun _onError(message: String?) {
                // mView is nullable, so both callbacks return without effect when it is null.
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
                    // throws if status or msg is missing.
                    val result = JSONObject(bean)
                    val status = result.get("status").toString()
                    val msg = result.get("msg").toString()
                    // msg is shown before the status check, so both success and failure responses
                    // display it.
                    mView!!.hint(msg)
                    // Only "0" triggers success; any other status ends after the hint.
                    when(status){
                        "0"->{
                            mView!!.success()
                            return
                        }
                    }
                }
            }
        })
    }

}
