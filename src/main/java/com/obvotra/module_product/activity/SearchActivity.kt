/*
 * Takes a search keyword and passes it to the product list screen. The keyboard opens in initData.
 * Both the IME search action and the search icon trim the text, then either show the field's hint
 * as a toast when nothing is left, or route to "/product/list" with type 0 and the key and close
 * this screen. The keyboard is also closed on back and in onDestroy, and the presenter is attached
 * in initView and detached in onDestroy.
 */
package com.obvotra.module_product.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.KeyboardUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.mvp.contract.SearchContract
import com.obvotra.module_product.mvp.presenter.SearchPresenter

@Route(path = "/product/search")
class SearchActivity : BaseActivity<SearchPresenter>(), SearchContract.View {
    private lateinit var mBackView: ImageView
    private lateinit var mContentView: EditText
    private lateinit var mSearchView: ImageView

    override fun createPresenter(): SearchPresenter? = SearchPresenter()

    override fun getLayout(): Int = R.layout.pro_activity_search
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.closeKeybord(mContentView, this)
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        mBackView = findViewById(R.id.pro_activity_search_back)
        mContentView = findViewById(R.id.pro_activity_search_no)
        mSearchView = findViewById(R.id.pro_activity_search_ok)
        mBackView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                KeyboardUtils.closeKeybord(mContentView, this@SearchActivity)
                finish()
            }
        })
        // Only the IME search action is handled; every other action returns false, so the editor's
        // default handling goes on.
        mContentView.setOnEditorActionListener { _, actionId, _ ->
            //TextView textView,int actionId,KeyEvent event
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.closeKeybord(mContentView, this)
                var key = mContentView.text.toString()
                key = key.trim()
                // Trimming first means input made only of spaces also counts as empty; returning
                // true consumes the action, so the screen stays open.
                if (key == "") {
                    hint(mContentView.hint.toString())
                    return@setOnEditorActionListener true
                } else {
                    ARouter.getInstance().build("/product/list")
                        .withInt("type", 0)
                        .withString("key", key)
                        .navigation()
                    finish()
                    return@setOnEditorActionListener false
                }
            }
            false
        }
        mSearchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var key = mContentView.text.toString()
                key = key.trim()
                if (key == "") {
                    hint(mContentView.hint.toString())
                    return
                }
                // Unlike the IME path, the keyboard is closed only after the key passes the empty
                // check, so an empty search leaves it open.
                KeyboardUtils.closeKeybord(mContentView, this@SearchActivity)
                ARouter.getInstance().build("/product/list")
                    .withInt("type", 0)
                    .withString("key", key)
                    .navigation()
                finish()
                return

            }

        })

    }

    override fun initData() {
        // Opening the keyboard here relies on initView having already found mContentView.
        KeyboardUtils.openKeybord(mContentView, this)
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

}
