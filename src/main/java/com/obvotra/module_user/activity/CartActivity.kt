package com.obvotra.module_user.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.module_user.R

/**
 * 购物车: the cart tab's fragment on a screen of its own (opened from a product's detail), where
 * the fragment shows its back button.
 */
@Route(path = "/user/cart/home")
class CartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.user_activity_cart)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.user_activity_cart_frame, ARouter.getInstance().build("/user/cart").navigation() as Fragment)
                    .commit()
        }
    }
}
