/*
 * Declares no members; it only ties BasePresenter to SearchContract's view and presenter types.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.module_product.mvp.contract.SearchContract

class SearchPresenter :BasePresenter<SearchContract.View>(),SearchContract.Presenter<SearchContract.View>
