/*
 * Drives the registration screen: it fetches the registration notice, sends an SMS verification
 * code and submits the registration form, reporting each result to a UserRegisterContract.View.
 * Every method creates its Api from the shared RetrofitUtils Retrofit with a fixed base URL. It
 * subscribes on the io scheduler, observes on the Android main thread and registers an RxSubscribe
 * via addSubscription. Responses are plain strings parsed with JSONObject, where status "0" counts
 * as success. Each callback returns silently when mView is null; otherwise it ends in a hint, a
 * view action on success, or both.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.UserRegisterContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import org.json.JSONObject

class UserRegisterPresenter :
    BasePresenter<UserRegisterContract.View>(),
    UserRegisterContract.Presenter<UserRegisterContract.View> {


    /**
     * 提交注册信息
     */
    override fun addUser(params: HashMap<String, String>) {
        // params is passed unchanged; nothing here checks which keys it holds.
        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .addUser(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(bean: String?) {
                if(mView == null){
                    return
                }
                if (null == bean) {
                    mView?.hint("数据为空")
                    return
                }
                val obj = JSONObject(bean)
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()

                // The server msg is shown whether or not registration succeeded, and success()
                // follows only for status "0", e.g. {"status":"1","msg":"x"} shows x and stops.
                mView?.hint(msg)
                if(status != "0") return
                mView?.success()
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

    /**
     * 发送短信验证码
     */
    override fun getMobileCode(mobile: String) {
        // The mobile number is sent together with a fixed second argument of 1.
        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .getMobileCode(mobile, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(bean: String?) {
                if(mView == null){
                    return
                }
                if (null == bean) {
                    mView?.hint("数据为空")
                    return
                }
                val obj = JSONObject(bean)
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()

                mView?.hint(msg)
                if(status != "0") return
                // startCountDown is reached only after a status "0" reply; for any other status
                // the view gets just the msg.
                mView?.startCountDown()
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

    /**
     * 获取信息
     */
    override fun getInfo() {
        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .getRegisterInfo()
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
                val obj = JSONObject(bean)
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()

                // Unlike the other two calls, msg is shown only on failure; on success the view
                // receives just the data.noticeContent value, e.g.
                // {"status":"0","data":{"noticeContent":"Rules"}} opens "Rules".
                if(status != "0"){
                    mView?.hint(msg)
                    return
                }
                // getJSONObject throws JSONException if data is missing or not an object, and get
                // does the same when noticeContent is missing.
                val objData = obj.getJSONObject("data")
                val noticeContent = objData.get("noticeContent").toString()
                mView?.openRegisterInfo(noticeContent)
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
