/*
 * Checks that a presenter's subscription stops reaching the subscriber once its view is detached.
 * A subject stands in for a request: one value goes through while the view is attached. After
 * detachView, neither a later value nor an error arrives.
 */
package com.obvotra.lib_common

import com.obvotra.AppTest
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.lib_common.mvp.BasePresenter
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BasePresenterTest : AppTest() {

    @Test
    fun resultsStopReachingTheViewOnceItIsDetached() {
        val seen = mutableListOf<String>()
        val presenter = BasePresenter<BaseContract.BaseView>()
        presenter.attachView(object : BaseContract.BaseView {})
        val results = PublishSubject.create<String>()
        presenter.addSubscription(results, object : RxSubscribe<String>(null) {
            override fun _Next(bean: String?) {
                seen.add(bean!!)
            }

            override fun _onError(message: String?) {
                seen.add("error")
            }
        })
        // This is the only value pushed while attached. After detaching, both the next value and
        // the error must be dropped, so seen ends up holding just it.
        results.onNext("before")
        presenter.detachView()
        results.onNext("after")
        results.onError(Exception())
        assertEquals(listOf("before"), seen)
    }
}
