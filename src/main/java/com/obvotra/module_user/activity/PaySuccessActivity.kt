/*
 * Confirmation screen shown after a payment, with no presenter and the action bar hidden. The back
 * icon only closes it. The OK button opens the order list route through ARouter and then closes
 * this screen.
 */
package com.obvotra.module_user.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.module_user.R

@Route(path = "/user/order/pay/success")
class PaySuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        setContentView(R.layout.user_activity_pay_success)

        val backView = findViewById<ImageView>(R.id.user_activity_pay_back)
        val okView = findViewById<TextView>(R.id.user_activity_pay_ok)

        backView.setOnClickListener {
            finish()
        }

        okView.setOnClickListener {
            //前往订单
            ARouter.getInstance()
                    .build("/user/order/list")
                    .navigation()
            // Finishing after navigation takes this screen off the back stack, so pressing back
            // from the order list does not return to the success page.
            finish()
        }
    }
}
