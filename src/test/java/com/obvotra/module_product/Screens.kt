package com.obvotra.module_product

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.nextStarted
import com.obvotra.settle
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** What an activity (or its fragment) started for a result, once started (ARouter's starts come a moment later). */
fun startedForResult(activity: Activity): ShadowActivity.IntentForResult {
    nextStarted()
    return shadowOf(activity).nextStartedActivityForResult
}

/** Lets the main looper run, and gives what reached RxJava's error handler meanwhile: on a device such an exception ends the app. */
fun crashWhileSettling(): Throwable? {
    var crash: Throwable? = null
    RxJavaPlugins.setErrorHandler { crash = it }
    try {
        settle()
    } finally {
        RxJavaPlugins.reset()
    }
    return crash
}

/** The class that ARouter opens for a path. */
fun screenOf(path: String): String = ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination.name

/** Logs a member (the seed member unless told) in on the server, keeping the token where the app's login screen keeps it. */
fun login(server: String, mobile: String = "13800000000", password: String = "123456") {
    val body = FormBody.Builder().add("username", mobile).add("password", password).build()
    val text = OkHttpClient().newCall(Request.Builder().url("$server/app.php/login/check").post(body).build()).execute().body()!!.string()
    SharedPreferencesUtils.getInstance().putString("token", JSONObject(text).getJSONObject("data").getString("token"))
    Constant.USER_IS_LOGIN = true
}

/** Starts logged out: no token kept from an earlier test. */
fun loggedOut() = SharedPreferencesUtils.getInstance().putString("token", "")

/** A GET of the server's API with the kept token, as JSON. */
fun api(server: String, path: String): JSONObject {
    val request = Request.Builder().url("$server/app.php/$path")
        .header("cookiew", SharedPreferencesUtils.getInstance().getString("token")).build()
    return JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
}

/** Taps the row at an adapter position, scrolling it into view first. */
fun RecyclerView.tapRow(position: Int) = row(position).performClick()

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    settle(200)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
