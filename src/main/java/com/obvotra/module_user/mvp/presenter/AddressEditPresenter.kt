/*
 * Sends changes to an existing address and tells the view how it went. editAddress builds the same
 * field map as adding an address, plus the id of the record to change, and posts it through
 * editAddress off the main thread. It calls editSuccess when the reply's status is "0" and
 * otherwise shows the server msg.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.AddressEditContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class AddressEditPresenter : BasePresenter<AddressEditContract.View>(), AddressEditContract.Presenter<AddressEditContract.View>{

    /* 编辑地址 */
    override fun editAddress(id:String,name:String,mobile:String,cityInfo:String,info:String,check:Boolean) {
        val api = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://api.example/").build().create(Api::class.java)
        val params= HashMap<String,String>()
        // id selects which stored address the server updates, and the other keys match the add
        // request.
        params["id"] = id
        params["receivename"] = name
        // Same cityInfo rule as adding: it needs three comma-separated parts in province, city,
        // county order, or the index lookups throw.
        params["province"] = cityInfo.split(",")[0]
        params["city"] = cityInfo.split(",")[1]
        params["county"] = cityInfo.split(",")[2]
        params["address"] = info
        params["mobile"] = mobile
        params["IsDefault"] = if (check) "1" else "0"

        val observable = api.editAddress(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val sub = object :RxSubscribe<String>(mLoadingDialog){
            override fun _Next(bean: String?) {
                val data = JSONObject(bean!!)
                val msg = data["msg"].toString()
                val code = data["status"].toString()
                if (code=="0")
                    mView!!.editSuccess()
                else
                    mView!!.hint(msg)
            }
            override fun _onError(message: String?) {
                // Only non-null error messages reach the view, so a null one leaves it silent.
                if (message!=null)
                    mView!!.hint(message)
            }
        }
        addSubscription(observable,sub)
    }
}
