/*
 * Sends the password-change request and the verification-code request, and turns each JSON string
 * reply into view calls. Each method builds a fresh Api from the shared Retrofit instance with a
 * fixed base URL. It runs the call on the IO scheduler, observes it on the Android main thread,
 * and passes it to addSubscription with a subscriber tied to the loading dialog. Both replies are
 * read the same way: msg is always shown as a hint, and only a status of "0" triggers the
 * follow-up view action. Every callback dereferences mView with !!, so a view must be attached
 * when results arrive.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.ChangePwdContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ChangePwdPresenter : BasePresenter<ChangePwdContract.View>(),
        ChangePwdContract.Presenter<ChangePwdContract.View> {
    /**
     * The five strings go to Api.changePwd in the same order with no checks here; nothing in this
     * method compares newpassword with newpassword2.
     */
    fun changePwd(dlpwd: String, code: String, password: String, newpassword: String, newpassword2: String) {
        //获取api
        val api = RetrofitUtils.instance.api
        val changePwdApi = api.newBuilder().baseUrl("https://www.api-host.example/")
                .build()
                .create(Api::class.java)
        //发送请求
        val observable = changePwdApi.changePwd(dlpwd,code,password,newpassword,newpassword2)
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
                // toString() accepts either a JSON string or a number, so a status sent as the
                // number 0 still becomes "0" and matches below; a missing key makes JSONObject.get
                // throw.
                val status = json["status"].toString()
                val msg = json["msg"].toString()
                // The hint is shown before success(), so msg appears whatever the status turns out
                // to be.
                mView!!.hint(msg)
                //修改成功
                if (status == "0") {
                    mView!!.success()
                }
            }

            // A null error message falls back to a fixed network-error hint, so the user always
            // gets some feedback.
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
     * Uses the same pipeline as changePwd, with 3 as the fixed second argument to getMobileCode.
     */
    fun getMobileCode(mobile: String) {
        //获取api
        val api = RetrofitUtils.instance.api
        val getMobileCodeApi = api.newBuilder().baseUrl("https://www.api-host.example/")
                .build()
                .create(Api::class.java)
        //发送请求
        val observable = getMobileCodeApi.getMobileCode(mobile,3)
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
                    // The countdown starts only after the server accepts the send, so a rejected
                    // request does not start it.
                    mView!!.startCountDown()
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
}
