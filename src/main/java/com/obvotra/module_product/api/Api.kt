/*
 * Declares the product module's HTTP endpoints for categories, the home feed, product search and
 * detail, favourites, cart, stores and notices. Each call returns an RxJava Observable, and the
 * request is only sent once something subscribes to it. Most reads decode into a BaseBean envelope
 * around a typed payload. Paged calls take a page query parameter. Store calls also take
 * coordinates as strings.
 */
package com.obvotra.module_product.api

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.module_product.bean.ClassifyBeanTemp
import com.obvotra.module_product.bean.HomeBean
import com.obvotra.module_product.bean.NoticeBean
import com.obvotra.module_product.bean.ProductDetailBean
import com.obvotra.module_product.bean.ProductListBean
import com.obvotra.module_product.bean.StoreHomeBean
import com.obvotra.module_product.bean.StoreInfoBean
import com.obvotra.module_product.bean.StoreListBean
import com.obvotra.module_product.bean.StroeBaseBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service whose relative paths resolve against the base URL that each presenter sets.
 * Endpoints typed Observable<String> return the raw body, and the caller parses it.
 */
interface Api {

    /**
     * 获取分类数据
     */
    @GET("app.php/goods/category")
    fun getClassifyData():Observable<BaseBean<List<ClassifyBeanTemp>>>

    /**
     * The page number goes into the query string unchanged, so the server decides where numbering
     * starts.
     */
    @GET("app.php/index/index")
    fun getHomeData(@Query("page") page:Int):Observable<BaseBean<HomeBean>>

    /**
     * 查询商品列表
     */
    @GET("app.php/goods/product_search")
    fun getProductList(@Query("keyword") key:String,@Query("cid") cid:String,
                       @Query("sort") sort:Int ,@Query("page") page:Int,
                       @Query("ishit") ishit: Int):Observable<BaseBean<ProductListBean>>

    /**
     * The product id is sent as a String query, while the cart and style calls take it as an Int.
     */
    @GET("app.php/goods/detail")
    fun getProductDetail(@Query("proid") id:String): Observable<BaseBean<ProductDetailBean>>

    /**
     * FormUrlEncoded is needed for the Field parameters. The path uses the shiro prefix, not
     * app.php. The second style name is sent under the key stylename, not stylename2.
     */
    @FormUrlEncoded
    @POST("shiro/index/product/product_stockAll")
    fun getProductStyleId(@Field("proid") proid:Int,@Field("stylename1") styleName1:String,
                          @Field("stylename") styleName2:String):Observable<String>

    /**
     * A GET with query parameters, not a form POST. The raw response string is returned.
     */
    @GET("app.php/goods/addcollect")
    fun addCollect(@Query("collectId") collectId:Int, @Query("collectType") collectType:Int ):Observable<String>

    /**
     * The style id is a String and the quantity an Int, both sent as form fields.
     */
    @FormUrlEncoded
    @POST("app.php/member/add_cart_goods")
    fun addCart(@Field("proid") proid:Int,@Field("styleid") styleid:String,
                @Field("pronum") pronum:Int): Observable<String>

    @GET("app.php/supplier/supplierindex")
    fun getStoreBase():Observable<BaseBean<StroeBaseBean>>

    /**
     * The caller supplies a ready-made RequestBody, which sets its own content type, so no form
     * encoding is applied here.
     */
    @POST("app.php/supplier/supplieradd")
    fun addStore(@Body body: RequestBody):Observable<String>

    /**
     * Latitude and longitude are passed as strings under MapLat and MapLng.
     */
    @GET("app.php/supplier/supplierlist")
    fun getStoreHomeData(@Query("page") page:Int,@Query("MapLat") lat:String,@Query("MapLng") lng:String):Observable<BaseBean<StoreHomeBean>>

    /**
     * 获取门店列表
     */
    @GET("app.php/supplier/suppliersearchlist")
    fun getStoreList(@Query("page") page:Int,@Query("keyword") key:String,@Query("cid") cid:String,@Query("MapLat") lat:String,@Query("MapLng") lng:String):Observable<BaseBean<List<StoreListBean>>>

    /**
     * 获取门店详情
     */
    @GET("app.php/supplier/supplierdetail")
    fun getStoreInfo(@Query("id") id:String):Observable<BaseBean<StoreInfoBean>>

    /**
     * 获取通知列表
     */
    @GET("app.php/NoticeList/list")
    fun getNoticeList(@Query("page") page:Int):Observable<BaseBean<List<NoticeBean>>>
}
