/*
 * Fetches the trace entries for one order, identified by com and no, and hands the list to the
 * view. getData builds the Api service, runs getOrderTrace on the IO scheduler and delivers
 * results on the main thread. It then registers the request through addSubscription with an
 * RxSubscribe bound to mLoadingDialog. Errors become a hint, and data reaches setViewData only
 * when the response status is "0".
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.OrderTraceBean
import com.obvotra.module_user.mvp.contract.OrderTraceContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderTracePresenter : BasePresenter<OrderTraceContract.View>(),
    OrderTraceContract.Presenter<OrderTraceContract.View>  {
    fun getData(com: String, no: String) {
        // A new service is created on every call from the shared instance's builder, with a fixed
        // base URL.
        val apiService = RetrofitUtils.getInstance().getApi().newBuilder()
            .baseUrl("https://www.api-host.example/").build().create(Api::class.java)
        val observable = apiService.getOrderTrace(com,no)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        addSubscription(observable, object :
            RxSubscribe<BaseBean<List<OrderTraceBean>>>(mLoadingDialog) {
            override fun _onError(message: String?) {
                // mView is nullable, so each callback returns without effect when it is null.
                if (mView == null) return
                // A null error message falls back to a fixed hint string.
                if (message == null)
                    mView!!.hint("网络异常")
                else
                    mView!!.hint(message)
            }

            override fun _Next(bean: BaseBean<List<OrderTraceBean>>?) {
                if (mView == null) return
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                } else {
                    val status = bean.status
                    // Any status other than "0", for example "1", shows the server's msg and skips
                    // setViewData.
                    if (status != "0") {
                        mView!!.hint(bean.msg)
                        return
                    }
                }
                mView!!.setViewData(bean.data)
            }
        })
    }
}
