/*
 * Collects store details on one form and submits them through StoreAddPresenter. On start the
 * presenter loads base data, and setViewData uses it to fill the category spinner, decide whether
 * the code and password rows are shown, and prefill name, mobile, region, address and remark. The
 * region comes from a three-level picker built from province.json. Coordinates and the logo and
 * banner images come back through onActivityResult from the map route and the gallery picker, and
 * are held in fields until handleInput validates the form and calls addStore. The presenter
 * answers through hint for messages, or through success, which closes the screen.
 */
package com.obvotra.module_product.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.obvotra.lib_common.GApp
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.FileUtils
import com.obvotra.lib_common.utils.KeyboardUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.PickerInfoBean
import com.obvotra.lib_common.widget.PickerProvinceBean
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.StoreBaseCateBean
import com.obvotra.module_product.bean.StroeBaseBean
import com.obvotra.module_product.mvp.contract.StoreAddContract
import com.obvotra.module_product.mvp.presenter.StoreAddPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

@Route(path = "/store/add")
class StoreAddActivity : BaseActivity<StoreAddPresenter>(), StoreAddContract.View, View.OnClickListener {
    private lateinit var mBackView: ImageView
    private lateinit var mCodeLayout: View
    private lateinit var mPwdLayout: View
    private lateinit var mCodeView: EditText
    private lateinit var mNameView: EditText
    private lateinit var mCateView: Spinner
    private lateinit var mMobileView: EditText
    private lateinit var mRegionView: TextView
    private lateinit var mAddressView: EditText
    private lateinit var mLocationView: ImageView
    private lateinit var mLogoView: ImageView
    private lateinit var mBannerView: ImageView
    private lateinit var mInfoView: EditText
    private lateinit var mPwd1View: EditText
    private lateinit var mPwd2View: EditText
    private lateinit var mCheckView: CheckBox
    private lateinit var mSubmitView: TextView
    private lateinit var cateAdapter: ArrayAdapter<String>

    /**
     * Both stay 0.0 until the map screen returns a result, and handleInput refuses to submit while
     * lat is still at or below zero.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Empty until the user picks an image; handleInput sends whatever is here, so an empty string
     * goes out when no image was chosen.
     */
    private var logoPath = ""
    private var bannerPath = ""
    /**
     * Logo and banner share one picker request code, so this flag, set just before the picker
     * opens, tells onActivityResult which field and view the returned image belongs to.
     */
    private var isLogo = true
    /**
     * Kept in the same order as the spinner adapter, so getCateId can map a spinner position
     * straight to a category.
     */
    private val cateInfo: ArrayList<StoreBaseCateBean> = ArrayList()

    override fun createPresenter(): StoreAddPresenter {
        return StoreAddPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.pro_activity_store_add
    }

    /**
     * Detaching after the base teardown stops the presenter from calling back into a destroyed
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        // Attaching here lets the presenter reach this view through hint, setViewData and success;
        // the dialog is bound only when the base class has created one.
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.pro_activity_store_add_back)
        mCodeLayout = findViewById(R.id.pro_activity_store_add_code_layout)
        mPwdLayout = findViewById(R.id.pro_activity_store_add_pwd_layout)
        mCodeView = findViewById(R.id.pro_activity_store_add_code)
        mNameView = findViewById(R.id.pro_activity_store_add_name)
        mCateView = findViewById(R.id.pro_activity_store_add_cate)
        mMobileView = findViewById(R.id.pro_activity_store_add_mobile)
        mRegionView = findViewById(R.id.pro_activity_store_add_region)
        mAddressView = findViewById(R.id.pro_activity_store_add_address)
        mLocationView = findViewById(R.id.pro_activity_store_add_loc)
        mLogoView = findViewById(R.id.pro_activity_store_add_logo)
        mBannerView = findViewById(R.id.pro_activity_store_add_banner)
        mInfoView = findViewById(R.id.pro_activity_store_add_info)
        mPwd1View = findViewById(R.id.pro_activity_store_add_pwd_1)
        mPwd2View = findViewById(R.id.pro_activity_store_add_pwd_2)
        mCheckView = findViewById(R.id.pro_activity_store_add_check)
        mSubmitView = findViewById(R.id.pro_activity_store_add_submit)

        // Only these six views route through onClick; the category spinner and text fields are
        // read directly in handleInput.
        mBackView.setOnClickListener(this)
        mRegionView.setOnClickListener(this)
        mLogoView.setOnClickListener(this)
        mBannerView.setOnClickListener(this)
        mLocationView.setOnClickListener(this)
        mSubmitView.setOnClickListener(this)
    }

    /**
     * The reply arrives in setViewData, which fills the categories and prefills the form.
     */
    override fun initData() {
        mPresenter!!.getStoreBase()
    }

    override fun hint(message: String) {
        ToastUtils.getInstance()!!.show(message)
    }

    override fun success() {
        finish()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.pro_activity_store_add_back -> {
                finish()
            }

            // The three edit fields may hold focus, so their keyboard is closed before the region
            // picker is shown.
            R.id.pro_activity_store_add_region -> {
                KeyboardUtils.closeKeybord(mCodeView, this)
                KeyboardUtils.closeKeybord(mNameView, this)
                KeyboardUtils.closeKeybord(mMobileView, this)
                showCity()
            }

            // The logo is cropped to a 1:1 square, so the returned media is marked as cut and
            // onActivityResult takes its cutPath.
            R.id.pro_activity_store_add_logo -> {
                isLogo = true
                //图片选择
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1) // 最大图片选择数量
                    .minSelectNum(1) // 最小选择数量
                    .imageSpanCount(4) // 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true) // 是否显示拍照按钮
                    .imageFormat(".png") // 拍照保存图片格式后缀
                    .enableCrop(true) // 是否裁剪
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(false)
                    .showCropFrame(true) // 是否显示裁剪矩形边框
                    .showCropGrid(true) // 是否显示裁剪矩形网格
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            // The banner is not cropped, so onActivityResult uses the compressed path or the
            // original path for it.
            R.id.pro_activity_store_add_banner -> {
                isLogo = false
                //图片选择
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1) // 最大图片选择数量
                    .minSelectNum(1) // 最小选择数量
                    .imageSpanCount(4) // 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true) // 是否显示拍照按钮
                    .imageFormat(".png") // 拍照保存图片格式后缀
                    .enableCrop(false) // 是否裁剪
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            // The map screen is opened with a request code, and onActivityResult reads lat and lng
            // from its result under that same code.
            R.id.pro_activity_store_add_loc -> {
                ARouter.getInstance()
                    .build("/map/map")
                    .withInt("type", 0)
                    .navigation(this, 10001)
            }

            // Every check and the upload itself happen in handleInput; nothing is sent when a
            // check fails.
            R.id.pro_activity_store_add_submit -> {
                handleInput()
            }
        }
    }

    /**
     * Reads and parses province.json from assets on every call, then builds three parallel lists:
     * provinces, the cities of each province, and the areas of each city. The picker uses the same
     * indexes for all three levels.
     */
    @SuppressLint("SetTextI18n")
    private fun showCity() {
        val provinceItems: MutableList<PickerInfoBean> = ArrayList()
        val cityItems: MutableList<MutableList<PickerInfoBean>> = ArrayList()
        val areaItems: MutableList<MutableList<MutableList<PickerInfoBean>>> = ArrayList()
        val assetsFileText =
            FileUtils.getAssetsFileText(GApp.getInstance()!!.applicationContext, "province.json")
        val pbs: MutableList<PickerProvinceBean> = Gson().fromJson(assetsFileText,
            object : TypeToken<MutableList<PickerProvinceBean>>() {}.type
        )
        // cityItems[i] and areaItems[i] are both filled inside the loop step for province i, so
        // cityItems[i][j] and areaItems[i][j] stay aligned with provinceItems[i].
        for (pb in pbs) {
            val tempCities: MutableList<PickerInfoBean> = ArrayList()
            val tempAreas: MutableList<MutableList<PickerInfoBean>> = ArrayList()
            for (c in pb.children) {
                tempCities.add(PickerInfoBean(c.code, c.name))
                val areas: MutableList<PickerInfoBean> = ArrayList()
                // Areas are added as they are, while provinces and cities are rebuilt into new
                // PickerInfoBean objects from their code and name.
                for (a in c.children) {
                    areas.add(a)
                }
                tempAreas.add(areas)
            }
            provinceItems.add(PickerInfoBean(pb.code, pb.name))
            cityItems.add(tempCities)
            areaItems.add(tempAreas)
        }
        //条件选择器初始化
        val pvCustomOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Writes the three chosen names joined by commas, which is the format handleInput
                // splits on. For example, picks 0, 2 and 1 give the name of province 0, then city
                // 2 of that province, then area 1 of that city.
                val tx = (provinceItems[options1].name
                        + "," + cityItems[options1][options2].name
                        + "," + areaItems.get(options1).get(options2).get(options3)
                    .name)

                mRegionView.setText(tx)
            }
        })
            .setTitleText("选择收货地址")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<PickerInfoBean>()

        pvCustomOptions.setPicker(provinceItems, cityItems, areaItems)
        pvCustomOptions.show()
    }

    /**
     * Checks fields in form order and stops at the first problem, showing that field's hint text
     * or a fixed message. Only when every check passes are all values sent to addStore.
     */
    private fun handleInput() {
        val code = mCodeView.text.toString().trim()
        // The code is required only while its row is visible; when setViewData hides the row, an
        // empty code is sent.
        if (mCodeLayout.visibility == View.VISIBLE && code == "") {
            hint(mCodeView.hint.toString())
            return
        }

        val name = mNameView.text.toString().trim()
        if (name == "") {
            hint(mNameView.hint.toString())
            return
        }

        val mobile = mMobileView.text.toString().trim()
        if (mobile == "") {
            hint(mMobileView.hint.toString())
            return
        }

        // The category is not checked here, so an empty id can reach addStore.
        val cate = getCateId(mCateView.selectedItemPosition)

        val region = mRegionView.text.toString().trim()
        if (region == "") {
            hint("请选择地址")
            return
        }
        // A region without a comma cannot be split into parts, so it is refused just like an empty
        // one.
        if (!region.contains(",")) {
            hint("请选择地址")
            return
        }
        if (lat <= 0) {
            hint("请选择坐标")
            return
        }

        var province = ""
        var city = ""
        var district = ""
        // Kotlin's split keeps empty pieces, so the prefilled ",," from empty server data gives
        // three empty parts and is caught by the province check below. Text with more than three
        // parts leaves all three parts empty and is refused the same way.
        val rs = region.split(",")
        when (rs.size) {
            1 -> {
                province = rs[0]
            }

            2 -> {
                province = rs[0]
                city = rs[1]
            }

            3 -> {
                province = rs[0]
                city = rs[1]
                district = rs[2]
            }
        }
        if (province == "") {
            hint("请选择地址")
            return
        }

        val address = mAddressView.text.toString().trim()
        if (address == "") {
            hint(mAddressView.hint.toString())
            return
        }

        val pwd = mPwd1View.text.toString().trim()
        val pwd2 = mPwd2View.text.toString().trim()
        // Password checks also follow the visibility of the code row, which setViewData always
        // shows or hides together with the password row.
        if (mCodeLayout.visibility == View.VISIBLE) {
            if (pwd == "") {
                hint(mPwd1View.hint.toString())
                return
            }
            if (pwd2 == "") {
                hint(mPwd2View.hint.toString())
                return
            }
        }

        val info = mInfoView.text.toString().trim()
        if (info == "") {
            hint(mInfoView.hint.toString())
            return
        }

        // Coordinates go out as their Double text, so a latitude of 39.9 is sent as "39.9".
        mPresenter!!.addStore(
            code,
            name,
            mobile,
            cate,
            province,
            city,
            district,
            address,
            pwd,
            pwd2,
            logoPath,
            bannerPath,
            info,
            lat.toString(),
            lng.toString()
        )
    }

    private fun getCateId(selectedItemPosition: Int): String {
        // Spinner positions match cateInfo indices because the adapter is built from the same list
        // in the same order. Before setViewData has filled it, or with no categories, the position
        // is -1 and no category goes out, which the server refuses.
        val c = cateInfo.getOrNull(selectedItemPosition) ?: return ""
        return c.ID
    }

    /**
     * Adds the categories to cateInfo and builds the spinner labels in the same order, which keeps
     * spinner positions and cateInfo indexes matched.
     */
    override fun setViewData(data: StroeBaseBean) {
        cateInfo.addAll(data.suppliercate)

        val cate: MutableList<String> = ArrayList()
        for (i in 0 until data.suppliercate.size) {
            cate.add(data.suppliercate[i].name)
        }

        // Uses this activity when the base class's mContext is null.
        cateAdapter = if (mContext == null) {
            ArrayAdapter(this, android.R.layout.simple_spinner_item, cate)
        } else {
            ArrayAdapter(mContext!!, android.R.layout.simple_spinner_item, cate)
        }
        mCateView.adapter = cateAdapter

        // Only the exact string "2" hides the code and password rows. Any other value shows them,
        // and that in turn makes code and passwords required in handleInput.
        if (data.list.ishow == "2") {
            mCodeLayout.visibility = View.GONE
            mPwdLayout.visibility = View.GONE
        } else {
            mCodeLayout.visibility = View.VISIBLE
            mPwdLayout.visibility = View.VISIBLE
        }

        // The region is prefilled as province, city and area joined by commas, the format
        // handleInput expects. Logo, banner and coordinates are not prefilled and must be chosen
        // again.
        mNameView.setText(data.list.Name)
        mMobileView.setText(data.list.Mobile)
        mRegionView.setText(
            data.list.Province + "," + data.list.City + ","
                    + data.list.Area
        )
        mAddressView.setText(data.list.Address)
        mInfoView.setText(data.list.Remark)
    }

    /**
     * Cancelled results and results without an Intent are ignored, so earlier picks and
     * coordinates stay as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (data == null) {
            return
        }

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // A single picked image is expected, since the picker allows at most one; any
                // other count is ignored.
                if (selectList.size != 1) {
                    return
                }
                val media = selectList[0]
                if (media != null) {
                    val image: String
                    // A cropped path takes priority over a compressed one, and the original path
                    // is used only when there is neither. The cropped logo therefore always gets
                    // its cutPath.
                    if (media.isCompressed) {
                        if (media.isCut) {
                            image = media.cutPath
                        } else {
                            image = media.compressPath
                        }
                    } else {
                        if (media.isCut) {
                            image = media.cutPath
                        } else {
                            image = media.path
                        }
                    }
                    // The stored path is what handleInput later uploads, and the preview loads
                    // from that same path.
                    if (isLogo) {
                        logoPath = image
                        ImageLoader.loadImg(mContext!!, mLogoView, image)
                    } else {
                        bannerPath = image
                        ImageLoader.loadImg(mContext!!, mBannerView, image)
                    }
                }
            }

            // A missing extra reads as 0.0, which leaves lat at zero and keeps handleInput
            // refusing to submit.
            10001 -> {
                lat = data.getDoubleExtra("lat", 0.0)
                lng = data.getDoubleExtra("lng", 0.0)
            }
        }
    }
}
