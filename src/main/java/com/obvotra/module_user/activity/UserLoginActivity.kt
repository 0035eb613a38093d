/*
 * Runs the login screen: it checks that the trimmed name and password are not blank, then sends
 * them through an `Api` built from the shared Retrofit instance with its own base URL. The request
 * runs on the IO scheduler and its callbacks run on the main thread. When the JSON reply has
 * status "0", the screen sets `Constant.USER_IS_LOGIN`, saves the returned token under the "token"
 * key in `SharedPreferencesUtils` and closes. The back button also closes the screen, and the
 * forget and register links open other screens through ARouter paths.
 */
package com.obvotra.module_user.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.utils.AppUtils
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.api.Api

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Other modules reach this screen by building this ARouter path.
 */
@Route(path = "/user/login")
class UserLoginActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mBackView: ImageView

    private lateinit var mNameView: TextView
    private lateinit var mPwdView: EditText
    private lateinit var mOKView: TextView
    private lateinit var mForgetView: TextView
    private lateinit var mRegisterView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The action bar is hidden only when the theme supplies one.
        if (supportActionBar != null)
            supportActionBar!!.hide()

        setContentView(R.layout.user_activity_login)

        AppUtils.setStatusBar(window, resources, R.drawable.user_me_top_bg)

        mBackView = findViewById(R.id.user_login_back)
        mNameView = findViewById(R.id.user_login_name)
        mPwdView = findViewById(R.id.user_login_pwd)
        mOKView = findViewById(R.id.user_login_ok)
        mForgetView = findViewById(R.id.user_login_forget)
        mRegisterView = findViewById(R.id.user_login_register)

        mBackView.setOnClickListener(this)
        mOKView.setOnClickListener(this)
        mForgetView.setOnClickListener(this)
        mRegisterView.setOnClickListener(this)
    }

    /**
     * A null view is ignored, and ids not listed here do nothing.
     */
    override fun onClick(v: View?) {
        if (v == null)
            return
        when (v.id) {
            R.id.user_login_back -> finish()
            R.id.user_login_ok -> userLogin()
            R.id.user_login_forget -> ARouter.getInstance().build("/forget/pwd").navigation()
            R.id.user_login_register -> ARouter.getInstance().build("/user/register").navigation()
        }
    }

    private fun userLogin() {

        // `newBuilder` copies the shared Retrofit configuration, so overriding the base URL leaves
        // the shared instance as it was; a new `Api` is created on every login tap.
        val api = RetrofitUtils.getInstance().api.newBuilder().baseUrl("https://api.example/").build().create(Api::class.java)

        // Trimming makes whitespace-only input count as empty: "   " becomes "", so a toast is
        // shown and no request is sent.
        val name = mNameView.text.toString().trim()

        if (name == "") {
            ToastUtils.getInstance()!!.show("请输入用户名")
            return
        }

        val pwd = mPwdView.text.toString().trim()

        if (pwd == "") {
            ToastUtils.getInstance()!!.show("请输入密码")
            return
        }

        // Callbacks are observed on the main thread because they show toasts and may call
        // `finish`.
        api.userLogin(name, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscribe<String>(null) {
                    // A null error message falls back to a fixed network-error toast.
                    override fun _onError(message: String?) {

                        if (message == null)
                            ToastUtils.getInstance()!!.show("网络异常")
                        else
                            ToastUtils.getInstance()!!.show(message)

                    }

                    // `JSONObject.get` throws `JSONException` when "msg" or "status" is absent.
                    // The server's "msg" is shown whether the login succeeded or failed.
                    override fun _Next(bean: String?) {
                        val jsonObject = JSONObject(bean)

                        val msg = jsonObject.get("msg").toString()
                        val status = jsonObject.get("status").toString()

                        ToastUtils.getInstance()!!.show(msg)

                        // Status is compared as text, so a numeric 0 and a string "0" both become
                        // "0" and count as success; any other value only shows the message.
                        if (status == "0") {
                            val data = jsonObject.getJSONObject("data")

                            val token = data.get("token").toString()

                            Constant.USER_IS_LOGIN = true

                            SharedPreferencesUtils.getInstance().putString("token", token)

                            this@UserLoginActivity.finish()
                        }



                    }

                })

    }
}
