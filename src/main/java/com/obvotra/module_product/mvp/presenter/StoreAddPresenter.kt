/*
 * Registers a store and loads store-entry data, both against a fixed base URL. addStore turns its
 * string arguments into a multipart form, adding logo and banner image parts only for non-empty
 * paths, and posts it. It then reads status and msg from the raw JSON reply and treats only status
 * "0" as success. getStoreBase fetches a BaseBean and hands its data to the view when status is
 * "0". Both methods run the request on an IO thread, report to the view on the main thread through
 * RxSubscribe, and check mView for null before each view call.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.api.Api
import com.obvotra.module_product.bean.StroeBaseBean
import com.obvotra.module_product.mvp.contract.StoreAddContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

class StoreAddPresenter : BasePresenter<StoreAddContract.View>(), StoreAddContract.Presenter<StoreAddContract.View> {
    /**
     * An empty string for logoPath or bannerPath means "no image". The four branches cover every
     * empty/non-empty combination, and the text fields are the same in all of them. cateId is sent
     * as SupplierTypecate, pwd1 under both password and password1, and pwd2 under both paypassword
     * and paypassword1.
     */
    override fun addStore(introduceId :String, name: String, mobile: String, cateId: String, province: String, city: String, area: String, address: String, pwd1: String, pwd2: String,logoPath:String,bannerPath:String,remark:String,lat:String,lng:String) {
        val requestBody: MultipartBody
        // Creating a File does not touch the disk. A file is read only when OkHttp writes a part
        // built from it, so a missing image shows up during the request, not here.
        val logo:File=File(logoPath)
        val banner:File=File(bannerPath)
            // Example: logoPath "" and bannerPath "/img/b.jpg" take the inner else branch, so the
            // form has a bannerApp part and no SupplierLogo part.
            if (logoPath == "") {
                if (bannerPath == "") {

                    // No image parts: only the text fields are sent.
                    requestBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("introduceId", introduceId)
                            .addFormDataPart("name", name)
                            .addFormDataPart("mobile", mobile)
                            .addFormDataPart("SupplierTypecate", cateId)
                            .addFormDataPart("province", province)
                            .addFormDataPart("city", city)
                            .addFormDataPart("area", area)
                            .addFormDataPart("address", address)
                            .addFormDataPart("Remark", remark)
                            .addFormDataPart("password", pwd1)
                            .addFormDataPart("password1", pwd1)
                            .addFormDataPart("paypassword", pwd2)
                            .addFormDataPart("paypassword1", pwd2)
                            .addFormDataPart("MapLat", lat)
                            .addFormDataPart("MapLng", lng)
                            .build()
                } else {
                    // Banner only, sent as the bannerApp file part under the file's own name.
                    requestBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("introduceId", introduceId)
                            .addFormDataPart("name", name)
                            .addFormDataPart("mobile", mobile)
                            .addFormDataPart("SupplierTypecate", cateId)
                            .addFormDataPart("province", province)
                            .addFormDataPart("city", city)
                            .addFormDataPart("area", area)
                            .addFormDataPart("address", address)
                            .addFormDataPart("Remark", remark)
                            .addFormDataPart("password", pwd1)
                            .addFormDataPart("password1", pwd1)
                            .addFormDataPart("paypassword", pwd2)
                            .addFormDataPart("paypassword1", pwd2)
                            .addFormDataPart("MapLat", lat)
                            .addFormDataPart("MapLng", lng)
                            .addFormDataPart("bannerApp", banner.name,
                                    RequestBody.create(MediaType.parse("image/*"), banner))//添加图片数据，body创建的请求体
                            .build()
                }
            } else {
                if (bannerPath == "") {
                    // Logo only, sent as the SupplierLogo file part.
                    requestBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("introduceId", introduceId)
                            .addFormDataPart("name", name)
                            .addFormDataPart("mobile", mobile)
                            .addFormDataPart("SupplierTypecate", cateId)
                            .addFormDataPart("province", province)
                            .addFormDataPart("city", city)
                            .addFormDataPart("area", area)
                            .addFormDataPart("address", address)
                            .addFormDataPart("Remark", remark)
                            .addFormDataPart("password", pwd1)
                            .addFormDataPart("password1", pwd1)
                            .addFormDataPart("paypassword", pwd2)
                            .addFormDataPart("paypassword1", pwd2)
                            .addFormDataPart("MapLat", lat)
                            .addFormDataPart("MapLng", lng)
                            .addFormDataPart("SupplierLogo", logo.name,
                                        RequestBody.create(MediaType.parse("image/*"), logo))//添加图片数据，body创建的请求体
                            .build()
                }else{
                    // Both images, with the SupplierLogo part first and the bannerApp part after
                    // it.
                    requestBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("introduceId", introduceId)
                            .addFormDataPart("name", name)
                            .addFormDataPart("mobile", mobile)
                            .addFormDataPart("SupplierTypecate", cateId)
                            .addFormDataPart("province", province)
                            .addFormDataPart("city", city)
                            .addFormDataPart("area", area)
                            .addFormDataPart("address", address)
                            .addFormDataPart("Remark", remark)
                            .addFormDataPart("password", pwd1)
                            .addFormDataPart("password1", pwd1)
                            .addFormDataPart("paypassword", pwd2)
                            .addFormDataPart("paypassword1", pwd2)
                            .addFormDataPart("MapLat", lat)
                            .addFormDataPart("MapLng", lng)
                            .addFormDataPart("SupplierLogo", logo.name,
                                    RequestBody.create(MediaType.parse("image/*"), logo))//添加图片数据，body创建的请求体
                            .addFormDataPart("bannerApp", banner.name,
                                    RequestBody.create(MediaType.parse("image/*"), banner))//添加图片数据，body创建的请求体
                            .build()
                }
            }
        // newBuilder keeps the shared Retrofit configuration but replaces the base URL, and a new
        // Api proxy is created on each call.
        val ob = RetrofitUtils.instance.api.newBuilder().baseUrl("https://shop-server.example/").build().create(Api::class.java)
                .addStore(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The !! requires mLoadingDialog to be non-null at this point; getStoreBase passes it
        // without that check.
        addSubscription(ob, object : RxSubscribe<String>(mLoadingDialog!!) {
            override fun _Next(s: String?) {
                if (mView == null) return
                if (s == null) {
                    mView!!.hint("数据为空")
                    return
                }
                // status is compared as text through toString, so both {"status":0} and
                // {"status":"0"} become "0". JSONObject and its get throw if the body is not JSON
                // or a key is missing.
                val jsonObject=JSONObject(s)
                val status = jsonObject["status"].toString()
                val msg = jsonObject["msg"].toString()
                // msg is shown whatever the status, before the success decision.
                mView!!.hint(msg)
                if (status != "0") {
                    return
                }
                // Reached only when status is exactly "0".
                mView!!.success()
            }

            // A null message is replaced by a generic network-error hint; any other message is
            // shown as it is.
            override fun _onError(message: String?) {
                if (mView == null) return
                if (message == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }

    /**
     * Uses the same base-URL override as addStore, but the reply is parsed into a typed BaseBean
     * instead of a raw string.
     */
    override fun getStoreBase() {
        //商家入驻信息
        val ob = RetrofitUtils.instance.api.newBuilder().baseUrl("https://shop-server.example/").build().create(Api::class.java)
            .getStoreBase().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addSubscription(ob,object : RxSubscribe<BaseBean<StroeBaseBean>>(mLoadingDialog){
            override fun _Next(bean: BaseBean<StroeBaseBean>?) {
                if (mView == null) return
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                // For any status other than "0", the view gets msg and success() but no data. Only
                // "0" passes bean.data to setViewData.
                if(bean!!.status!="0"){
                    mView!!.hint(bean.msg)
                    mView!!.success()
                    return
                }
                mView!!.setViewData( bean.data)

            }

            // Same error handling as in addStore: a null message becomes the generic network hint.
            override fun _onError(message: String?) {
                if (mView == null) return
                if (message == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }

        })
    }
}
