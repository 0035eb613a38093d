/*
 * Lets the user pick a city from a list the presenter loads, and returns the chosen city's name
 * and code as the activity result. initView wires the back button, the list, an index bar and a
 * floating hint view that is added as a separate window. initData asks the presenter for cities,
 * which come back through setViewData to fill both the adapter and the index keys. Scrolling the
 * list shows the key of the top visible city in the hint, and a delayed post on the main-thread
 * handler hides it again.
 */
package com.obvotra.module_product.activity

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.PickerCityBean
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.SelectCityAdapter
import com.obvotra.module_product.mvp.contract.SelectCitysContract
import com.obvotra.module_product.mvp.presenter.SelectCitysPresenter
import com.obvotra.module_product.widget.IndexBar
import com.obvotra.module_product.widget.ScrollLinearLayoutManager

import java.util.LinkedHashSet
import java.util.regex.Pattern

@Route(path = "/city/select")
class SelectCitysActivity :BaseActivity<SelectCitysPresenter>(), SelectCitysContract.View {
	private lateinit var mIndexBar: IndexBar
	private lateinit var mTitleView: TextView
	private lateinit var mRecyclerView: RecyclerView
	private lateinit var mAdapter: SelectCityAdapter
	private lateinit var mBackView: ImageView
	private lateinit var mCurrentHint: TextView
	private lateinit var layoutManager: ScrollLinearLayoutManager
	/**
	 * Stays false until the list is first dragged or settling, so onScrolled ignores scroll
	 * callbacks that arrive before then.
	 */
	var isScroll = false
	/**
	 * Bound to the main looper so the delayed hide can touch the hint view.
	 */
	val handler = Handler(Looper.getMainLooper())

	override fun createPresenter(): SelectCitysPresenter? {
		return SelectCitysPresenter()
	}

	override fun getLayout(): Int  = R.layout.pro_activity_select_city

	override fun onDestroy() {
		super.onDestroy()
		mPresenter!!.detachView()
		// The hint's own window, added in initView, goes with the activity.
		(getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(mCurrentHint)
	}

	override fun initView() {
		mPresenter!!.attachView(this)
		mLoadingDialog?.let {mPresenter!!.bindDialog(it)}
		mBackView = findViewById(R.id.layout_pro_top_back)
		mTitleView = findViewById(R.id.layout_pro_top_title)
		mRecyclerView = findViewById(R.id.pro_activity_select_city_rv)
		mIndexBar = findViewById(R.id.pro_activity_select_city_index)
		mBackView.setOnClickListener {
			finish()
		}
		mTitleView.text = "选择城市"
		layoutManager = ScrollLinearLayoutManager(this)
		mRecyclerView.layoutManager = layoutManager
		// Floating letter hint shown over the window while scrolling or picking an index
		mCurrentHint = LayoutInflater.from(this).inflate(R.layout.pro_select_city_hint, null) as TextView
		mCurrentHint.visibility = View.INVISIBLE
		// 200×200 px application-level window that does not take focus, with a translucent pixel
		// format.
		val params = WindowManager.LayoutParams(200,200,WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT)
		val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
		manager.addView(mCurrentHint,params)
		// The index bar is given the same hint view the scroll listener updates.
		mIndexBar.selectedIndexTextView = mCurrentHint
		mIndexBar.setOnIndexChangedListener(object : IndexBar.OnIndexChangedListener{
			override fun onIndexChanged(index: String?) {
				// Maps the index key to the adapter position of its first city, then scrolls
				// there.
				val position = mAdapter.getPositionOfFirst(index!!)
				mRecyclerView.smoothScrollToPosition(position)
			}
		})
		mAdapter = SelectCityAdapter()
		mRecyclerView.adapter = mAdapter
		mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
					isScroll = true
				}
			}

			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				if (!isScroll) return
				val manager = recyclerView.layoutManager ?: return
				if (manager is LinearLayoutManager) {
					// Reads through the activity's layoutManager field; the local manager is only
					// type-checked.
					val index = layoutManager.findFirstVisibleItemPosition()
					// Skips positions the adapter has no item for.
					if (null == mAdapter.getItem(index)) return
					val pickerCityBean = mAdapter.getItem(index)!!
					val str = pickerCityBean.pinyin!!
					val first = str.substring(0,1)
					val pattern = Pattern.compile("[A-Z]")
					// Same key rule as setViewData: pinyin "BEIJING" shows "B", while a pinyin
					// whose first character is not A–Z shows in full.
					if (pattern.matcher(first).matches()) {
						mCurrentHint.text = first
					} else {
						mCurrentHint.text = str
					}
					mCurrentHint.visibility = View.VISIBLE
					// A new hide is posted on every scroll callback, each firing 1000 ms after it
					// was posted.
					handler.postDelayed(object : Runnable{
						override fun run() {
							mCurrentHint.visibility = View.INVISIBLE
						}
					},1000)
				}
			}
		})
		mAdapter.setOnItemClickListener { adapter, view, position ->
			val pickerCityBean = mAdapter.getItem(position)
			if (null != pickerCityBean) {
				val intent = Intent()
				// The caller reads these "name" and "code" extras from the RESULT_OK intent.
				intent.putExtra("name",pickerCityBean.name)
				intent.putExtra("code",pickerCityBean.code)
				setResult(RESULT_OK,intent)
				finish()
			}
		}
	}

	override fun initData() {
		mPresenter!!.getCityList()
	}

	override fun setViewData(cityList: java.util.ArrayList<PickerCityBean>) {
		mAdapter.setNewData(cityList)
		// Keeps first-seen order and drops repeats, so pinyins "AN", "AO", "BA" give index keys
		// [A, B].
		val set = LinkedHashSet<String>()
		for (city in cityList) {
			val str = city.pinyin!!
			val first = str.substring(0,1)
			val pattern = Pattern.compile("[A-Z]")
			if (pattern.matcher(first).matches()) {
				set.add(first)
			} else {
				set.add(str)
			}
		}
		mIndexBar.setIndexs(set.toTypedArray())
	}

	override fun hint(message: String) {
		// Shows messages from the presenter as a toast.
		ToastUtils.getInstance()!!.show(message)
	}
}
