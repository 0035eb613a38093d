/*
 * getData fetches an image, a code and a URL, which the View receives together in setViewData, or
 * else a hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface QRCodeContract {
    interface View : BaseContract.BaseView {
        fun setViewData(img:String,code:String,url:String)
        fun hint(msg:String)
    }

    interface Presenter<QRCodeContract> : BaseContract.BasePresenter<QRCodeContract> {
        fun getData()
    }
}
