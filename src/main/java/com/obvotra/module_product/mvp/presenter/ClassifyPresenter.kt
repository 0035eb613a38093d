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
        // Copies the shared Retrofit with a different base URL; the shared instance itself is left
        // unchanged.
        val call = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.api.example/").build().create(Api::class.java)
            .getClassifyData()
            .subscribeOn(Schedulers.io())
            .map {
                // Any status other than "0" yields an empty list, so the view gets setViewData
                // with nothing instead of a hint.
                if (it.status != "0") {
                    return@map mutableListOf<ClassifyBean>()
                } else {
                    val list = mutableListOf<ClassifyBean>()
                    // Each second-level category becomes a HEADER row followed by its third-level
                    // children as CONTENT rows; one with 3 children gives 4 rows.
                    it.data.forEach { temp ->
                        val list1 = arrayListOf<ClassifyNextBean>()
                        temp.twocate.forEach { temp1 ->
                            val bean = ClassifyNextBean()
                            bean.id = temp1.Id
                            bean.name = temp1.name
                            bean.pid = temp1.pid
                            bean.photo = temp1.photo
                            bean.itemType = ClassifyNextBean.HEADER
                            list1.add(bean)
                            temp1.threecate.forEach { temp2 ->
                                val bean1 = ClassifyNextBean()
                                bean1.id = temp2.Id
                                bean1.name = temp2.name
                                bean1.pid = temp2.pid
                                bean1.photo = temp2.photo
                                bean1.itemType = ClassifyNextBean.CONTENT
                                list1.add(bean1)
                            }
                        }
                        list.add(
                            ClassifyBean(
                                temp.Id,
                                temp.name,
                                temp.pid,
                                temp.photo,
                                false,
                                list1
                            )
                        )
                    }
                    return@map list
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
        // Mapping runs on the io thread, while these callbacks run on the main thread, where the
        // view is touched.
        addSubscription(call, object : RxSubscribe<MutableList<ClassifyBean>>(mLoadingDialog) {
            override fun _Next(bean: MutableList<ClassifyBean>?) {
                // The view may be detached by the time the result arrives; the result is then
                // dropped.
                if (mView == null) return
                if (bean == null) {
                    mView!!.hint("数据为空")

                } else {
                    mView!!.setViewData(bean)
                }
            }

            override fun _onError(message: String?) {
                if (mView == null) return
                // A null error message falls back to the fixed network-error hint.
                if (message == null) {
                    mView!!.hint("网络异常")

                } else {
                    mView!!.hint(message)
                }
            }

        })

    }

}
