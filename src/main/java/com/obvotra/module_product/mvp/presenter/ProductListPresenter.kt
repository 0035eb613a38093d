/*
 * Fetches one page of products filtered by key, cid, sort and isHit, and hands it to the list
 * view. It uses the same pattern as the other presenters: a fresh Api client on an overridden base
 * URL, io scheduler and main-thread delivery. The page number decides whether data replaces or
 * extends the list. Empty bodies, non-"0" statuses and errors all go to fail.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.ProductListBean
import com.obvotra.module_product.mvp.contract.ProductListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProductListPresenter :BasePresenter<ProductListContract.View>(),ProductListContract.Presenter<ProductListContract.View>{
    override fun getProductList(key: String, cid: String, sort: Int, page: Int, isHit: Int) {
       // As with the detail request, addSubscription lets detaching the view dispose the request.
       val obs = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://www.shopapi.example/").build()
               .create(Api::class.java).getProductList(key,cid,sort,page,isHit)
               .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
       addSubscription(obs, object : RxSubscribe<BaseBean<ProductListBean>>(mLoadingDialog){
                   override fun _Next(bean: BaseBean<ProductListBean>?) {
                       // A view detached before the response arrives is skipped without any
                       // callback.
                       if (mView==null) return
                       if (bean==null) {mView!!.fail("数据为空");return}
                       if (bean.status=="0"){
                           // Page 1 replaces the list and any later page appends. For example,
                           // page 3 calls addViewData with that page's data_list.
                           if (page==1){
                               mView!!.setViewData(bean.data.data_list)
                           }else{
                               mView!!.addViewData(bean.data.data_list)
                           }
                       }else{
                           mView!!.fail(bean.msg)
                       }

                   }

                   override fun _onError(message: String?) {
                       // A null message is ignored. Otherwise it is logged under tag "111" and
                       // passed to fail.
                       message?.run { LogUtils.log("111",this); mView!!.fail(this); }
                   }

               })

    }
}
