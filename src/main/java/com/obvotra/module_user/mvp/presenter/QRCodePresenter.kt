/*
 * Requests QR code data and passes an image value, an invite code and a url to the view in one
 * setViewData call. The response is a raw JSON String parsed here. A status other than "0" shows
 * msg instead of the data.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.QRCodeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class QRCodePresenter : BasePresenter<QRCodeContract.View>(),
    QRCodeContract.Presenter<QRCodeContract.View> {
    override fun getData() {
        val apiService = RetrofitUtils.getInstance().getApi().newBuilder()
            .baseUrl("https://www.api-host.example/").build().create(Api::class.java)

        val observable = apiService.getQRCode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object :
            RxSubscribe<String>(mLoadingDialog) {
            override fun _onError(message: String?) {
                // A null error message falls back to a fixed hint string.
                if (message == null)
                    mView!!.hint("网络异常")
                else
                    mView!!.hint(message)
            }

            override fun _Next(bean: String?) {
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                } else {
                    // A body that is not a JSON object makes this constructor throw, and get
                    // throws for a missing status or msg.
                    val result = JSONObject(bean)
                    val status = result.get("status").toString()
                    val msg = result.get("msg").toString()
                  // The status must be "0" before img and invitecode are read; otherwise only msg
                  // is shown.
                  if (status != "0") {
                        mView!!.hint(msg)
                        return
                    }
                      // img and invitecode are read with get, which throws if either key is
                      // absent, whereas url is optional.
                      val img = result.get("img").toString()
                    val invitecode = result.get("invitecode").toString()

                    var url="http://"
                    if(result.has("url")) {
                        url= result.get("url").toString()
                    }
                    mView!!. setViewData(img,invitecode,url)
                }
              }
        })
    }
}
