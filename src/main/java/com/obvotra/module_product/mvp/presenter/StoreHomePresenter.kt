/*
 * Loads one page of the store home feed from the shop API and turns it into adapter rows for the
 * view. Latitude and longitude come from shared preferences and go out with the page number. The
 * request runs on the io scheduler, is observed on the Android main thread, and is registered
 * through addSubscription with the presenter's loading dialog. Every outcome ends in exactly one
 * view call: setViewData on success, or hint on a detached-view miss, null body, non-zero status
 * or error.
 */
package com.obvotra.module_product.mvp.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.module_product.adapter.StoreHomeAdapter
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.StoreHomeBean
import com.obvotra.module_product.bean.StoreHomeTempBean
import com.obvotra.module_product.mvp.contract.StoreHomeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreHomePresenter : BasePresenter<StoreHomeContract.View>(), StoreHomeContract.Presenter<StoreHomeContract.View> {

    /**
     * Page 1 puts two header rows, banner and fast, in front of the page's list. Later pages carry
     * only list rows, which the view appends.
     */
    override fun getStoreHomeData(page: Int) {
        val lat = SharedPreferencesUtils.getInstance().getString("lat")
        val lng = SharedPreferencesUtils.getInstance().getString("lng")
        // A new Retrofit is built from the one RetrofitUtils holds, with its base URL replaced,
        // and Api is created on it; this is repeated on every call.
        val observable = RetrofitUtils.getInstance().api
                .newBuilder()
                .baseUrl("https://www.shop.example/")
                .build()
                .create(Api::class.java)
                .getStoreHomeData(page,lat,lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<StoreHomeBean>>(mLoadingDialog) {
            override fun _Next(bean: BaseBean<StoreHomeBean>?) {
                // The view may be detached by the time the response arrives, so the result is
                // dropped instead of touching a null view.
                if (mView == null) {
                    return
                }
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                // Only status "0" counts as success; any other value shows the server's msg and no
                // rows.
                if (bean.status != "0") {
                    mView!!.hint(bean.msg)
                    return
                }
                val list = arrayListOf<MultiItemEntity>()
                if (page == 1){
                    // Each header is a StoreHomeTempBean holding just one field, tagged with the
                    // adapter item type that selects its layout; page 1 with 10 list items gives
                    // 12 rows, page 2 gives 10.
                    list += StoreHomeTempBean().apply { banner = bean.data.banner }.apply { itemType = StoreHomeAdapter.ITEM_BANNER }
                    list += StoreHomeTempBean().apply { fast = bean.data.fast }.apply { itemType = StoreHomeAdapter.ITEM_FAST }
                }
                list += bean.data.list
                mView!!.setViewData(list)
            }

            // Errors are shown as a hint, with a fixed fallback text when the message is null.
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
