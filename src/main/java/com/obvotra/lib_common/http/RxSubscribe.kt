/*
 * Base RxJava 2 observer for requests: it logs each lifecycle event and forwards items to _Next.
 * On error it hands on only the throwable's message to _onError, which may be null. Subclasses
 * supply those two methods.
 */
package com.obvotra.lib_common.http

import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.widget.LoadingDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * If a dialog is given, it is shown on subscribe and dismissed on complete or error.
 */
abstract class RxSubscribe<T>(private var mLoadingDialog: LoadingDialog?) : Observer<T> {
    /**
     * Assigned in onSubscribe; reading it before then throws.
     */
    lateinit var disposable: Disposable
        private set

    override fun onComplete() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        // Released on completion; onError does not dispose it.
        disposable.dispose()
        LogUtils.log("RxSubscribe", "onComplete")
    }

    override fun onSubscribe(d: Disposable) {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.show()
        }
        disposable = d
        LogUtils.log("RxSubscribe", "onSubscribe")
    }

    override fun onNext(t: T) {
        LogUtils.log("RxSubscribe", "onNext")
        // The item is passed to a nullable parameter, so subclasses must handle T?.
        _Next(t)
    }

    abstract fun _Next(bean: T?)

    abstract fun _onError(message: String?)
    override fun onError(e: Throwable) {
        e.printStackTrace()
        LogUtils.log("RxSubscribe", "onError")
        mLoadingDialog?.dismiss()
        _onError(e.message)
    }
}
