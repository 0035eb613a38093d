package com.obvotra.lib_common.mvp

/**
 * Shapes shared by every screen's contract: a view, and a presenter attached to it.
 */
interface BaseContract {
    interface BaseView

    interface BasePresenter<T> {
        fun attachView(view: T)
        fun detachView()
    }
}
