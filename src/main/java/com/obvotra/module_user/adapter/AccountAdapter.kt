/*
 * Copies the flow type, amount, memo, balance and date of each AccountBean as they are into one
 * row's text views, with no formatting and no click handling.
 */
package com.obvotra.module_user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.AccountBean

/**
 * Describe :资金
 */
class AccountAdapter : BaseQuickAdapter<AccountBean, BaseViewHolder>(R.layout.user_adapter_account) {

    override fun convert(helper: BaseViewHolder?, item: AccountBean?) {
        // A null holder or item returns early, so a reused row keeps showing whatever it last
        // held.
        if (helper == null) return
        if (item == null) return

        helper.setText(R.id.user_adapter_account_type, item.FlowType)
        helper.setText(R.id.user_adapter_account_num, item.Amount)
        helper.setText(R.id.user_adapter_account_memo, item.Memo)
        helper.setText(R.id.user_adapter_account_balance, item.Balance)
        helper.setText(R.id.user_adapter_account_time, item.AddDate)
    }
}
