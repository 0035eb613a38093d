/*
 * getUserData fills the View through setViewData with a UserBean, and setUserInfo sends ten
 * profile strings, including province, city, county, address and an image, answered by success or
 * hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.UserBean

interface UserInfoContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: UserBean)
        fun success()
        fun hint(msg:String)
    }

    interface Presenter<UserInfoContract> : BaseContract.BasePresenter<UserInfoContract> {
        fun getUserData()
        fun setUserInfo(userid: String, nickname: String, truename: String, mobile: String, idcardno: String, province: String, city: String, county: String, address: String, img: String)
    }
}
