/*
 * Collects a new shipping address (name, mobile, region, detail and a default switch) and passes
 * it to the presenter. initView binds the views, attaches the presenter and wires the click
 * handler. onClick either closes the screen, opens a three-level region picker built from an
 * assets JSON file, or validates the fields and calls addAddress. The presenter answers through
 * addSuccess, which returns RESULT_OK and closes the screen, or through hint, which shows a toast.
 * The presenter is attached in initView and detached in onDestroy.
 */
package com.obvotra.module_user.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.obvotra.lib_common.GApp
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.FileUtils
import com.obvotra.lib_common.utils.KeyboardUtils
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.PickerInfoBean
import com.obvotra.lib_common.widget.PickerProvinceBean
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.AddressAddContract
import com.obvotra.module_user.mvp.presenter.AddressAddPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 收货地址添加
 */
@Route(path = "/user/address/add")
class AddressAddActivity : BaseActivity<AddressAddPresenter>(), AddressAddContract.View, View.OnClickListener {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView

    private lateinit var mNameView: EditText
    private lateinit var mMobileView: EditText
    /**
     * Filled only by the picker's callback with the three region names joined by commas; while it
     * is empty, saving is blocked.
     */
    private lateinit var mCityView: TextView
    private lateinit var mInfoView: EditText
    /**
     * Its checked state is sent as the default-address flag on save.
     */
    private lateinit var mCheckView: Switch
    private lateinit var mSaveView: Button

    /**
     * A new presenter is returned here; initView and onDestroy then use mPresenter with !!, so
     * they rely on the base class having stored this value.
     */
    override fun createPresenter(): AddressAddPresenter? {
        return AddressAddPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_address_add
    }

    override fun initView() {
        // Attaching here, before any listener is set, ensures the presenter has its view before a
        // save click can call addAddress; the dialog is bound only when the base class created
        // one.
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)

        mNameView = findViewById(R.id.user_address_add_name)
        mMobileView = findViewById(R.id.user_address_add_mobile)
        mCityView = findViewById(R.id.user_address_add_city)
        mInfoView = findViewById(R.id.user_address_add_info)
        mCheckView = findViewById(R.id.user_address_add_default)
        mSaveView = findViewById(R.id.user_address_add_save)

        mTitleView.text = "添加收货地址"

        // Only these three views get the listener, so onClick handles just these ids.
        mBackView.setOnClickListener(this)
        mCityView.setOnClickListener(this)
        mSaveView.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.layout_user_top_back -> {
                finish()
            }
            R.id.user_address_add_city -> {
                // Focus isn't tracked, so each of the three text fields gets its own close call
                // before the picker opens.
                KeyboardUtils.closeKeybord(mNameView, this)
                KeyboardUtils.closeKeybord(mMobileView, this)
                KeyboardUtils.closeKeybord(mInfoView, this)
                showCity()
            }
            R.id.user_address_add_save -> {
                // Fields are checked in order: name, then mobile, then region, then detail. The
                // first empty one stops the save, and its hint is shown as the message.
                val name = mNameView.text.toString().trim()
                if (name == "") {
                    ToastUtils.getInstance()!!.show(mNameView.hint.toString())
                    return
                }
                val mobile = mMobileView.text.toString().trim()
                if (mobile == "") {
                    ToastUtils.getInstance()!!.show(mMobileView.hint.toString())
                    return
                }
                // The region is only ever set by the picker, so it needs no trimming.
                val city = mCityView.text.toString()
                if (city == "") {
                    ToastUtils.getInstance()!!.show(mCityView.hint.toString())
                    return
                }
                val info = mInfoView.text.toString().trim()
                if (info == "") {
                    ToastUtils.getInstance()!!.show(mInfoView.hint.toString())
                    return
                }
                val def = mCheckView.isChecked
                LogUtils.log("AddressAddActivity", "${name},${mobile},${city},${info},${def}")
                // The result arrives later through addSuccess or hint.
                mPresenter!!.addAddress(name, mobile, city, info, def)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCity() {
        // The three lists run in parallel: index i of options1Items matches options2Items[i] and
        // options3Items[i]. For example, picking province 2, city 0 and area 3 reads
        // options2Items[2][0] and options3Items[2][0][3].
        val options1Items = arrayListOf<PickerInfoBean>()
        val options2Items = arrayListOf<List<PickerInfoBean>>()
        val options3Items = arrayListOf<List<List<PickerInfoBean>>>()

        // The JSON is read and parsed again each time the picker opens.
        val json = FileUtils.getAssetsFileText(GApp.instance!!.applicationContext, "province.json")
        val pcaCodeList = Gson().fromJson<List<PickerProvinceBean>>(json, object : TypeToken<List<PickerProvinceBean>>() {}.type)
        for (provinceCode in pcaCodeList) {
            val options2Child = arrayListOf<PickerInfoBean>()
            val options3Child = arrayListOf<List<PickerInfoBean>>()
            for (cityCode in provinceCode.children) {
                options2Child.add(PickerInfoBean(cityCode.code, cityCode.name))
                val options3ChildChild = arrayListOf<PickerInfoBean>()
                for (areaCode in cityCode.children) {
                    // Area entries are added as parsed, while provinces and cities are rebuilt
                    // from their code and name.
                    options3ChildChild.add(areaCode)
                }
                options3Child.add(options3ChildChild)
            }
            options1Items.add(PickerInfoBean(provinceCode.code, provinceCode.name))
            options2Items.add(options2Child)
            options3Items.add(options3Child)
        }

        val cityOptions: OptionsPickerView<PickerInfoBean> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, option3, v ->
            val name1 = options1Items[options1].name
            val name2 = options2Items[options1][option2].name
            val name3 = options3Items[options1][option2][option3].name
            // The names are joined with commas and no spaces, for example "A,B,C"; this string
            // becomes the city value sent on save.
            mCityView.text = "${name1},${name2},${name3}"
        })
                .setTitleText("选择收货地址")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()
        cityOptions.setPicker(options1Items, options2Items, options3Items)
        cityOptions.show()
    }

    //成功添加
    override fun addSuccess() {
        // RESULT_OK tells the screen that launched this one that an address was added.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun hint(msg: String) {
        // Presenter messages, such as errors, are shown as a toast and the screen stays open.
        ToastUtils.getInstance()!!.show(msg)
    }


}
