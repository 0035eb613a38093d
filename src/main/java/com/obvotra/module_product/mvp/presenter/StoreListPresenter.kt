/*
 * Loads a page of stores filtered by key and cid from the shop API, sending the stored latitude
 * and longitude, and either replaces or extends the view's list depending on the page. The request
 * runs on the io scheduler, is observed on the main thread and is registered through
 * addSubscription with the loading dialog. Detached view, null body, non-"0" status and an empty
 * list each stop with a hint.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.StoreListBean
import com.obvotra.module_product.mvp.contract.StoreListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreListPresenter : BasePresenter<StoreListContract.View>(), StoreListContract.Presenter<StoreListContract.View> {

    override fun getStoreList(page: Int,key: String,cid:String) {
        // lat and lng are read from shared preferences at call time, so the latest stored location
        // is used for every page.
        val lat = SharedPreferencesUtils.getInstance().getString("lat")
        val lng = SharedPreferencesUtils.getInstance().getString("lng")
        val observable = RetrofitUtils.getInstance().api
                .newBuilder()
                .baseUrl("https://www.shop.example/")
                .build()
                .create(Api::class.java)
                .getStoreList(page,key,cid,lat,lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<List<StoreListBean>>>(mLoadingDialog) {
            override fun _Next(bean: BaseBean<List<StoreListBean>>?) {
                if (mView == null) {
                    return
                }
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                // An empty list shows a hint and changes nothing, so running past the last page
                // leaves the loaded rows in place.
                if (bean.data.isEmpty()){
                    mView!!.hint("数据为空")
                    return
                }
                // Page 1 replaces the list, any other page is appended; calling page 2 before page
                // 1 appends to whatever the view already holds.
                if (page == 1){
                    mView!!.setViewData(bean.data)
                } else{
                    mView!!.addViewData(bean.data)
                }
            }

            override fun _onError(message: String?) {
                if (mView == null) {
                    return
                }
                if (message != null) {
                    mView!!.hint(message)
                } else {
                    mView!!.hint("网络异常")
                }
            }
        })

    }
}
