/*
 * initView attaches the presenter and hands it the loading dialog; then loadData and refreshData
 * both ask it for the whole category tree, which arrives in setViewData. The left list's checked
 * flags and the right grid's data change together. The first category is checked when data
 * arrives, and each left click checks one category and shows its children on the right.
 * onDestroyView detaches the presenter again.
 */
package com.obvotra.module_product.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.ClassifyLeftAdapter
import com.obvotra.module_product.adapter.ClassifyRightAdapter
import com.obvotra.module_product.bean.ClassifyBean
import com.obvotra.module_product.bean.ClassifyNextBean
import com.obvotra.module_product.mvp.contract.ClassifyContract
import com.obvotra.module_product.mvp.presenter.ClassifyPresenter

/**
 * desc   : 分类. Top-level categories on the left; the checked one's second-level headers and
 * third-level entries on the right, three to a row. An entry opens its product list.
 */
@Route(path = "/product/classify")
class ClassifyFragment : BaseFragment<ClassifyPresenter>(), ClassifyContract.View {

    private lateinit var mLeftView: RecyclerView
    private lateinit var mRightView: RecyclerView
    private lateinit var mLeftAdapter: ClassifyLeftAdapter
    private lateinit var mRightAdapter: ClassifyRightAdapter

    override fun createPresenter(): ClassifyPresenter? = ClassifyPresenter()

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.pro_fragment_classify, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attachView in initView, so the presenter does not keep this fragment's
        // view after it is destroyed.
        mPresenter!!.detachView()
    }

    override fun initView(mRootView: View?) {
        mPresenter!!.attachView(this)
        // mLoadingDialog here is the fragment's own, so the presenter shows the fragment's dialog
        // while a request runs.
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        if (mRootView == null) return
        mLeftView = mRootView.findViewById(R.id.pro_fragment_classify_left)
        mRightView = mRootView.findViewById(R.id.pro_fragment_classify_right)

        // The top-level categories form one vertical column.
        mLeftView.layoutManager = LinearLayoutManager(mContext)
        mLeftAdapter = ClassifyLeftAdapter()
        mLeftView.adapter = mLeftAdapter

        mRightAdapter = ClassifyRightAdapter(mutableListOf())
        val manager = GridLayoutManager(mContext, 3)
        // A header takes the whole row, an entry one of three columns.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // E.g. a header at position 0 spans all 3 columns, and the three entries after it take
            // 1 column each, filling the next row.
            override fun getSpanSize(position: Int): Int =
                    if (mRightAdapter.getItemViewType(position) == ClassifyNextBean.CONTENT) 1 else 3
        }
        mRightView.layoutManager = manager
        mRightView.adapter = mRightAdapter

        mLeftAdapter.setOnItemClickListener { _, _, position ->
            val item = mLeftAdapter.getItem(position) ?: return@setOnItemClickListener
            // Clearing every flag first leaves exactly one left item checked.
            mLeftAdapter.data.forEach { it.isCheck = false }
            item.isCheck = true
            mLeftAdapter.notifyDataSetChanged()
            // setNewData replaces the right grid with the clicked category's children.
            mRightAdapter.setNewData(item.nextBeans)
        }
    }

    override fun initOther() {
    }

    override fun loadData() {
        mPresenter!!.getClassifyData()
    }

    override fun refreshData() {
        // A refresh reloads the whole tree, which again checks the first category in setViewData.
        mPresenter!!.getClassifyData()
    }

    override fun setViewData(bean: List<ClassifyBean>) {
        mLeftAdapter.setNewData(bean)
        // A failed load gives an empty list: nothing to check.
        if (bean.isEmpty()) {
            // The right grid is cleared, so no entries from an earlier load remain.
            mRightAdapter.setNewData(ArrayList())
            return
        }
        // The first category starts checked, matching the children shown on the right.
        bean[0].isCheck = true
        mRightAdapter.setNewData(bean[0].nextBeans)
    }

    override fun hint(message: String) {
        // Messages from the presenter are shown as toasts.
        ToastUtils.getInstance()!!.show(message)
    }
}
