/*
 * A quantity stepper that inflates common_amount, wires the minus and plus buttons to onClick, and
 * keeps amount between 1 and goods_storage. Each click that changes the count updates the number
 * shown and then reports the new value to the registered listener.
 */
package com.obvotra.lib_common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.obvotra.lib_common.R
import com.obvotra.lib_common.utils.ToastUtils

/**
 * 商品数量视图 +  -
 */
class AmountView : LinearLayout, View.OnClickListener {

    private val tvAmount: TextView
    private val btnDecrease: Button
    private val btnIncrease: Button

    private var mListener: OnAmountChangeListener? = null
    private var amount = 1
    /**
     * Upper bound for the plus button, 100 unless setGoods_storage is called.
     */
    private var goods_storage = 100

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.common_amount, this)
        tvAmount = findViewById<View>(R.id.common_amount_num) as TextView
        btnDecrease = findViewById<View>(R.id.common_amount_cut) as Button
        btnIncrease = findViewById<View>(R.id.common_amount_add) as Button

        // 设置监听
        btnDecrease.setOnClickListener(this)
        btnIncrease.setOnClickListener(this)

        // Both buttons share one LayoutParams instance, and the sizes are raw pixels, not dp.
        val params = LinearLayout.LayoutParams(100, 80)
        btnDecrease.layoutParams = params
        btnIncrease.layoutParams = params

        tvAmount.layoutParams = LinearLayout.LayoutParams(80, 80)
    }

    interface OnAmountChangeListener {
        /**
         * amount is the value after the change; isAdd is false only for a decrease.
         */
        fun onAmountChange(view: View, amount: Int, isAdd: Boolean)
    }

    fun setListener(listener: Any) {
        // Throws ClassCastException if the argument does not implement OnAmountChangeListener.
        mListener = listener as OnAmountChangeListener
    }

    fun setInitNum(num: Int){
        // No range check here, so the value can fall outside 1..goods_storage until a click moves
        // it.
        amount = num
        tvAmount.text = amount.toString()
    }

    fun setGoods_storage(goods_storage: Int){
        this.goods_storage = goods_storage
    }
    val num: Int get() = amount

    override fun onClick(v: View) {
        var isAdd = true
        when (v.id) {
            R.id.common_amount_cut -> {
                // At 1 the click returns early, so the listener is not called.
                if(amount <= 1) return
                amount -- ;
                tvAmount.text = amount.toString()
                isAdd = false
            }
            R.id.common_amount_add -> {
                // With goods_storage 100 and amount 100, the click only shows the toast.
                if(amount >= goods_storage) {
                    ToastUtils.getInstance()!!.show("已超出最大库存")
                    return
                }
                amount ++ ;
                tvAmount.text = amount.toString()
            }
        }

        if (null != mListener) {
            mListener!!.onAmountChange(this, amount, isAdd)
        }
    }

}
