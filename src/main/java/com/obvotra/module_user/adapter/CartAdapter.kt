/*
 * Drives the shopping cart list, which mixes store header rows and product rows in one flat list
 * of MultiItemEntity. Each entity's item type picks its layout: title rows show the store name,
 * and content rows show a product with a checkbox, a quantity stepper and a delete button. The
 * adapter does not handle user actions on product rows. It passes each one to the
 * OnItemChangeListener, together with the row's current position and its bean.
 */
package com.obvotra.module_user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.CheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.lib_common.widget.AmountView
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.CartGoodBean
import com.obvotra.module_user.bean.CartStoreBean

/**
 * Describe : 购物车适配器
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class CartAdapter (data: ArrayList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data){
    companion object {
        val SHOP_CAR_TITLE = 1001
        val SHOP_CAR_CONTENT = 1002
    }

    /**
     * Read inside the row callbacks. If setOnItemChangeListener was never called, the first check,
     * amount or delete event throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemChangeListener:OnItemChangeListener

    /**
     * Maps each type constant to its layout, so every entity in the list must report one of these
     * two itemType values.
     */
    init {
        addItemType(SHOP_CAR_TITLE,R.layout.user_adapter_cart_title)//标题
        addItemType(SHOP_CAR_CONTENT,R.layout.user_adapter_cart_content)//内容
    }

    fun setOnItemChangeListener(onItemChangeListener: OnItemChangeListener){
        this.mOnItemChangeListener = onItemChangeListener
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if(helper == null)return
        if(item == null)return

        when(helper.itemViewType){
            SHOP_CAR_TITLE ->{
                // Relies on title rows holding a CartStoreBean. Any other class here throws
                // ClassCastException.
                val itemBean = item as CartStoreBean
                helper.setText(R.id.user_adapter_cart_title, itemBean.supname)
            }SHOP_CAR_CONTENT ->{
                val itemBean = item as CartGoodBean
                val checkBox = helper.getView<CheckBox>(R.id.user_adapter_cart_check)
                // drop the listener of a recycled row before restoring the state
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = itemBean.isCheck
                // Because the state above was restored with no listener attached, only later
                // toggles by the user reach onCheck.
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    mOnItemChangeListener.onCheck(helper.adapterPosition,isChecked,itemBean)
                }

                val imageView = helper.getView<ImageView>(R.id.user_adapter_cart_img)
                ImageLoader.loadImg(mContext, imageView, itemBean.proimg)
                imageView.setOnClickListener {
                    // proid is converted with toInt() because the detail route takes an int id
                    // extra.
                    val id = itemBean.proid.toInt()
                    ARouter.getInstance()
                        .build("/product/detail")
                        .withInt("id",id)
                        .navigation()
                }
                helper.setText(R.id.user_adapter_cart_name, itemBean.proname)
                helper.setText(R.id.user_adapter_cart_spec,"规格："+itemBean.stylename)
                helper.setText(R.id.user_adapter_cart_price,mContext.resources.getString(
                    R.string.icon_money) + NumUtils.format2(itemBean.shopprice))

                val amountView = helper.getView<AmountView>(R.id.user_adapter_cart_amount)
                amountView.setInitNum(itemBean.pronum)
                amountView.setListener(object : AmountView.OnAmountChangeListener {
                    override fun onAmountChange(view: View, amount: Int, isAdd: Boolean) {
                        // Reports the new amount and whether it rose. Nothing here updates
                        // itemBean.pronum, so that is left to the listener.
                        mOnItemChangeListener.onAmountChange(helper.adapterPosition,amount,itemBean,isAdd)
                    }
                })

                val imageDel = helper.getView<ImageView>(R.id.user_adapter_cart_del)
                imageDel.setOnClickListener {
                    // Only notifies the listener. Removing the row and its data is up to the
                    // listener, since this adapter never changes its list.
                    mOnItemChangeListener.onDel(helper.adapterPosition,itemBean)
                }
            }
        }
    }

    /**
     * Callbacks for product rows only. Title rows never trigger them.
     */
    interface OnItemChangeListener{
        fun onCheck(position: Int, isCheckBox: Boolean, item:CartGoodBean)
        fun onAmountChange(position: Int, amount: Int, item:CartGoodBean, isAdd:Boolean)
        fun onDel(position: Int, item:CartGoodBean)
    }
}
