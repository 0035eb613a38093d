/*
 * Shows the user center layout and injects routed arguments through ARouter. Its go handler
 * navigates to the product list route with a key extra.
 */
package com.obvotra.module_user

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/user/center/b")
class UserCenterActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_user_center)

        ARouter.getInstance().inject(this)
    }

    /**
     * Its single View parameter matches the signature Android requires for an XML onClick handler.
     */
    fun go(view: View) {
        ARouter.getInstance().build("/product/list").withString("key", "").navigation()
    }


}
