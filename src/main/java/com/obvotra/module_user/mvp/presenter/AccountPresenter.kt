/*
 * Loads paged bill records for the user or for a store and pushes them into the view. Both methods
 * follow the same steps: build an Api service, run the request on the IO scheduler, observe on the
 * main thread, and register a RxSubscribe through addSubscription. Success is a BaseBean whose
 * status is "0". Page 1 replaces the view's list and later pages append to it. Replies arrive
 * asynchronously, so each callback first returns quietly when mView is gone.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.AccountBean
import com.obvotra.module_user.mvp.contract.AccountContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountPresenter : BasePresenter<AccountContract.View>(),AccountContract.Presenter<AccountContract.View>{

    /*获取 账单数据 */
    override fun getData(page:Int,accountType:Int) {
        val api = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://api.example/").build().create(Api::class.java)
        val observable = api.getAccountData(page,accountType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val sub = object : RxSubscribe<BaseBean<List<AccountBean>>>(mLoadingDialog){
            override fun _Next(bean: BaseBean<List<AccountBean>>?) {
                // Returns before any mView!! below, which would otherwise throw if the view
                // detached while the request was in flight.
                if (mView==null) return
                if (bean==null)
                    mView!!.hint("数据为空")
                else{
                    if (bean.status=="0") {
                        // An empty page only shows a hint and leaves the current list untouched.
                        // For example, loading page 3 past the end keeps pages 1 and 2 on screen.
                        if (bean.data.isEmpty())
                            mView!!.hint("没有数据")
                        else{
                            if (page==1) mView!!.setViewData(bean.data) else mView!!.addViewData(bean.data)
                        }
                    }else{
                        mView!!.hint(bean.msg)
                    }
                }
            }
            override fun _onError(message: String?) {
                if (mView==null) return
                if (message==null)
                    mView!!.hint("网络异常")
                else
                    mView!!.hint(message)
            }
        }
        addSubscription(observable,sub)
    }

    /*获取 店铺账单数据 */
    override fun getStoreData(page:Int,accountType:Int) {
        val api = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://api.example/").build().create(Api::class.java)
        val observable = api.getStoreAccountData(page,accountType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val sub = object :RxSubscribe<BaseBean<List<AccountBean>>>(mLoadingDialog){
            override fun _Next(bean: BaseBean<List<AccountBean>>?) {
                if (mView==null) return
                if (bean==null)
                    mView!!.hint("数据为空")
                else{
                    if (bean.status=="0"){
                        if (bean.data.isEmpty())
                            mView!!.hint("没有数据")
                        else{
                            if (page==1) mView!!.setViewData(bean.data) else mView!!.addViewData(bean.data)
                        }
                    }else{
                        mView!!.hint(bean.msg)
                    }
                }
            }

            override fun _onError(message: String?) {
                if (mView==null) return
                if (message==null)
                    mView!!.hint("网络异常")
                else
                    mView!!.hint(message)
            }
        }
        addSubscription(observable,sub)
    }
}
