package com.obvotra.module_user

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obvotra.AppTest
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.settle
import com.obvotra.stubserver.StubServer
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicInteger

/** The seed member, who owns store 1; login and pay password 123456. */
const val SEED = "13800000000"

/** Waits, running the main looper, until the condition holds; fails after 10 s. */
fun until(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond() && System.currentTimeMillis() < end) settle(40)
    assertTrue("waited 10 s in vain", cond())
}

/** The class name of the next activity that the app starts. */
fun nextScreen(): String? = nextStarted()?.component?.className

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    settle(40)
}

/** Runs the step and waits for the toast it brings; returns its text. */
fun toastOf(step: () -> Unit): String {
    val shown = ShadowToast.shownToastCount()
    step()
    until { ShadowToast.shownToastCount() > shown }
    return ShadowToast.getTextOfLatestToast()
}

fun Activity.toastOf(id: Int): String = toastOf { tap(id) }

/** Pays by Alipay, then by WeChat: both stand-ins answer unpaid, and the WeChat hand-off leaves the screen. */
fun Activity.paysUnpaidByAlipayThenWechat(ok: Int, wechat: Int) {
    assertEquals("支付失败支付宝支付在此不可用", toastOf(ok))
    assertFalse(isFinishing)
    tap(wechat)
    assertEquals("请先安装微信", toastOf(ok))
    assertTrue(isFinishing)
}

/** Logs in on the login screen. */
fun logIn(mobile: String = SEED, pwd: String = "123456") {
    val login = route<Activity>("/user/login")
    login.type(R.id.user_login_name, mobile)
    login.type(R.id.user_login_pwd, pwd)
    login.tap(R.id.user_login_ok)
    until { login.isFinishing }
}

/** The token that the app keeps for the logged-in member. */
val token: String get() = SharedPreferencesUtils.instance.getString("token")

private val mobiles = AtomicInteger()

/** A mobile number that no member has yet. */
fun freshMobile(): String = "1390000%04d".format(mobiles.incrementAndGet())

/** Test setup straight on the replacement server: one form post, with the member's token. */
fun AppTest.call(path: String, vararg form: Pair<String, String>, tok: String = token): JSONObject {
    val c = URL(server.url() + "/app.php/" + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.setRequestProperty("cookiew", tok)
    c.outputStream.use { out -> out.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
    return JSONObject(c.inputStream.bufferedReader().readText())
}

/** Registers a new member on the server (login and pay password 654321); returns the mobile. */
fun AppTest.newMember(): String {
    val mobile = freshMobile()
    call("smssend/send", "mobile" to mobile, "type" to "1", tok = "")
    call("member/reg", "mobile" to mobile, "TrueName" to "李四", "password" to "654321", "password2" to "654321",
        "paypassword" to "654321", "paypassword2" to "654321", "code" to server.lastSmsCode(mobile)!!, tok = "")
    return mobile
}

/** The last SMS code, as the member would read it on the phone. */
fun StubServer.code(mobile: String): String = lastSmsCode(mobile)!!

/** The id of the logged-in member's default address, adding one when there is none. */
fun AppTest.addressId(): String {
    val list = { call("member/address_list", "page" to "1").getJSONObject("data").getJSONArray("addresslist") }
    if (list().length() == 0) call("member/address_add", "receivename" to "李四", "mobile" to "13911112222", "province" to "河南省",
        "city" to "郑州市", "county" to "金水区", "address" to "文化路1号", "IsDefault" to "1")
    return list().getJSONObject(0).getString("id")
}

/** The logged-in member's second address (not the default), besides its first one. */
fun AppTest.secondAddress(name: String) {
    addressId()
    call("member/address_add", "receivename" to name, "mobile" to "13911115555", "province" to "河南省", "city" to "郑州市",
        "county" to "中原区", "address" to "建设路3号", "IsDefault" to "0")
}

/** An unpaid order of the logged-in member, made by buy-now on the server: OrderPayBean's fields. */
fun AppTest.order(proid: Int, num: Int = 1): JSONObject = call("order/generatenow", "proid" to "$proid", "styleid" to "0",
    "pronum" to "$num", "addres" to addressId(), "shipping_method" to "1", "shop_type" to "2").getJSONObject("data")

/** The view whose text is exactly this, or null. */
fun View.byText(t: String): View? = if (this is TextView && text.toString() == t) this
else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).byText(t) } }

/** How many rows a list holds. */
fun Activity.rows(list: Int): Int = findViewById<RecyclerView>(list).adapter!!.itemCount

/** The view of a list's row, laid out. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun Activity.row(list: Int, position: Int): View = findViewById<RecyclerView>(list).row(position)

/** The user confirms the dialog shown last (the options picker's first choices, for one). */
fun confirm(word: String = "确定") {
    ShadowDialog.getLatestDialog().window!!.decorView.byText(word)!!.performClick()
    settle(40)
}

/** Hands the result that a screen finished with back to the screen that started it for one. */
fun Activity.resultOf(child: Activity) =
    shadowOf(this).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)

/** The text of the QR code that a view shows, read as a phone's scanner would. */
fun qrText(view: ImageView): String {
    val b = (view.drawable as BitmapDrawable).bitmap
    val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text
}
