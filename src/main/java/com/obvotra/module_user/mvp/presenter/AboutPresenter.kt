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
                    val status = data["status"].toString()
                    if (status!="1"){
                        val msg = data["msg"].toString()
                        mView!!.hint(msg)
                    }else{
                        val msgDat = data.getJSONObject("data")
                        if (msgDat==null)
                            mView!!.hint("数据有误")
                        else{
                            val srvNm = msgDat["server_name"].toString()
                            val srvPh = msgDat["server_mobile"].toString()
                            val srvPh1 = msgDat["server_mobile1"].toString()
                            val srvAdr = msgDat["server_address"].toString()
                            mView!!.setViewData(srvNm,srvPh,srvPh1,srvAdr)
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
