/*
 * Checks ARouter navigations against the login flag. process lets every route continue while
 * Constant.USER_IS_LOGIN is true. When that flag is false, a route in the listed user paths starts
 * a navigation to the login page and interrupts the original request, while any other path
 * continues. The match is on the exact path string, so user routes missing from the list, such as
 * USER_CART, USER_ME or USER_ORDER_TRACE, are open without login.
 */
package com.obvotra.lib_common.inter

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.utils.LogUtils

@Interceptor(name = "登录判断拦截",priority = 1)
class LoginInterceptor:IInterceptor{

    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.log("LoginInterceptor","process$postcard")
        // With a null postcard or callback, neither onContinue nor onInterrupt is called.
        if(callback == null || postcard == null)return
        if(Constant.USER_IS_LOGIN){
            callback.onContinue(postcard)
        }else{
            when(postcard.path){
                RouterPath.USER_UPGRADE,RouterPath.USER_PAY_STORE,RouterPath.USER_ADDRESS_ADD,
                RouterPath.USER_MESSAGE_ADD,RouterPath.USER_COLLECT,RouterPath.USER_MESSAGE,
                RouterPath.USER_CASH,RouterPath.USER_INFO,RouterPath.USER_ORDER_PAY,RouterPath.USER_ORDER_LIST,
                RouterPath.USER_STORE_HOME,RouterPath.USER_STORE_SEND,RouterPath.USER_CART_HOME,RouterPath.USER_STORE_RECOVER,
                RouterPath.USER_ADDRESS_EDIT,RouterPath.USER_ADDRESS_LIST,RouterPath.USER_STORE_RECHARGE,RouterPath.USER_AFFIRM,RouterPath.USER_ACCOUNT,RouterPath.USER_QRCODE->{
                    // The requested route is dropped: it is interrupted once login opens.
                    ARouter.getInstance().build(RouterPath.USER_LOGIN).navigation()
                    // The interrupt passes no exception, so the caller's interrupt handler
                    // receives null as its cause.
                    callback.onInterrupt(null)
                }
                else->{
                    callback.onContinue(postcard)
                }
            }

        }
    }
}
