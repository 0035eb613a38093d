/*
 * Fetches the about-page contact details from the server and passes them to the view. getData
 * builds an Api service, runs getAboutData on the IO scheduler, delivers the result on the main
 * thread, and registers it through addSubscription with a RxSubscribe tied to mLoadingDialog. The
 * raw reply string is parsed as JSON. A status of "1" counts as success, while any other status or
 * a transport error becomes a hint on the view.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.AboutContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class AboutPresenter : BasePresenter<AboutContract.View>(),AboutContract.Presenter<AboutContract.View>{

    override fun getData() {
        // Rebuilt on every call from the shared Retrofit setup with this base URL, so nothing is
        // reused between calls.
        val api = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://api.example/").build().create(Api::class.java)
        val observable = api.getAboutData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable,object : RxSubscribe<String>(mLoadingDialog){
            override fun _Next(bean: String?) {
                if (bean==null)
                    mView!!.hint("数据为空")
                else {
                    val data = JSONObject(bean)
                    // Indexing calls JSONObject.get, so the reply must carry status. It is
                    // compared as text, so a numeric 1 and the string "1" both match.
                    val status = data["status"].toString()
                    if (status!="1"){
                        val msg = data["msg"].toString()
                        mView!!.hint(msg)
                    }else{
                        val serverData = data.getJSONObject("data")
                        if (serverData==null)
                            mView!!.hint("数据有误")
                        else{
                            val serverName = serverData["server_name"].toString()
                            val serverMobile = serverData["server_mobile"].toString()
                            val serverMobile1 = serverData["server_mobile1"].toString()
                            val serverAddress = serverData["server_address"].toString()
                            mView!!.setViewData(serverName,serverMobile,serverMobile1,serverAddress)
                        }
                    }
                }
            }

            override fun _onError(message: String?) {
                if (message==null)
                    mView!!.hint("网络错误")
                else
                    mView!!.hint(message)
            }
        })
    }

}
