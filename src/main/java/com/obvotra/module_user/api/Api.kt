/*
 * Declares the module's HTTP endpoints for Retrofit, grouped into user, store, order, shopping
 * cart, affirm, address, account and upgrade calls. Each method returns an RxJava Observable, so
 * no request goes out until something subscribes. Paths are relative, so the host comes from
 * whichever base URL the Retrofit instance is built with. Calls typed Observable<String> hand the
 * raw body to the caller to parse, while BaseBean<T> calls need a converter able to decode that
 * wrapper and its payload. GET calls send @Query parameters, and POST calls send form fields,
 * except setUserInfo, which sends a prepared RequestBody.
 */
package com.obvotra.module_user.api

import com.obvotra.lib_common.base.BaseBean
import com.obvotra.module_user.bean.AccountBean
import com.obvotra.module_user.bean.AddressListBean
import com.obvotra.module_user.bean.AffirmBean
import com.obvotra.module_user.bean.CartBean
import com.obvotra.module_user.bean.CollectBean
import com.obvotra.module_user.bean.MessageBean
import com.obvotra.module_user.bean.OrderListBean
import com.obvotra.module_user.bean.OrderPayBean
import com.obvotra.module_user.bean.OrderTraceBean
import com.obvotra.module_user.bean.StroeBaseBean
import com.obvotra.module_user.bean.UpgradeBean
import com.obvotra.module_user.bean.UserBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {

    //用户登录
    @FormUrlEncoded
    @POST("app.php/login/check")
    fun userLogin(@Field("username") name: String, @Field("password") pwd: String): Observable<String>

    //注册协议
    @GET("app.php/index/getzhucexieyi")
    fun getRegisterInfo(): Observable<String>

    //获取注册验证码
    @FormUrlEncoded
    @POST("app.php/smssend/send")
    fun getMobileCode(@Field("mobile") mobile: String, @Field("type") type: Int): Observable<String>


    //添加用户信息
    @FormUrlEncoded
    @POST("app.php/member/reg")
    fun addUser(@FieldMap params: HashMap<String, String>): Observable<String>

    //更新用户信息
    @POST("app.php/member/userself")
    fun setUserInfo(@Body body: RequestBody): Observable<String>

    //修改密码
    @FormUrlEncoded
    @POST("app.php/user/member/user_password_reset")
    fun changePwd(
        @Field("dlpwd") dlpwd: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("newpassword") newpassword: String,
        @Field("newpassword2") newpassword2: String
    ): Observable<String>

    //忘记密码
    @FormUrlEncoded
    @POST("app.php/member/user_password_forget")
    fun forgetPwd(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") pwd: String,
        @Field("password2") pwd1: String,
        @Field("type") type: String
    ): Observable<String>


    //获取用户信息
    @GET("app.php/member/userinfo")
    fun getUserInfo(): Observable<BaseBean<UserBean>>

    //获取联系我们
    @GET("app.php/member/lianxiwomen")
    fun getAboutData(): Observable<String>

    //添加意见反馈
    @GET("shiro/message/message_add")
    fun addMessage(@Query("title") title: String,
                   @Query("content") content: String,
                   @Query("categoryid") id: String): Observable<String>

    //获取意见反馈列表
    @GET("shiro/message/showAllMessage")
    fun getMessageList(@Query("page") page: Int): Observable<BaseBean<List<MessageBean>>>

    //获取意见反馈类型
    @GET("shiro/message/showMessageType")
    fun getMessageType(): Observable<String>

    //退出登录
    @GET("shiro/user/member/loginout")
    fun exit(): Observable<String>

    //获取收藏列表
    @GET("app.php/goods/collectlist")
    fun getUserCollect(@Query("page") page: Int, @Query("collectType") collectType: String): Observable<BaseBean<List<CollectBean>>>

    //添加收藏
    @GET("app.php/goods/addcollect")
    fun addCollect(@Query("collectId") collectId: Int, @Query("collectType") collectType: Int): Observable<String>


    //获取二维码
    @GET("app.php/member/user_qrcode")
    fun getQRCode(): Observable<String>

    /*"************************************** STORE ********************************************/
    //获取店铺基本信息
    @GET("app.php/supplier/supplierinfo")
    fun getStoreBase(): Observable<BaseBean<StroeBaseBean>>

    //充值
    @FormUrlEncoded
    @POST("app.php/supplier/supplierrecharge")
    fun getStoreRechargeOrder(@Field("amount") num: String): Observable<String>

    //充值转账和提现转账信息
    @GET("app.php/supplier/supplier_cash")
    fun getStoreCashInfo(): Observable<String>

    //推三级货款
    @FormUrlEncoded
    @POST("app.php/supplier/coupontouser")
    fun storeSend(@Field("username") name: String,
                  @Field("amount") num: String,
                  @Field("remark") remark: String,
                  @Field("type") type: String): Observable<String>

    //获取账户明细
    @GET("app.php/supplier/supplierrecord")
    fun getStoreAccountData(@Query("page") page: Int,
                            @Query("accountType") accountType: Int): Observable<BaseBean<List<AccountBean>>>

    //店铺提现
    @FormUrlEncoded
    @POST("app.php/supplier/supplier_cash")
    fun addStoreCash(@FieldMap params: HashMap<String, String>): Observable<String>


    /*"************************************** ORDER ********************************************/
    //获取订单列表
    @GET("app.php/order/list")
    fun getOrderList(@Query("orderlx") type: String,
                     @Query("page") page: Int): Observable<BaseBean<List<OrderListBean>>>

    //订单操作
    @FormUrlEncoded
    @POST("app.php/order/action")
    fun orderAction(@Field("action") action: String, @Field("orderno") orderno: String): Observable<String>

    //获取订单商品
    @FormUrlEncoded
    @POST("app.php/order/affirm")
    fun getAffirmData(@Field("id") id: String?): Observable<BaseBean<AffirmBean>>

    //订单支付
    @FormUrlEncoded
    @POST("app.php/order/pay")
    fun orderPay(@Field("orderno") ordersn: String, @Field("LevIIPwd") password: String,
                 @Field("type") type: String, @Field("ordertype") ordertype: String): Observable<String>

    /**
     * Posts every map entry as a form field to order/generate and expects an OrderPayBean inside
     * the BaseBean wrapper. No field names are fixed here, so the request carries exactly the keys
     * the caller puts in the map. Because the map is a HashMap, fields are encoded in its
     * iteration order rather than insertion order.
     */
    @FormUrlEncoded
    @POST("app.php/order/generate")
    fun getOrder(@FieldMap params: HashMap<String, String>): Observable<BaseBean<OrderPayBean>>

    /**
     * Differs from getOrder only in the path, order/generatenow; the request fields again come
     * entirely from the caller's map, and the reply is decoded into the same OrderPayBean wrapper.
     */
    @FormUrlEncoded
    @POST("app.php/order/generatenow")
    fun getOrderNow(@FieldMap params: HashMap<String, String>): Observable<BaseBean<OrderPayBean>>

    /**
     * Returns the OrderTraceBean list that OrderTraceAdapter binds; com and awbno are sent as
     * URL-encoded query parameters, so com "abc" and awbno "123" request
     * app.php/order/wuliu?com=abc&awbno=123.
     */
    @GET("app.php/order/wuliu")
    fun getOrderTrace(@Query("com") com: String,
                      @Query("awbno") no: String): Observable<BaseBean<List<OrderTraceBean>>>


    /*"************************************** SHOPPING ********************************************/
    //获取购物车列表
    @GET("app.php/member/cart_list")
    fun getCartData(): Observable<BaseBean<CartBean>>

    //购物车数量更新
    @FormUrlEncoded
    @POST("app.php/member/update_catr_goodsnum")
    fun updateCartNum(@Field("cartid") id: String, @Field("act") action: String): Observable<String>

    //删除购物车商品
    @FormUrlEncoded
    @POST("app.php/member/del_goods")
    fun delCartGood(@Field("cartid") id: String): Observable<String>

    /*"************************************** AFFIRM ********************************************/
    //立即购买获取数据
    @FormUrlEncoded
    @POST("app.php/order/nowBuy")
    fun getAffirmDataNow(@Field("proid") proId: String,
                         @Field("styleid") styleid: String,
                         @Field("pronum") pronum: String): Observable<BaseBean<AffirmBean>>


    /*"************************************** Address ********************************************/
    //添加地址
    @FormUrlEncoded
    @POST("app.php/member/address_add")
    fun addAddress(@FieldMap params: Map<String, String>): Observable<String>

    //编辑地址
    @FormUrlEncoded
    @POST("app.php/member/address_edit")
    fun editAddress(@FieldMap params: Map<String, String>): Observable<String>

    //地址操作
    @GET("app.php/member/address_action")
    fun delAddress(@Query("id") id: String, @Query("type") type: String): Observable<String>

    //获取地址
    @GET("app.php/member/address_list")
    fun getAddressList(@Query("page") page: Int): Observable<BaseBean<AddressListBean>>

    /*"************************************** Account ********************************************/
    //结算2店铺
    @FormUrlEncoded
    @POST("app.php/member/coupontosupplier")
    fun pay2Store(@Field("name") name: String,
                  @Field("amount") num: Double,
                  @Field("password") pwd: String,
                  @Field("type") type: String): Observable<String>

    //获取账户明细
    @GET("app.php/member/accountrecord")
    fun getAccountData(@Query("page") page: Int,
                       @Query("accountType") accountType: Int): Observable<BaseBean<List<AccountBean>>>

    //提现申请
    @FormUrlEncoded
    @POST("app.php/member/withdraw_cash")
    fun addCash(@FieldMap params: HashMap<String, String>): Observable<String>

    //获取提现规则和转账信息
    @GET("app.php/member/index")
    fun getCashInfo(): Observable<String>


    /*"************************************** Upgrade ********************************************/
    //获取套餐信息
    @GET("app.php/member/memberup")
    fun getUpgrade(): Observable<BaseBean<List<UpgradeBean>>>

    //获取升级数据
    @FormUrlEncoded
    @POST("app.php/member/memberup")
    fun getUpgradeOrder(@Field("type") type: Boolean, @Field("usertype") usertype: Int): Observable<String>


}
