package com.obvotra

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.stubserver.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.robolectric.Robolectric
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the tests share: the replacement server that the app is pointed at; the app's static state
 * (ARouter's, the login flag, the saved strings, EventBus's subscribers and sticky events), reset
 * after each test, so that the next test's application is the one it starts activities on, logged out.
 */
abstract class AppTest {
    val server: StubServer = sharedServer

    @After
    fun reset() {
        ARouter.getInstance().destroy()
        Constant.USER_IS_LOGIN = false
        listOf("token", "lat", "lng").forEach { SharedPreferencesUtils.getInstance().putString(it, "") }
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    companion object {
        private val sharedServer: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("app.server", it.url()) }
        }
    }
}

private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"

/** The user answers the system's permission screen: all allowed, or all denied. */
fun answerPermissions(activity: Activity, allow: Boolean) {
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    if (allow) shadowOf(activity.application).grantPermissions(*names)
    val result = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (allow) 0 else -1 })
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
}

/** Runs the main looper, its clock keeping pace, while background work (requests, ARouter's interceptors) goes on. */
fun settle(millis: Long = 1500) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) step()
    shadowOf(Looper.getMainLooper()).idle()
}

private fun step() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    Thread.sleep(20)
}

/** Waits for the next activity that the app starts (the system's permission screen aside). */
fun nextStarted(millis: Long = 5000): Intent? {
    val app = RuntimeEnvironment.getApplication()
    val end = System.currentTimeMillis() + millis
    do {
        step()
        shadowOf(app).nextStartedActivity?.let { if (it.action != REQUEST_PERMISSIONS) return it }
    } while (System.currentTimeMillis() < end)
    return null
}

/** Creates and shows the activity that an intent names, as Android would. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> launch(intent: Intent): A =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

/** Follows the next activity that the app starts, created and shown as Android would. */
fun <A : Activity> follow(): A = launch(nextStarted()!!)

/** Opens a route through ARouter, as the app's screens do, and lets its first requests answer for [millis]. */
fun <A : Activity> route(path: String, millis: Long = 300, extras: Postcard.() -> Unit = {}): A {
    ARouter.getInstance().build(path).apply(extras).navigation()
    return follow<A>().also { settle(millis) }
}

/** A tab of the main page (an ARouter fragment) on a plain activity, as MainActivity adds it, and lets it load. */
fun <F : Fragment> host(path: String): F {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    @Suppress("UNCHECKED_CAST")
    val fragment = ARouter.getInstance().build(path).navigation() as F
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    settle()
    return fragment
}

/** The user pulls the list down: the spinner shows and the layout's refresh listener runs. */
fun SwipeRefreshLayout.pull() {
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The texts shown on a screen, in layout order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
