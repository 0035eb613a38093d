/*
 * Submits a new delivery address and reports the result to the view. addAddress packs the form
 * fields into a string map and posts it through addAddress on the IO scheduler. The JSON reply
 * then decides between addSuccess for status "0" and a hint carrying the server msg.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.AddressAddContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class AddressAddPresenter : BasePresenter<AddressAddContract.View>(),AddressAddContract.Presenter<AddressAddContract.View>{

    /* 新增地址 */
    override fun addAddress(name:String,mobile:String,cityInfo:String,info:String,check:Boolean) {
        val api = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://api.example/").build().create(Api::class.java)
        val params = HashMap<String, String>()
        params["receivename"] = name
        // cityInfo must hold at least three comma-separated parts. For example, "A,B,C" gives
        // province A, city B and county C, while fewer parts throw IndexOutOfBoundsException.
        params["province"] = cityInfo.split(",")[0]
        params["city"] = cityInfo.split(",")[1]
        params["county"] = cityInfo.split(",")[2]
        params["address"] = info
        params["mobile"] = mobile
        params["IsDefault"] = if (check) "1" else "0"

        val observable = api.addAddress(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val sub = object :RxSubscribe<String>(mLoadingDialog){
            override fun _Next(bean: String?) {
                // bean!! throws on a null reply, and both status and msg must be present or
                // JSONObject.get throws.
                val data = JSONObject(bean!!)
                val msg = data["msg"].toString()
                val code = data["status"].toString()
                if (code=="0")
                    mView!!.addSuccess()
                else
                    mView!!.hint(msg)
            }

            override fun _onError(message: String?) {
                // A null error message is dropped, so the view gets no hint at all.
                if (message!=null)
                    mView!!.hint(message)
            }
        }
        addSubscription(observable,sub)
    }
}
