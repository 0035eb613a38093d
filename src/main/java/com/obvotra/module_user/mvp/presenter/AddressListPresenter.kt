/*
 * Drives the address list screen. Each of its three requests builds an Api client from the shared
 * Retrofit instance with a fixed base URL, runs on the io scheduler, delivers on the Android main
 * thread and is registered through addSubscription. Results reach the screen only through mView
 * callbacks: setViewData or addViewData for loaded pages, delSuccess or defaultSuccess with the
 * caller's list position, and hint for failures. The class declares no fields of its own, so the
 * view must keep positions in step with its list.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.bean.AddressListBean
import com.obvotra.module_user.mvp.contract.AddressListContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class AddressListPresenter : BasePresenter<AddressListContract.View>(),AddressListContract.Presenter<AddressListContract.View> {


    override fun getAddressData(page: Int) {
        // The trailing !! throws here, before anything is subscribed, if any step of the nullable
        // chain yields null.
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()
            ?.create(Api::class.java)?.getAddressList(page)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        // Passes null where the delete and set-default requests pass getMLoadingDialog().
        addSubscription(observable, object : RxSubscribe<BaseBean<AddressListBean>>(null) {
            override fun _Next(bean: BaseBean<AddressListBean>?) {
                LogUtils.log("AddressListPresenter", bean.toString())
                if (bean == null) {
                    return
                }
                // Any status other than "0" is dropped with no hint to the view.
                if (bean.status != "0") {
                    return
                }
                val size: Int? = bean.data.addresslist.size
                // index of the last address marked as default
                var position : Int = 0
                // If several entries have isdefault "1", the last wins. If none does, or the list
                // is empty (0..-1 is an empty range), position stays 0. Example: flags 0,1,0,1
                // give position 3.
                for(i in 0..size!! - 1){
                    if (bean.data.addresslist.get(i).isdefault.equals("1")){
                        position = i
                    }
                }
                // Page 1 replaces the list and passes the default index. Later pages only append,
                // so position goes unused for them.
                if (page == 1){
                    mView!!.setViewData(position,bean.data.addresslist)
                }else{
                    mView!!.addViewData(bean.data.addresslist)
                }

            }

            // Load errors are ignored, so the view gets no hint.
            override fun _onError(message: String?) {
            }
        })
    }

    override fun delAddress(position: Int, id: String) {
        // The body arrives as raw JSON text rather than a bean, and the id is sent with the action
        // "del_default".
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()?.create(Api::class.java)?.delAddress(id,"del_default")?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        addSubscription(observable, object : RxSubscribe<String>(getMLoadingDialog()){
            override fun _Next(bean: String?) {
                // org.json throws if the body is not JSON or lacks the status or msg key, since
                // JSONObject.get requires the key.
                val jsonObject = JSONObject(bean)
                val status = jsonObject.get("status").toString()
                val msg = jsonObject.get("msg").toString()
                if (status.equals("0")){
                    // The caller's position is passed back unchanged so the view can drop that
                    // row.
                    mView!!.delSuccess(position)
                }else{
                    mView!!.hint(msg)
                }
            }

            override fun _onError(message: String?) {
                mView!!.hint(message)
            }
        })
    }

    override fun setDefault(id: String, position: Int) {
        // Reuses the Api delAddress call with the action "set_default" in place of "del_default".
        val observable: Observable<*> = RetrofitUtils.getInstance()?.api?.newBuilder()?.baseUrl("https://www.shop-host.example/")?.build()?.create(Api::class.java)?.delAddress(id,"set_default")?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())!!
        addSubscription(observable, object : RxSubscribe<String>(getMLoadingDialog()){
            override fun _Next(bean: String?) {
                val jsonObject = JSONObject(bean)
                val status = jsonObject.get("status").toString()
                val msg = jsonObject.get("msg").toString()
                if (status.equals("0")){
                    mView!!.defaultSuccess(position)
                }else{
                    mView!!.hint(msg)
                }
            }

            override fun _onError(message: String?) {
                mView!!.hint(message)
            }
        })
    }




}
