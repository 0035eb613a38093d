package com.obvotra.lib_common.mvp

import com.obvotra.lib_common.widget.LoadingDialog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view (null once detached) and the requests made for it; detaching disposes
 * them, so no result reaches a view that is gone.
 */
open class BasePresenter<V : BaseContract.BaseView> : BaseContract.BasePresenter<V> {
    @JvmField
    var mView: V? = null

    /**
     * The dialog RxSubscribe shows while a request runs. Protected: inside a view's
     * `mPresenter!!.apply { bindDialog(mLoadingDialog!!) }` the name means the view's own dialog.
     */
    @get:JvmName("loadingDialogOrNull")
    protected var mLoadingDialog: LoadingDialog? = null

    private val mDisposables = CompositeDisposable()

    fun getMLoadingDialog(): LoadingDialog? = mLoadingDialog

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
        mDisposables.clear()
    }

    fun bindDialog(dialog: LoadingDialog) {
        mLoadingDialog = dialog
    }

    @Suppress("UNCHECKED_CAST")
    fun addSubscription(observable: Observable<*>, subscriber: Observer<*>) {
        val observer = subscriber as Observer<Any?>
        (observable as Observable<Any?>).subscribe(object : Observer<Any?> by observer {
            override fun onSubscribe(d: Disposable) {
                mDisposables.add(d)
                observer.onSubscribe(d)
            }
        })
    }
}
