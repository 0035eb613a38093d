/*
 * Loads one page of orders for a given type and cancels orders, reporting to an
 * OrderListContract.View through fail, setViewData, addViewData and refresh. getData flattens each
 * order into rows for a multi-type list, and cancelOrder broadcasts a USER EventBus message on
 * success. Every callback returns early when mView is null, so a reply arriving after the view is
 * detached is dropped.
 */
package com.obvotra.module_user.mvp.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.OrderListBean
import com.obvotra.module_user.bean.OrderListBotBean
import com.obvotra.module_user.bean.OrderListGoodBean
import com.obvotra.module_user.mvp.contract.OrderListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class OrderListPresenter : BasePresenter<OrderListContract.View>(), OrderListContract.Presenter<OrderListContract.View> {

    override fun getData(type: String, page: Int) {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/").build().create(Api::class.java).getOrderList(type, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<BaseBean<List<OrderListBean>>>(mLoadingDialog) {
            override fun _Next(data: BaseBean<List<OrderListBean>>?) {
                if(mView==null)return
                if(data==null){
                    mView!!.fail("数据为空")
                    return
                }
                if(data.status!="0"){
                    mView!!.fail(data.msg)
                    return
                }
                // Each order adds its own row, then one row per entry in voo, then an
                // OrderListBotBean summary row. For example, two orders with 3 and 1 goods give
                // 1+3+1 + 1+1+1 = 8 rows.
                val arrayList = ArrayList<MultiItemEntity>()
                for (order in data.data) {
                    arrayList.add(order)
                    for (orderListGoodBean in order.voo) {
                        arrayList.add(orderListGoodBean)
                    }
                    // Null awbno and expcode are rewritten to empty strings on the order itself
                    // before they are copied into the summary row.
                    if(order.awbno == null){
                        order.awbno = ""
                    }
                    if(order.expcode == null){
                        order.expcode = ""
                    }
                    // The summary row starts with the goods count voo.size, followed by the
                    // order's amounts, id, status, ishit, shipping codes and freight.
                    arrayList.add(OrderListBotBean(
                        order.voo.size,
                        order.goodsamount,
                        order.orderamount,
                        order.innerorderid,
                        order.status,
                        order.ishit,
                        order.awbno,
                        order.expcode,
                        order.freight
                    ))
                }
                // An empty result on any page is reported through fail instead of being added; on
                // page 1 (the last order of a tab cancelled) the list is emptied too.
                if(arrayList.size==0){
                    if(page==1) mView!!.setViewData(arrayList)
                    mView!!.fail("没有数据了")
                    return
                }
                // Page 1 replaces the list data and later pages append to it.
                if(page==1){
                    mView!!.setViewData(arrayList)
                }else{
                    mView!!.addViewData(arrayList)
                }
            }

            // Errors go through fail, with a fixed network-error text when the message is null.
            override fun _onError(msg: String?) {
                if(mView==null)return
                if(msg==null){
                    mView!!.fail("网络异常")
                    return
                }
                mView!!.fail(msg)
            }
        })
    }

    override fun cancelOrder(id: String) {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/").build().create(Api::class.java).orderAction("cancelorder",id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(data: String?) {
                if(mView==null)return
                if(data==null){
                    mView!!.fail("数据为空")
                    return
                }
                val jsonObject = JSONObject(data)
                // The as String casts need JSON string values, so a numeric status or msg throws
                // ClassCastException. A missing key throws JSONException.
                val status = jsonObject.get("status") as String//数据获取是字符串
                val msg = jsonObject.get("msg") as String
                if(status!="0"){
                    mView!!.fail(msg)
                    return
                }
                // The USER event is posted only when status is "0", and before refresh. A failed
                // cancel shows the server's msg via fail instead.
                EventBus.getDefault().post(EventBusMessages(EventBusMessagesType.USER))
                mView!!.refresh(msg)
            }

            override fun _onError(msg: String?) {
                if(mView==null)return
                if(msg==null){
                    mView!!.fail("网络异常")
                    return
                }
                mView!!.fail(msg)
            }
        })
    }

}
