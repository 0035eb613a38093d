/*
 * Binds the store recover contract to BasePresenter and adds no requests or methods of its own.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_user.mvp.contract.StoreRecoverContract

class StoreRecoverPresenter : BasePresenter<StoreRecoverContract.View>(),
    StoreRecoverContract.Presenter<StoreRecoverContract.View>{

}
