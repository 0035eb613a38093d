/*
 * Shows the user's shipping addresses and lets them mark one as default, add, edit or delete
 * entries. When opened with the "check" extra set, it instead lets the user pick one address and
 * return it to the caller. The presenter is attached in initView, loads data from initData and
 * answers through setViewData, addViewData, delSuccess, defaultSuccess and hint. Add and edit
 * screens are opened for a result, and an OK result from either reloads the first page. A delete
 * first goes through a confirm dialog whose OK button carries the row position and address id in
 * its tag.
 */
package com.obvotra.module_user.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.adapter.AddressListAdapter
import com.obvotra.module_user.bean.AddressBean
import com.obvotra.module_user.mvp.contract.AddressListContract
import com.obvotra.module_user.mvp.presenter.AddressListPresenter

@Route(path = "/user/address/list")
class AddressListActivity : BaseActivity<AddressListPresenter>(), AddressListContract.View, View.OnClickListener {
    /**
     * Request codes for the add and edit screens; onActivityResult treats both the same way and
     * reloads the list.
     */
    private val REQUEST_ADD = 1001
    private val REQUEST_EDIT = 1002
    /**
     * Set from the "check" extra in initData; only when true does tapping a row hand that address
     * back to the caller.
     */
    private var isCheckItem: Boolean = false
    /**
     * Reset to 1 before each load, so every load in this class asks for the first page.
     */
    private var page: Int = 1
    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mRefreshView: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AddressListAdapter
    private lateinit var mAddView: TextView
    private lateinit var dialogCan: Button
    private lateinit var dialogDel: Button
    private lateinit var mDialogDel: Dialog
    override fun createPresenter(): AddressListPresenter? {
        return AddressListPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_address_list
    }

    override fun initView() {

        // The presenter is attached here, before the loading dialog is bound and before this
        // screen makes any request.
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null)
            mPresenter!!.bindDialog(mLoadingDialog!!)
        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mRefreshView = findViewById(R.id.user_address_list_refresh)
        mRecyclerView = findViewById(R.id.user_address_list_rv)
        mAddView = findViewById(R.id.user_address_list_add)

        mTitleView.text = "收货地址"
        mBackView.setOnClickListener(this)
        mAddView.setOnClickListener(this)
        // Pull-to-refresh only clears the spinner; it does not request data.
        mRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mRefreshView.run {
                    isRefreshing = false
                }
            }
        })
        var mLinearLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mAdapter = AddressListAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view == null) return
                when {
                    // Ticking a row's box asks the presenter to make that address the default. The
                    // position is passed along so defaultSuccess can move the mark to the same
                    // row.
                    view is CheckBox -> {
                        var item = mAdapter.getItem(position) ?: return
                        mPresenter!!.setDefault(item.id, position)
                    }
                    // The chosen bean is sent to the edit screen under "item". A RESULT_OK reply
                    // under REQUEST_EDIT reloads the list.
                    view.id == R.id.user_adapter_address_list_edit -> {
                        var item = mAdapter.getItem(position)
                        if (item != null) {
                            ARouter.getInstance().build("/user/address/edit")
                                .withSerializable("item", item)
                                .navigation(this@AddressListActivity, REQUEST_EDIT)
                        }
                    }
                    view.id == R.id.user_adapter_address_list_del -> {
                        val item = mAdapter.getItem(position)
                        if (item != null) {
                            showDelDialog(position, item.id)
                        }
                    }
                }
            }
        })
        // Plain row taps do nothing unless the screen is in pick mode. In pick mode the tapped
        // bean goes back under "item" with RESULT_OK and the screen closes.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (!isCheckItem)
                    return
                val intent = Intent()
                intent.putExtra("item", mAdapter.getItem(position))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }

    /**
     * A new dialog is built on each call and replaces mDialogDel, so dismissal always acts on the
     * latest one. It cannot be cancelled by back or by touching outside, so only its two buttons
     * close it.
     */
    private fun showDelDialog(position: Int, s: String) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.user_dialog, null)
        dialogCan = view.findViewById(R.id.user_dialog_cancel)
        dialogDel = view.findViewById(R.id.user_dialog_ok)
        // The tag packs the row position and id as "position-id". For example, position 3 with id
        // "A7" gives "3-A7", which onClick splits again.
        dialogDel.tag = "$position-$s"
        dialogDel.setOnClickListener(this)
        dialogCan.setOnClickListener(this)
        mDialogDel = Dialog(this)
        mDialogDel.setContentView(view)
        mDialogDel.setCanceledOnTouchOutside(false)
        mDialogDel.setCancelable(false)
        mDialogDel.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.layout_user_top_back -> {
                finish()
            }
            R.id.user_dialog_cancel -> {
                mDialogDel.dismiss()
            }
            R.id.user_dialog_ok -> {
                // "3-A7" splits into index 3 and id "A7". The dialog stays open until delSuccess
                // dismisses it.
                val strs = (v.tag as String).split("-")
                val index = strs[0].toInt()
                val id = strs[1]
                mPresenter!!.delAddress(index, id)
            }
            R.id.user_address_list_add -> {
                ARouter.getInstance().build("/user/address/add").navigation(this, REQUEST_ADD)
            }
        }
    }

    /**
     * Called on start, after a delete, and after an OK add or edit result. Each call rereads the
     * mode flag and loads page 1 again.
     */
    override fun initData() {
        isCheckItem = intent.getBooleanExtra("check", false)
        page = 1
        mPresenter!!.getAddressData(page)
    }


    /**
     * Replaces every row and puts the default mark at the index the presenter gives.
     */
    override fun setViewData(index: Int, addresslist: List<AddressBean>) {
        mRefreshView.isRefreshing = false
        mAdapter.setNewData(addresslist)
        mAdapter.setCheckIndex(index)
        mAdapter.loadMoreComplete()
    }

    /**
     * Appends rows after the existing ones and leaves the default mark where it is.
     */
    override fun addViewData(addresslist: List<AddressBean>) {
        mRefreshView.isRefreshing = false
        mAdapter.addData(addresslist)
        mAdapter.loadMoreComplete()
    }

    /**
     * Removes the row at the position captured when the dialog opened, then closes the dialog. The
     * default mark is kept by position, so the list is loaded again to place it.
     */
    override fun delSuccess(position: Int) {
        mAdapter.remove(position)
        mDialogDel.dismiss()
        initData()
    }

    override fun defaultSuccess(position: Int) {
        mAdapter.setCheckIndex(position)
        // The whole list is redrawn so the previous default row loses its mark as well.
        mAdapter.notifyDataSetChanged()
    }

    override fun hint(message: String?) {
        // A null message is dropped and no toast is shown.
        if (message == null) return
        ToastUtils.getInstance()!!.show(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results from the add and edit screens leave the list as it is.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            REQUEST_ADD, REQUEST_EDIT -> {
                initData()
            }
        }
    }
}
