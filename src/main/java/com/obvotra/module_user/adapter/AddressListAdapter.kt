/*
 * Binds each AddressBean to a row with the receiver name, mobile, full address and a default
 * checkbox. The index field marks which position shows as default. setCheckIndex only stores it,
 * so the caller must refresh rows to see the change. Clicks on the checkbox, edit and delete views
 * go to the adapter's child click listener.
 */
package com.obvotra.module_user.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.AddressBean

/**
 * Describe : 地址列表
 */
class AddressListAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.user_adapter_address_list) {

    /**
     * Starts at 0, so the first row shows as default until setCheckIndex is called.
     */
    private var index:Int = 0

    fun setCheckIndex(index:Int){
        this.index = index
    }

    override fun convert(helper: BaseViewHolder?, item: AddressBean?) {
        if (helper == null) return
        if (item == null) return

        helper.setText(R.id.user_adapter_address_list_name, item.receivename)
        helper.setText(R.id.user_adapter_address_list_mobile, item.mobile)
        helper.setText(R.id.user_adapter_address_list_info, item.province + item.city + item.county + item.address)

        val checkBox = helper.getView<CheckBox>(R.id.user_adapter_address_list_check)
        // Only the row whose current adapterPosition equals index is checked, and that row alone
        // gets the already-default label.
        checkBox.isChecked = helper.adapterPosition == index
        if (checkBox.isChecked){
            checkBox.text = " 已设为默认"
        }else{
            checkBox.text = " 设为默认"
        }

        helper.addOnClickListener(R.id.user_adapter_address_list_check)
        helper.addOnClickListener(R.id.user_adapter_address_list_edit)
        helper.addOnClickListener(R.id.user_adapter_address_list_del)
    }

}
