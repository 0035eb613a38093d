/*
 * Declares a presenter that loads a city list and a view that receives that list as PickerCityBean
 * items, or a hint.
 */
package com.obvotra.module_product.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.lib_common.widget.PickerCityBean
import java.util.ArrayList

interface SelectCitysContract {
    interface View : BaseContract.BaseView {
        fun hint(message: String)

        fun setViewData(cityList: ArrayList<PickerCityBean>)
    }

    interface Presenter<T> : BaseContract.BasePresenter<T> {
        fun getCityList()
    }
}
