/*
 * Loads one product's detail record and sends a collect request, reporting both to the detail
 * view. Both calls use a fresh Api client on the overridden base URL, run on the io scheduler and
 * deliver on the main thread. A failed detail load always ends with exit, whatever the cause. The
 * collect result instead passes the toggled flag back to the view.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.ProductDetailBean
import com.obvotra.module_product.mvp.contract.ProductDetailsContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ProductDetailsPresenter : BasePresenter<ProductDetailsContract.View>(),
                              ProductDetailsContract.Presenter<ProductDetailsContract.View> {


    /**
     * The request is passed to addSubscription, so detaching the view disposes it.
     */
    override fun getProductDetail(id: String) {
        val obs = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.shopapi.example/").build()
                .create(Api::class.java).getProductDetail(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        addSubscription(obs,object :RxSubscribe<BaseBean<ProductDetailBean>>(mLoadingDialog){
                    override fun _Next(bean: BaseBean<ProductDetailBean>?) {
                        if (bean==null) {
                            LogUtils.log("111","null"); return
                        }
                        // Only status "0" counts as success. Any other status shows msg and calls
                        // exit, like the error path.
                        if (bean.status=="0"){//成功
                            mView!!.setViewData(bean.data)
                        }else{
                            mView!!.hint(bean.msg);mView!!.exit()
                        }
                    }

                    override fun _onError(message: String?) {
                        LogUtils.log("111",""+message)
                        // A view detached before the error arrives gets nothing. A null message
                        // falls back to a fixed text and still calls exit.
                        if (mView==null) return
                        if (message==null){
                            mView!!.hint("网络异常");mView!!.exit();return
                        }
                        mView!!.hint(message)
                        mView!!.exit()
                    }

                })
    }

    override fun addCollect(id: Int,isAdd:Boolean) {
        val obs = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.shopapi.example/").build().create(Api::class.java)
                .addCollect(id, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        addSubscription(obs,object :RxSubscribe<String>(mLoadingDialog){
            override fun _Next(bean: String?) {
                bean?:return
                val obj = JSONObject(bean)
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()
                // msg is shown for every parsed response. On status "0", the view receives the
                // negation of isAdd, so isAdd true gives addCollectSuccess(false).
                mView!!.hint(msg)
                if (status=="0"){
                    mView!!.addCollectSuccess(!isAdd)
                }
            }

            override fun _onError(message: String?) {
                // A detached view is skipped, and a null message is replaced by a fixed network
                // text without calling exit.
                if (mView==null) return
                if (message==null){
                    mView!!.hint("网络异常");return
                }
                mView!!.hint(message)
            }

        })
    }
}
