/*
 * Loads the current user's profile and submits edits to it, reporting to a UserInfoContract.View.
 * Both requests use an Api created from the shared RetrofitUtils Retrofit with a fixed base URL.
 * They run on the io scheduler and are observed on the Android main thread via RxSubscribe and
 * addSubscription. setUserInfo first assembles a multipart form, attaching an image file only when
 * a path is given, then sends it and parses the plain string response by hand. The callbacks call
 * mView with !!, so they require a view to be attached when the response or error arrives.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.UserBean
import com.obvotra.module_user.mvp.contract.UserInfoContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class UserInfoPresenter :
    BasePresenter<UserInfoContract.View>(),
    UserInfoContract.Presenter<UserInfoContract.View> {


    /**
     * 获取个人信息
     */
    override fun getUserData() {
        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<UserBean>>(mLoadingDialog) {
            override fun _Next(bean: BaseBean<UserBean>?) {
                if (null == bean) {
                    mView!!.hint("数据为空")
                    return
                }
                // Any status other than "0" shows the server msg instead of updating the view.
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                mView!!.setViewData(bean.data)
            }

            override fun _onError(message: String?) {
                if (null == message) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }

    /**
     * 提交用户信息
     */
    override fun setUserInfo(
        userid: String,
        nickname: String,
        truename: String,
        mobile: String,
        idcardno: String,
        province: String,
        city: String,
        county: String,
        address: String,
        img: String
    ) {
        // The form is built in one of two branches; an empty img string means no new picture, so
        // only the nine text fields are sent.
        val formBody: MultipartBody
        if (img != "") {
            val file = File(img)
            formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userid",userid)
                .addFormDataPart("nickname", nickname)
                .addFormDataPart("truename", truename)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("idcardno", idcardno)
                .addFormDataPart("province", province)
                .addFormDataPart("city", city)
                .addFormDataPart("county", county)
                .addFormDataPart("address", address)
                .addFormDataPart("file", file.name,
                    RequestBody.create(MediaType.parse("image/*"), file)).build()
        }else{
            formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userid",userid)
                .addFormDataPart("nickname", nickname)
                .addFormDataPart("truename", truename)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("idcardno", idcardno)
                .addFormDataPart("province", province)
                .addFormDataPart("city", city)
                .addFormDataPart("county", county)
                .addFormDataPart("address", address).build()
        }

        val observable = RetrofitUtils.getInstance()
            .api
            .newBuilder()
            .baseUrl("https://www.sample-host.example/")
            .build()
            .create(Api::class.java)
            .setUserInfo(formBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable,object :RxSubscribe<String>(mLoadingDialog){
            override fun _Next(bean: String?) {
                if (null == bean) {
                    mView!!.hint("数据为空")
                    return
                }
                val obj = JSONObject(bean)
                // status and msg are read with get, so a response missing either key throws
                // JSONException before any hint is shown.
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()

                // msg is shown on both success and failure; success() is called only when status
                // is "0", e.g. {"status":"1","msg":"x"} shows x and stops.
                mView!!.hint(msg)
                if(status != "0") return
                mView!!.success()
            }

            override fun _onError(message: String?) {
                if (null == message) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }


}
