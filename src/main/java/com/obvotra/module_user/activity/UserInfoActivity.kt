/*
 * Edits a user's profile. initView looks up the views and wires their clicks, initData asks the
 * presenter for the user's data, and setViewData copies a UserBean into the form. Tapping the
 * avatar opens a single-image gallery with a square crop, and onActivityResult keeps the chosen
 * file path in memberpic and shows it as a preview. The three region fields share one cascading
 * picker, built from an asset JSON file, that fills province, city and county together. The save
 * button checks the fields in order, stops at the first empty one with a toast, and otherwise
 * passes every value plus memberpic to setUserInfo; success closes the screen.
 */
package com.obvotra.module_user.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.obvotra.lib_common.GApp
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.FileUtils
import com.obvotra.lib_common.utils.KeyboardUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.PickerInfoBean
import com.obvotra.lib_common.widget.PickerProvinceBean
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.UserBean
import com.obvotra.module_user.mvp.contract.UserInfoContract
import com.obvotra.module_user.mvp.presenter.UserInfoPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * @Description: 个人信息
 */
@Route(path = "/user/info")
class UserInfoActivity : BaseActivity<UserInfoPresenter>(),UserInfoContract.View,View.OnClickListener {

    /**
     * Local path of the avatar picked on this screen; it keeps its initial value unless a
     * selection comes back from the picker, and the save button forwards it unchanged.
     */
    private var memberpic = ""

    /**
     * These views are lateinit, so initView must assign them before onClick, setViewData or the
     * picker listener use them.
     */
    private lateinit var mBackView : ImageView
    private lateinit var mTitleView : TextView
    private lateinit var mImgView : ImageView
    private lateinit var mIDView : TextView
    private lateinit var mNickView : EditText
    private lateinit var mNameView : EditText
    private lateinit var mMobileView : EditText
    private lateinit var mCardView : EditText
    private lateinit var mProvinceView : TextView
    private lateinit var mCityView : TextView
    private lateinit var mCountyView : TextView
    private lateinit var mAddressView : EditText
    private lateinit var mOkView : TextView

    override fun createPresenter(): UserInfoPresenter? {
        return UserInfoPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_info
    }

    /**
     * Detaches the view from the presenter after the base class teardown; mPresenter is asserted
     * non-null here, as it is everywhere in this class.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        // The presenter is attached before anything else so that callbacks such as hint and
        // setViewData have a view; the loading dialog is bound only when the base class supplied
        // one.
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mImgView = findViewById(R.id.user_activity_info_img)
        mIDView = findViewById(R.id.user_activity_info_id)
        mNickView = findViewById(R.id.user_activity_info_nick)
        mNameView = findViewById(R.id.user_activity_info_name)
        mMobileView = findViewById(R.id.user_activity_info_mobile)
        mCardView = findViewById(R.id.user_activity_info_card)
        mProvinceView = findViewById(R.id.user_activity_info_province)
        mCityView = findViewById(R.id.user_activity_info_city)
        mCountyView = findViewById(R.id.user_activity_info_county)
        mAddressView = findViewById(R.id.user_activity_info_address)
        mOkView = findViewById(R.id.user_activity_info_ok)

        mTitleView.text = "个人信息"

        // Only these six views go through onClick; the text fields need no listener because their
        // values are read when saving.
        mBackView.setOnClickListener(this)
        mImgView.setOnClickListener(this)
        mProvinceView.setOnClickListener(this)
        mCityView.setOnClickListener(this)
        mCountyView.setOnClickListener(this)
        mOkView.setOnClickListener(this)
    }

    override fun initData() {
        // Requests the profile from the presenter; setViewData is the callback that fills the
        // form.
        mPresenter!!.getUserData()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.layout_user_top_back -> {
                finish()
            }
            R.id.user_activity_info_img -> {
                // A minimum and maximum of 1 with single mode means exactly one image comes back;
                // it is cropped at 1:1 under a circular dimmed layer, and the result arrives in
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)//最小选择数量
                    .imageSpanCount(4)//每行显示个数
                    .selectionMode(PictureConfig.SINGLE)//单选
                    .previewImage(true)//是否可预览图片
                    .isCamera(true)//是否显示拍照按钮 true or false
                    .imageFormat(".png")
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            // All three region fields hide the keyboard of the editable fields and open the same
            // picker, because one choice sets province, city and county together.
            R.id.user_activity_info_province -> {
                KeyboardUtils.closeKeybord(mNameView,this)
                KeyboardUtils.closeKeybord(mCardView,this)
                KeyboardUtils.closeKeybord(mAddressView,this)
                showCity()
            }
            R.id.user_activity_info_city -> {
                KeyboardUtils.closeKeybord(mNameView,this)
                KeyboardUtils.closeKeybord(mCardView,this)
                KeyboardUtils.closeKeybord(mAddressView,this)
                showCity()
            }
            R.id.user_activity_info_county -> {
                KeyboardUtils.closeKeybord(mNameView,this)
                KeyboardUtils.closeKeybord(mCardView,this)
                KeyboardUtils.closeKeybord(mAddressView,this)
                showCity()
            }
            R.id.user_activity_info_ok -> {
                // The ID comes from a non-editable TextView that only setViewData fills.
                val id = mIDView.text.toString()
                val nick = mNickView.text.toString()
                // Fields are checked in screen order and the first empty one stops the save with a
                // toast; the mobile number is sent without an emptiness check.
                if (nick == "") {
                    hint("请输入昵称")
                    return
                }
                val name = mNameView.text.toString()
                if (name == "") {
                    hint("请输入姓名")
                    return
                }
                val mobile = mMobileView.text.toString()
                val card = mCardView.text.toString()
                if (card == "") {
                    hint("请输入身份证号码")
                    return
                }
                val province = mProvinceView.text.toString()
                if (province == "") {
                    hint("请选择所在省份")
                    return
                }
                val city = mCityView.text.toString()
                if (city == "") {
                    hint("请选择所在城市")
                    return
                }
                val county = mCountyView.text.toString()
                if (county == "") {
                    hint("请选择所在区域")
                    return
                }
                val address = mAddressView.text.toString()
                if (address == "") {
                    hint("请输入详细地址")
                    return
                }
                // The argument order must match setUserInfo's parameter order; memberpic carries
                // the avatar path picked on this screen, if any.
                mPresenter!!.setUserInfo(id,nick,name,mobile,card,province,city,county,address,memberpic)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCity() {
        // 城市选择器
        val options1Items : ArrayList<PickerInfoBean> = ArrayList()
        // options2Items[p] holds the cities of province p and options3Items[p][c] the areas of
        // city c in that province, so all three lists stay index-aligned with options1Items.
        val options2Items : ArrayList<ArrayList<PickerInfoBean>> = ArrayList()
        val options3Items : ArrayList<ArrayList<ArrayList<PickerInfoBean>>> = ArrayList()

        // The asset file is read and parsed on every call, so each opening of the picker rebuilds
        // the whole tree.
        val json = FileUtils.getAssetsFileText(GApp.instance!!.applicationContext,"province.json")
        val province: List<PickerProvinceBean> = Gson().fromJson(json,object : TypeToken<List<PickerProvinceBean>>() {}.type)
        for (i in 0 until province.size) { // 遍历省份
            val cityItems = ArrayList<PickerInfoBean>() // 该省的城市列表（第二级）
            val areaItemTotal = ArrayList<ArrayList<PickerInfoBean>>() // 该省的所有地区列表（第三级）
            // Provinces and cities are copied into new PickerInfoBean objects holding only code
            // and name, while area entries are added as the parsed objects themselves.
            for (cityBean in province[i].children) { // 遍历该省份的所有城市
                cityItems.add(PickerInfoBean(cityBean.code,cityBean.name))
                val areaItems = ArrayList<PickerInfoBean>() // 该城市的所有地区列表
                for (areaBean in cityBean.children) { // 遍历该城市的所有地区
                    areaItems.add(areaBean)
                }
                areaItemTotal.add(areaItems)
            }
            // The province is appended after its cities are collected, so index i matches in all
            // three lists.
            options1Items.add(PickerInfoBean(province[i].code,province[i].name))
            options2Items.add(cityItems)
            options3Items.add(areaItemTotal)
        }

        val pvOptions : OptionsPickerView<PickerInfoBean> = OptionsPickerBuilder(this,OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->
            val provinceStr = options1Items[options1].name
            // The wheel indexes are looked up in the same nested lists; for example options1 = 2,
            // options2 = 0, options3 = 5 reads options1Items[2], options2Items[2][0] and
            // options3Items[2][0][5].
            val cityStr = options2Items[options1][options2].name
            val areaStr = options3Items[options1][options2][options3].name
            mProvinceView.text = provinceStr
            mCityView.text = cityStr
            mCountyView.text = areaStr
        })
            .setTitleText("选择地区")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<PickerInfoBean>()
        // Passing three lists makes the wheels cascade, so the second and third wheels show the
        // children of the entry selected on the wheel before them.
        pvOptions.setPicker(options1Items,options2Items,options3Items)
        pvOptions.show()
    }

    override fun hint(msg: String) {
        // Shows the validation messages from onClick and any message the presenter passes in.
        ToastUtils.instance!!.show(msg)
    }

    /**
     * Closing the activity is the only response to success; no result is set for the caller.
     */
    override fun success() {
        finish()
    }

    override fun setViewData(data: UserBean) {
        // The avatar is loaded only when the URL starts with http; otherwise the image view keeps
        // whatever it already shows.
        if (data.AvatarUrl.startsWith("http")) {
            ImageLoader.loadImg(mContext!!,mImgView,data.AvatarUrl)
        }
        mIDView.text = data.UserId
        // Editable fields use setText while TextViews take text directly; memberpic is not changed
        // here, so it reflects only a picture picked on this screen.
        mNickView.setText(data.Nickname)
        mNameView.setText(data.TrueName)
        mMobileView.setText(data.Mobile)
        mCardView.setText(data.IdCardNo)
        mProvinceView.text = data.Province
        mCityView.text = data.City
        mCountyView.text = data.County
        mAddressView.setText(data.Address)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and missing intents are ignored, leaving memberpic and the preview
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList : List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Any result other than exactly one selected item is dropped.
                if (selectList.size != 1) {
                    return
                }
                val localMedia = selectList[0] ?: return
                // A cropped file takes priority over the compressed and original paths; without a
                // crop the compressed path is used when compression ran, otherwise the original
                // path. Example: isCompressed true and isCut false gives compressPath.
                val path = when {
                    localMedia.isCompressed -> {
                        when {
                            localMedia.isCut -> localMedia.cutPath
                            else -> localMedia.compressPath
                        }
                    }
                    else -> {
                        when {
                            localMedia.isCut -> localMedia.cutPath
                            else -> localMedia.path
                        }
                    }
                }
                memberpic = path
                ImageLoader.loadImg(mContext!!,mImgView,path)
            }
        }
    }
}
