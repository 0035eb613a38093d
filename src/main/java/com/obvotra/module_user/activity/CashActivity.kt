package com.obvotra.module_user.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.CashContract
import com.obvotra.module_user.mvp.presenter.CashPresenter

/**
 *
 * @Description:提现
 */
@Route(path = "/user/cash")
class CashActivity: BaseActivity<CashPresenter>(), CashContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mBankNameView: EditText
    private lateinit var mBankBranchView: EditText
    private lateinit var mBankAccountView: EditText
    private lateinit var mBankNoView: EditText//卡号
    private lateinit var mBalanceView: TextView
    private lateinit var mNumView: EditText
    private lateinit var mPwdView: EditText
    private lateinit var mHintView: TextView
    private lateinit var mOkView: TextView
    /**
     * Chooses between two withdrawal flows: 0, the default when the "type" extra is absent, uses
     * the getCashInfo/addCash pair, and any other value uses getStoreCashInfo/addStoreCash.
     */
    private var type: Int = 0

    override fun createPresenter(): CashPresenter? {
        return CashPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_cash
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here matches the attachView call in initView, so the presenter stops holding
        // this finished activity as its view.
        mPresenter!!.detachView()
    }

    override fun initView() {
        // The presenter is attached before any listener is set, so it can already call back into
        // setViewData, hint and success; it gets the loading dialog only when the base class has
        // created one.
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mBankNameView = findViewById(R.id.user_activity_cash_bank_name)
        mBankBranchView = findViewById(R.id.user_activity_cash_bank_branch)
        mBankAccountView = findViewById(R.id.user_activity_cash_bank_account)
        mBankNoView = findViewById(R.id.user_activity_cash_bank_no)
        mBalanceView = findViewById(R.id.user_activity_cash_balance)
        mNumView = findViewById(R.id.user_activity_cash_num)
        mPwdView = findViewById(R.id.user_activity_cash_pwd)
        mHintView = findViewById(R.id.user_activity_cash_hint)
        mOkView = findViewById(R.id.user_activity_cash_ok)
        mTitleView.setText("佣金提现")
        mBackView.setOnClickListener {
            finish()
        }
        mOkView.setOnClickListener {
            handleInput()
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing that field's own
     * hint text as the message. Only an exact empty string fails, so input of just spaces passes.
     * The amount is not checked against the shown balance here.
     */
    private fun handleInput() {
        val bankName = mBankNameView.text.toString()
        if ("" == bankName) {
            hint(mBankNameView.hint.toString())
            return
        }
        val bankBranch = mBankBranchView.text.toString()
        if ("" == bankBranch) {
            hint(mBankBranchView.hint.toString())
            return
        }
        val bankAccount = mBankAccountView.text.toString()
        if ("" == bankAccount) {
            hint(mBankAccountView.hint.toString())
            return
        }
        val bankNo = mBankNoView.text.toString()
        if ("" == bankNo) {
            hint(mBankNoView.hint.toString())
            return
        }
        val num = mNumView.text.toString()
        if ("" == num) {
            hint(mNumView.hint.toString())
            return
        }
        val pwd = mPwdView.text.toString()
        if ("" == pwd) {
            hint(mPwdView.hint.toString())
            return
        }
        // For example, with type 3 the same six values go to addStoreCash instead of addCash.
        if (type == 0)
            mPresenter!!.addCash(bankName, bankBranch, bankAccount, bankNo, num, pwd)
        else
            mPresenter!!.addStoreCash(bankName, bankBranch, bankAccount, bankNo, num, pwd)
    }

    override fun initData() {
        // The type is read before the load call so that the later submit in handleInput uses the
        // same flow.
        type = intent.getIntExtra("type", 0)
        if (type == 0)
            mPresenter!!.getCashInfo()
        else
            mPresenter!!.getStoreCashInfo()
    }

    /**
     * Called by the presenter with the loaded bank details. They fill editable fields, so the user
     * can change them before submitting.
     */
    override fun setViewData(
        bankName: String, bankBranch: String, bankAccount: String, bankNo: String, hint: String, money: String
    ) {
        mBankNameView.setText(bankName)
        mBankBranchView.setText(bankBranch)
        mBankAccountView.setText(bankAccount)
        mBankNoView.setText(bankNo)
        mHintView.setText(hint)
        mBalanceView.setText(money)
    }

    /**
     * Shows validation messages and presenter messages alike as a toast.
     */
    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    /**
     * After a successful submit, the screen just closes.
     */
    override fun success() {
        finish()
    }

}
