/*
 * Resets a forgotten password using a mobile number and verification code, and requests that code.
 * Each method builds an Api from the shared Retrofit instance with a fixed base URL. It subscribes
 * on the IO scheduler, observes on the main thread, and passes the stream to addSubscription with
 * a loading-dialog subscriber. Replies are raw JSON strings: msg is always shown, and status "0"
 * triggers success() or startCountDown(). Null replies and null errors fall back to fixed hint
 * strings.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.ForgetPwdContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ForgetPwdPresenter : BasePresenter<ForgetPwdContract.View>(),
        ForgetPwdContract.Presenter<ForgetPwdContract.View> {

    /**
     * pwd fills both the third and fourth arguments of Api.forgetPwd, and an empty string fills
     * the fifth.
     */
    fun forgetPwd(mobile: String, code: String, pwd: String) {
        //获取api
        val api = RetrofitUtils.instance.api
        val forgetPwdApi = api.newBuilder().baseUrl("https://www.api-host.example/")
                .build()
                .create(Api::class.java)
        //发送请求
        val observable = forgetPwdApi.forgetPwd(mobile,code,pwd,pwd,"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        //添加订阅
        addSubscription(observable, object : RxSubscribe<String>(getMLoadingDialog()) {
            override fun _Next(bean: String?) {
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                val json = JSONObject(bean)
                // toString() also turns a numeric status 0 into "0", so both JSON forms pass the
                // check below.
                val status = json["status"].toString()
                val msg = json["msg"].toString()
                // The hint is shown before success(), so the server message appears whatever the
                // status.
                mView!!.hint(msg)
                //修改成功
                if (status == "0") {
                    mView!!.success()
                }
            }

            override fun _onError(message: String?) {
                if(message == null){
                    mView!!.hint("网络异常")
                }else{
                    mView!!.hint(message)
                }
            }
        })
    }

    /**
     * Differs from ChangePwdPresenter.getMobileCode only in the fixed second argument, 2 here.
     */
    fun getMobileCode(mobile: String) {
        //获取api
        val api = RetrofitUtils.instance.api
        val getMobileCodeApi = api.newBuilder().baseUrl("https://www.api-host.example/")
                .build()
                .create(Api::class.java)
        //发送请求
        val observable = getMobileCodeApi.getMobileCode(mobile,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        //添加订阅
        addSubscription(observable, object : RxSubscribe<String>(getMLoadingDialog()) {
            override fun _Next(bean: String?) {
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                val json = JSONObject(bean)
                val status = json["status"].toString()
                val msg = json["msg"].toString()
                mView!!.hint(msg)
                //发送成功，开启验证码倒计时
                if (status == "0") {
                    // The countdown runs only after a status of "0", so a rejected send leaves it
                    // idle.
                    mView!!.startCountDown()
                }
            }

            // mView!! requires the view to still be attached when the error is delivered.
            override fun _onError(message: String?) {
                if(message == null){
                    mView!!.hint("网络异常")
                }else{
                    mView!!.hint(message)
                }
            }
        })
    }

}
