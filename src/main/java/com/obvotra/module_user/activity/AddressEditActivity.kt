/*
 * Edits an existing shipping address: initData fills the form from an AddressBean passed in the
 * intent, and the save button sends the edited values to the presenter together with that
 * address's id. The city field opens a three-level province/city/area picker built from the
 * bundled province.json asset. The presenter reports back through hint for a message or
 * editSuccess for success, which closes the screen with RESULT_OK. initView must run before
 * initData, because initData writes into the views that initView looks up.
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
import com.obvotra.lib_common.GApp
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.FileUtils
import com.obvotra.lib_common.utils.KeyboardUtils
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.PickerInfoBean
import com.obvotra.lib_common.widget.PickerProvinceBean
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.AddressBean
import com.obvotra.module_user.mvp.contract.AddressEditContract
import com.obvotra.module_user.mvp.presenter.AddressEditPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Route(path = "/user/address/edit")
class AddressEditActivity : BaseActivity<AddressEditPresenter>(), AddressEditContract.View, View.OnClickListener {

    /**
     * Set only in initData from the "item" extra; its id tells the presenter which address to
     * update, so a save before initData would throw on this lateinit field.
     */
    private lateinit var itemBean: AddressBean

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView

    private lateinit var mNameView: EditText
    private lateinit var mMobileView: EditText
    private lateinit var mCityView: TextView
    private lateinit var mInfoView: EditText
    private lateinit var mCheckView: Switch
    private lateinit var mSaveView: Button

    override fun createPresenter(): AddressEditPresenter? {
        return AddressEditPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_address_edit
    }

    override fun initView() {
        // The presenter is attached here before any call to it and detached in onDestroy.
        mPresenter!!.attachView(this)
        // A loading dialog is bound only when the base class has created one.
        if (mLoadingDialog != null){
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)

        mNameView = findViewById(R.id.user_address_edit_name)
        mMobileView = findViewById(R.id.user_address_edit_mobile)
        mCityView = findViewById(R.id.user_address_edit_city)
        mInfoView = findViewById(R.id.user_address_edit_info)
        mCheckView = findViewById(R.id.user_address_edit_default)
        mSaveView = findViewById(R.id.user_address_edit_save)

        mTitleView.text = "编辑收货地址"

        mBackView.setOnClickListener(this)
        mCityView.setOnClickListener(this)
        mSaveView.setOnClickListener(this)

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
            R.id.user_address_edit_city -> {
                // Keyboards are hidden from all three text fields so the picker is not covered by
                // the soft keyboard.
                KeyboardUtils.closeKeybord(mNameView,this)
                KeyboardUtils.closeKeybord(mMobileView,this)
                KeyboardUtils.closeKeybord(mInfoView,this)
                showCity()
            }
            R.id.user_address_edit_save -> {
                // Each field is trimmed, and an empty value shows that field's own hint as a toast
                // and stops the save, so the layout hint text also serves as the error message.
                val name = mNameView.text.trim().toString()
                if (name == "") {
                    ToastUtils.getInstance()!!.show(mNameView.hint.toString())
                    return
                }
                val mobile = mMobileView.text.trim().toString()
                if (mobile == "") {
                    ToastUtils.getInstance()!!.show(mMobileView.hint.toString())
                    return
                }
                // The city text is sent as shown, either the comma-joined value prefilled in
                // initData or the one written by the picker.
                val city = mCityView.text.toString()
                val info = mInfoView.text.trim().toString()
                if (info == "") {
                    ToastUtils.getInstance()!!.show(mInfoView.hint.toString())
                    return
                }
                val isChecked = mCheckView.isChecked
                LogUtils.log("AddressAddActivity", "$name,$mobile,$city,$info,$isChecked")

                // The outcome arrives asynchronously through hint or editSuccess, not as a return
                // value.
                mPresenter!!.editAddress(itemBean.id,name, mobile, city, info, isChecked)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCity() {

        // Three parallel lists indexed by the picker columns: provinceItems[i], cityItems[i][j]
        // and areaItems[i][j][k]. For example, the second province, first city and third area give
        // options (1, 0, 2).
        val provinceItems = ArrayList<PickerInfoBean>()
        val cityItems = ArrayList<ArrayList<PickerInfoBean>>()
        val areaItems = ArrayList<ArrayList<ArrayList<PickerInfoBean>>>()

        val context = GApp.instance!!.applicationContext
        // The asset is read and parsed again each time the picker opens; the TypeToken keeps the
        // generic list type for Gson.
        val cityJson = FileUtils.getAssetsFileText(context, "province.json")
        val provinceList = Gson().fromJson<List<PickerProvinceBean>>(cityJson, object : TypeToken<List<PickerProvinceBean>>() {}.type)

        // Flatten the province/city/area tree into the three parallel lists the picker expects
        for (provinceBean in provinceList) {
            // A fresh city list and area list are built for each province, so its index in
            // provinceItems matches its index in cityItems and areaItems.
            val cityList = ArrayList<PickerInfoBean>()
            val cityAreaLists = ArrayList<ArrayList<PickerInfoBean>>()
            for (cityBean in provinceBean.children) {
                cityList.add(PickerInfoBean(cityBean.code, cityBean.name))
                val areaList = ArrayList<PickerInfoBean>()
                for (areaBean in cityBean.children) {
                    // Area beans are added as they are, while cities and provinces are copied into
                    // new PickerInfoBean objects from their code and name.
                    areaList.add(areaBean)
                }
                cityAreaLists.add(areaList)
            }
            provinceItems.add(PickerInfoBean(provinceBean.code, provinceBean.name))
            cityItems.add(cityList)
            areaItems.add(cityAreaLists)
        }


        val pickerView = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {

                    // The picker indices map directly onto the lists built above. The text uses
                    // the same comma-joined form that initData uses.
                    val provinceText = provinceItems[options1].name
                    val cityText = cityItems[options1][options2].name
                    val areaText = areaItems[options1][options2][options3].name
                    mCityView.text = "$provinceText,$cityText,$areaText"

                }
            })
            .setTitleText("选择收货地址")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<PickerInfoBean>()
        // Passing all three levels links the columns, so the city and area columns follow the
        // selected province and city.
        pickerView.setPicker(provinceItems, cityItems, areaItems)
        pickerView.show()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A missing extra, or one of another type, makes this cast throw.
        itemBean=intent.getSerializableExtra("item") as AddressBean
        mNameView.setText(itemBean.receivename)
        mMobileView.setText(itemBean.mobile)
        mCityView.text = "${itemBean.province},${itemBean.city},${itemBean.county}"
        mInfoView.setText(itemBean.address)
        // isdefault is a string, and only "1" turns the switch on.
        mCheckView.isChecked = itemBean.isdefault == "1"
    }

    /**
     * Messages from the presenter are shown as toasts.
     */
    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun editSuccess() {
        // RESULT_OK tells the screen that started this one that the edit was saved.
        setResult(Activity.RESULT_OK)
        finish()
    }

}
