/*
 * Loads one page of notices and tags them for alternating left and right item layouts.
 * getNoticeData requests the page on io and observes on the main thread. The callback then checks
 * status, sets each notice's type by its position, and either replaces or extends the view's list
 * based on the page number. Nothing is sent when mView is null.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.adapter.NoticeListAdapter
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.NoticeBean
import com.obvotra.module_product.mvp.contract.NoticeListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoticeListPresenter : BasePresenter<NoticeListContract.View>(),
    NoticeListContract.Presenter<NoticeListContract.View> {

    /**
     * The page argument drives both the request and whether the view replaces or appends.
     */
    fun getNoticeData(page: Int) {
        val observable = RetrofitUtils.getInstance().api.newBuilder()
            .baseUrl("https://www.api.example/")
            .build().create(Api::class.java)
            .getNoticeList(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<MutableList<NoticeBean>>>(mLoadingDialog) {

            override fun _Next(bean: BaseBean<MutableList<NoticeBean>>?) {
                if (mView == null) return
                if (bean == null) {
                    mView!!.hint("数据为空")

                } else {
                    // Only status "0" is treated as success; any other status shows bean.msg.
                    if (bean.status == "0") {
                        val list = mutableListOf<NoticeBean>()
                        // Index 0 gets ITEM_LEFT, 1 ITEM_RIGHT, 2 ITEM_LEFT. The index restarts
                        // for every page, so each page begins with a left item whatever the
                        // previous page's length.
                        bean.data.forEachIndexed { index, notice ->
                            if (index %2 == 0) {
                                // The type is written onto the received NoticeBean objects
                                // themselves before they are collected.
                                notice.type = NoticeListAdapter.ITEM_LEFT
                            }else{
                                notice.type = NoticeListAdapter.ITEM_RIGHT
                            }
                            list.add(notice)
                        }
                        // Page 1 replaces the view's list; any other page value, including 0,
                        // appends.
                        if(page == 1){
                            mView!!.setViewData(list)
                        }else{
                            mView!!.addViewData(list)
                        }
                    } else {
                        mView!!.hint(bean.msg)
                    }
                }
            }

            override fun _onError(message: String?) {
                if (mView == null) return
                if (message == null) {
                    // A null message falls back to a fixed network-error hint.
                    mView!!.hint("网络异常")

                } else {
                    mView!!.hint(message)
                }
            }

        })

    }

}
