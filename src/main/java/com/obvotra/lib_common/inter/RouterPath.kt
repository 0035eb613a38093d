/*
 * Holds the route path strings that ARouter navigation and LoginInterceptor match against. ARouter
 * treats the first segment of each path as its group. That gives groups such as city, user,
 * product and store, even where a constant's prefix suggests otherwise. A constant guards a route
 * only when LoginInterceptor lists it by exact value. Changing a string here changes the route
 * that callers reach.
 */
package com.obvotra.lib_common.inter

object RouterPath {
    //normal
    const val SELECT_CITY = "/city/select"
    const val FORGET = "/forget/pwd"
    const val SCAN = "/scan/home"
    const val H5 = "/h5/home"
    const val MAP = "/map/map"
    //user
    const val USER_REGISTER = "/user/register"
    /**
     * LoginInterceptor sends unlogged users here when they request a guarded route, so this path
     * must stay out of its guarded list.
     */
    const val USER_LOGIN = "/user/login"
    const val USER_INFO = "/user/info"
    const val USER_ME = "/user/me"
    const val USER_QRCODE = "/user/qrcode"

    const val USER_MESSAGE = "/user/message"
    const val USER_MESSAGE_ADD = "/user/message/add"

    const val USER_COLLECT = "/user/collect"
    /**
     * Only USER_CART_HOME is in the guarded list; this shorter path is not.
     */
    const val USER_CART = "/user/cart"
    const val USER_CART_HOME = "/user/cart/home"
    const val USER_PAY_STORE = "/user/pay/store"

    const val USER_ACCOUNT = "/user/account"
    const val USER_CASH = "/user/cash"
    const val USER_AFFIRM = "/user/affirm"

    const val USER_ADDRESS_LIST = "/user/address/list"
    const val USER_ADDRESS_ADD = "/user/address/add"
    const val USER_ADDRESS_EDIT = "/user/address/edit"
    const val USER_PWD_CHANGE = "/user/pwd/change"
    const val USER_ORDER_LIST = "/user/order/list"

    const val USER_STORE_HOME = "/user/store/home"
    const val USER_STORE_RECOVER = "/user/store/recover"
    const val USER_STORE_SEND = "/user/store/send"
    const val USER_STORE_RECHARGE = "/user/store/recharge"

    const val USER_ORDER_PAY_SUCCESS = "/user/order/pay/success"
    const val USER_ORDER_PAY = "/user/order/pay"
    const val USER_ORDER_TRACE = "/user/order/trace"
    const val USER_UPGRADE = "/user/upgrade"

    /**
     * Sits in the about group, not the user group, even though it is listed among the user paths.
     */
    const val ABOUT = "/about/home"
    //product
    const val PRO_HOME = "/product/home"
    const val PRO_CLASSIFY = "/product/classify"
    const val PRO_SEARCH = "/product/search"
    const val PRO_PRODUCT_LIST = "/product/list"
    const val PRO_PRODUCT_DETAIL = "/product/detail"
    const val PRO_NOTICE_LIST = "/product/notice/list"
    /**
     * These PRO_ constants live in the store group, not in product.
     */
    const val PRO_STORE_HOME = "/store/home"
    const val PRO_STORE_INFO = "/store/info"
    const val PRO_STORE_LIST = "/store/list"
    const val PRO_STORE_ADD = "/store/add"

}
