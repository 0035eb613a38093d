/*
 * Loads the user's favourites page by page and removes single favourites, passing the results to
 * the view. getData reads a typed BaseBean list and either replaces the list on page 1 or appends
 * on later pages. delCollect reads a raw JSON string and reports either success or the server
 * message. Both build a fresh Api from the shared Retrofit instance, request on the IO scheduler
 * and handle replies on the main thread. Unlike the password presenters, a null error message is
 * ignored here without any hint.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.CollectBean
import com.obvotra.module_user.mvp.contract.CollectContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class CollectPresenter : BasePresenter<CollectContract.View>(),
        CollectContract.Presenter<CollectContract.View> {
    /**
     * page counts from 1 as used below: page 1 replaces the view's list and any higher page
     * appends, e.g. page 3 returning five items adds them after the ones already shown.
     */
    fun getData(page: Int) {
        val api = RetrofitUtils.instance.api
        val userCollectApi = api.newBuilder().baseUrl("https://www.api-host.example/")
                .build().create(Api::class.java)
        val observable = userCollectApi
                .getUserCollect(page, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // null is passed here where the other calls pass getMLoadingDialog().
        addSubscription(observable, object : RxSubscribe<BaseBean<List<CollectBean>>>(null) {
            override fun _Next(t: BaseBean<List<CollectBean>>?) {
                if (t == null) {
                    mView!!.hint("数据为空")
                    return
                }
                // status is compared as the string "0"; any other value shows msg and leaves the
                // list untouched.
                if (t.status == "0") {
                    // A successful empty page means nothing more to load: msg is shown, and on
                    // page 1 (the last favourite deleted) the list is emptied too.
                    if (t.data.isEmpty()) {
                        //加载完全部数据
                        if (page == 1) mView!!.setViewData(t.data)
                        mView!!.hint(t.msg)
                    } else {
                        if (page == 1) {
                            mView!!.setViewData(t.data)
                        } else {
                            mView!!.addViewData(t.data)
                        }
                    }
                } else {
                    mView!!.hint(t.msg)
                }

            }

            override fun _onError(message: String?) {
                if (message == null) {
                    return
                } else {
                    mView!!.hint(message)
                }
            }
        })
    }

    /**
     * id must parse as an integer; Integer.parseInt throws NumberFormatException for input like
     * "abc" before any request is built.
     */
    fun delCollect(id: String) {
        //获取api
        val api = RetrofitUtils.instance.api
        val collectApi = api.newBuilder().baseUrl("https://www.api-host.example/")
                .build()
                .create(Api::class.java)
        //发送请求
        val observable = collectApi.addCollect(Integer.parseInt(id),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        //添加订阅
        addSubscription(observable, object : RxSubscribe<String>(getMLoadingDialog()) {
            override fun _Next(bean: String?) {
                // A null body is dropped with no hint, unlike the password presenters.
                bean?.let {
                    val json = JSONObject(it)
                    // These casts need status and msg to arrive as JSON strings rather than
                    // numbers.
                    val status = json["status"] as String
                    val msg = json["msg"] as String
                    //删除成功
                    if (status == "0") {
                        // On success only success() is called; msg is shown only when status is
                        // not "0".
                        mView!!.success()
                    } else {
                        mView!!.hint(msg)
                    }
                }
            }

            override fun _onError(message: String?) {
                if(message == null){
                    return
                }
                mView!!.hint(message)
            }
        })
    }

}
