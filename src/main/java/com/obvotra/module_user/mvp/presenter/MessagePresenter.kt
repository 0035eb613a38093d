/*
 * Fetches one page of messages as a typed BaseBean<List<MessageBean>> and pushes it to a
 * MessageContract.View. The request runs on the IO scheduler and the result is handled on the main
 * thread.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.MessageBean
import com.obvotra.module_user.mvp.contract.MessageContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessagePresenter : BasePresenter<MessageContract.View>(), MessageContract.Presenter<MessageContract.View> {

    override fun getData(page: Int) {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/").build().create(Api::class.java).getMessageList(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<List<MessageBean>>>(mLoadingDialog) {
            override fun _Next(data: BaseBean<List<MessageBean>>?) {
                if(data==null){
                    mView!!.hint("数据为空")
                    return
                }
                // Here status "0" means success. Any other status shows the server's msg and
                // leaves the list unchanged.
                if(data.status!="0"){
                    mView!!.hint(data.msg)
                    return
                }
                // Page 1 replaces the list and later pages append, so a refresh must request page
                // 1. An empty page is still passed on.
                if(page==1){
                    mView!!.setViewData(data.data)
                }else{
                    mView!!.addViewData(data.data)
                }
            }

            override fun _onError(msg: String?) {
                if(msg==null){
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(msg)
            }
        })
    }

}
