/*
 * Loads the store's base data and shows it on the view. It uses BaseBean<StroeBaseBean>, so
 * status, msg and data arrive already parsed. When the status is not "0", it shows the server
 * message and calls exit on the view instead. A null body only shows a hint.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.StroeBaseBean
import com.obvotra.module_user.mvp.contract.StoreHomeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreHomePresenter : BasePresenter<StoreHomeContract.View>(),
    StoreHomeContract.Presenter<StoreHomeContract.View>{
    override fun getStoreBase() {
        val apiService = RetrofitUtils.getInstance().getApi().newBuilder()
            .baseUrl("https://www.api-host.example/").build().create(Api::class.java)
        val observable = apiService.getStoreBase()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        addSubscription(observable, object :
            RxSubscribe<BaseBean<StroeBaseBean>>(mLoadingDialog) {
            override fun _onError(message: String?) {
                // mView is nullable, so both callbacks return without effect when it is null.
                if(mView==null) return
                // A null error message falls back to a fixed hint string.
                if (message == null)
                    mView!!.hint("网络异常")
                else
                    mView!!.hint(message)
            }

           override fun _Next(bean: BaseBean<StroeBaseBean>?) {
               if(mView==null) return
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                } else {
                    val status = bean.status
                    // A non-"0" status calls mView.exit() after the hint, which a null body does
                    // not.
                    if (status != "0") {
                        mView!!.hint(bean.msg)
                        mView!!.exit()
                        return
                    }
                }
                // Reached only with a non-null bean whose status is "0".
                mView!!.setViewData(bean.data)
            }
        })
    }
}
