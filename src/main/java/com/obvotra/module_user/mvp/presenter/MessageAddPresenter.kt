/*
 * Loads the message types and submits a new message for a MessageAddContract.View. Each call
 * builds a Retrofit from the shared instance's builder with the base URL replaced. The request
 * runs on the IO scheduler and the reply arrives on the main thread. Replies are raw JSON strings
 * parsed with org.json, and mView!! requires the view to still be attached when a reply or error
 * arrives.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.MessageAddContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

class MessageAddPresenter : BasePresenter<MessageAddContract.View>(), MessageAddContract.Presenter<MessageAddContract.View> {

    override fun getType() {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/").build().create(Api::class.java).getMessageType()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(data: String?) {
                if(data==null){
                    mView!!.hint("数据为空")
                    return
                }
                // The body must be a top-level JSON array of objects, or this line or the cast
                // below throws. toString turns numeric ids into text, so {"id":3,"typeName":"A"}
                // yields id "3".
                val jsonArray = JSONArray(data)
                val list = ArrayList<HashMap<String,String>>()
                // titles stays index-aligned with list, so titles[i] equals list[i]["typeName"].
                // An empty array still sends two empty lists to setViewData.
                val titles = ArrayList<String>()
                for (i in 0 until jsonArray.length()) {
                    //获取jsonarray里面json结构体
                    val typeObject = jsonArray.get(i) as JSONObject
                    val id = typeObject.get("id").toString()
                    val typeName = typeObject.get("typeName").toString()//类型
                    titles.add(typeName)
                    val hashMap = HashMap<String,String>()
                    hashMap["id"] = id
                    hashMap["typeName"] = typeName
                    list.add(hashMap)
                }
                mView!!.setViewData(list,titles)
            }

            override fun _onError(msg: String?) {
                if(msg==null){
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(msg)
            }
        })
    }

    override fun addMessage(title: String, content: String, id: String) {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.api-host.example/").build().create(Api::class.java).addMessage(title,content,id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(data: String?) {
                if(data==null){
                    mView!!.hint("数据为空")
                    return
                }
                // Every status shows the server's msg as a hint, but only status "1" goes on to
                // success. get throws if status or msg is absent.
                val jsonObject = JSONObject(data)
                val status = jsonObject.get("status").toString()
                val msg = jsonObject.get("msg").toString()
                mView!!.hint(msg)
                if(status!="1")return
                mView!!.success()
            }

            override fun _onError(msg: String?) {
                if(msg==null){
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(msg)
            }
        })
    }

}
