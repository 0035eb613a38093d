/*
 * Fetches the current user's profile and forwards it to the view, or forwards an error message on
 * failure; exit only passes the call on to the view.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.UserBean
import com.obvotra.module_user.mvp.contract.MeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MePresenter : BasePresenter<MeContract.View>(),
        MeContract.Presenter<MeContract.View> {
    /**
     * The reply arrives as a typed BaseBean<UserBean>, so no JSON parsing happens here; status "0"
     * selects setViewData, and anything else shows msg through showError.
     */
    fun getUserInfo() {
        //获取api
        val getUserInfoApi = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/")
                .build()
                .create(Api::class.java)
        //发送请求
        val observable = getUserInfoApi.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        //添加订阅
        addSubscription(observable, object : RxSubscribe<BaseBean<UserBean>>(getMLoadingDialog()) {
            override fun _Next(t: BaseBean<UserBean>?) {
                // A null result is dropped without any message.
                if(t == null) return
                if (t.status == "0") {
                    mView!!.setViewData(t.data)
                } else {
                    mView!!.showError(t.msg)
                }
            }

            override fun _onError(message: String?) {
                // The Elvis fallback supplies a fixed network-error text when the error carries no
                // message.
                mView!!.showError(message ?: "网络异常")
            }
        })
    }

    fun exit() {
        // Only forwards to the view; no request is made and no state is cleared here.
        mView!!.exit()
    }


}
