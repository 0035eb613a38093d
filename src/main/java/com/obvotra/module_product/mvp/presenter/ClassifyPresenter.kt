/*
 * Fetches the classification tree and turns each top-level category's second and third levels into
 * one flat header/content list. getClassifyData builds a service from RetrofitUtils' api with a
 * fixed base URL and maps the response on the io thread. It then hands the stream to
 * addSubscription with an RxSubscribe callback, which runs on the main thread. Both callbacks
 * return early when mView is null.
 */
package com.obvotra.module_product.mvp.presenter

import android.annotation.SuppressLint
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.ClassifyBean
import com.obvotra.module_product.bean.ClassifyNextBean
import com.obvotra.module_product.mvp.contract.ClassifyContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassifyPresenter : BasePresenter<ClassifyContract.View>(), ClassifyContract.Presenter<ClassifyContract.View> {
    @SuppressLint("CheckResult")
    fun getClassifyData() {
        // The mapping below runs before observeOn, so the tree flattening runs on an io scheduler
        // thread, not the main thread.
        val call = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.api.example/").build().create(Api::class.java)
            .getClassifyData()
            .subscribeOn(Schedulers.io())
            .map {
                // Any status other than "0" yields an empty list, so the view gets setViewData
                // with no items instead of a hint.
                if (it.status != "0") {
                    return@map mutableListOf<ClassifyBean>()
                } else {
                    val list = mutableListOf<ClassifyBean>()
                    // Each top-level category becomes one ClassifyBean whose child list holds its
                    // whole subtree in display order.
                    it.data.forEach { cate ->
                        val nextBeans = arrayListOf<ClassifyNextBean>()
                        // Example: second-level A with children a1 and a2, then B with child b1,
                        // gives [A header, a1, a2, B header, b1].
                        cate.twocate.forEach { twoCate ->
                            val header = ClassifyNextBean()
                            header.id = twoCate.Id
                            header.name = twoCate.name
                            header.pid = twoCate.pid
                            header.photo = twoCate.photo
                            header.itemType = ClassifyNextBean.HEADER
                            nextBeans.add(header)
                            twoCate.threecate.forEach { threeCate ->
                                val content = ClassifyNextBean()
                                content.id = threeCate.Id
                                content.name = threeCate.name
                                content.pid = threeCate.pid
                                content.photo = threeCate.photo
                                content.itemType = ClassifyNextBean.CONTENT
                                nextBeans.add(content)
                            }
                        }
                        // The fifth constructor argument is false for every category built here.
                        list.add(
                            ClassifyBean(
                                cate.Id,
                                cate.name,
                                cate.pid,
                                cate.photo,
                                false,
                                nextBeans
                            )
                        )
                    }
                    return@map list
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
        // Results arrive on the main thread because of observeOn above.
        addSubscription(call, object : RxSubscribe<MutableList<ClassifyBean>>(mLoadingDialog) {
            override fun _Next(bean: MutableList<ClassifyBean>?) {
                if (mView == null) return
                // A null list triggers the fixed empty-data hint instead of setViewData.
                if (bean == null) {
                    mView!!.hint("数据为空")

                } else {
                    mView!!.setViewData(bean)
                }
            }

            override fun _onError(message: String?) {
                if (mView == null) return
                // A null error message falls back to a fixed network-error hint; otherwise the
                // message is shown as is.
                if (message == null) {
                    mView!!.hint("网络异常")

                } else {
                    mView!!.hint(message)
                }
            }

        })

    }

}
