/*
 * Shows an order confirmation screen, either for items chosen in the cart or for one product
 * bought directly, depending on the launching intent. initView attaches the presenter and wires
 * the views, then initData picks the mode and asks the presenter for the confirmation data, which
 * comes back through setViewData. The user can swap the default address through a routed address
 * list whose pick returns in onActivityResult. Submit is only meaningful after setViewData has
 * stored dataBean: it builds a parameter map for the presenter, and the presenter's answer in
 * setOrder refreshes the cart and opens the payment screen.
 */
package com.obvotra.module_user.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.adapter.AffirmAdapter
import com.obvotra.module_user.bean.AddressBean
import com.obvotra.module_user.bean.AffirmBean
import com.obvotra.module_user.bean.OrderPayBean
import com.obvotra.module_user.mvp.contract.AffirmOrderContract
import com.obvotra.module_user.mvp.presenter.AffirmOrderPresenter
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/affirm")
class AffirmOrderActivity : BaseActivity<AffirmOrderPresenter>(), AffirmOrderContract.View, View.OnClickListener {

    /**
     * Request code for the address picker, matched again in onActivityResult.
     */
    private val REQUEST_ADDRESS = 1001

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mAddressView: View
    private lateinit var mAddressNameView: TextView
    private lateinit var mAddressMobileView: TextView
    private lateinit var mAddressInfoView: TextView
    private lateinit var mStorePriceView: TextView
    private lateinit var mStoreProductsView: RecyclerView
    private lateinit var mShippingView: Spinner
    private lateinit var mRemarksView: EditText
    private lateinit var mPriceView: TextView
    private lateinit var mSubmitView: TextView

    private lateinit var mAdapter: AffirmAdapter

    /**
     * Assigned only in setViewData; the submit branches read its groupcart.
     */
    private lateinit var dataBean: AffirmBean
    /**
     * Assigned only in setOrder, just before it is handed to the payment screen.
     */
    private lateinit var orderPayBean: OrderPayBean

    // 购物车提交
    private var isCart = true
    /**
     * Cart mode only: passed to getAffirmData and later sent unchanged as the "id" parameter.
     */
    private var ids = ""

    // 立即购买提交
    private var proId = ""
    /**
     * Buy-now mode only: these three come from the intent and are sent back unchanged with the
     * order.
     */
    private var styleid = ""
    private var pronum = ""

    /**
     * "-1" stands for no address chosen, and submit refuses to proceed while it holds this value.
     */
    private var addressId = "-1"

    override fun createPresenter(): AffirmOrderPresenter? {
        return AffirmOrderPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_affirm
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView, so the presenter stops holding this screen once it is
        // destroyed.
        mPresenter!!.detachView()
    }

    override fun initView() {
        // Attached before any request is made so presenter callbacks can reach this view; the
        // loading dialog is bound only when the base class has created one.
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mAddressView = findViewById(R.id.user_activity_affirm_address)
        mAddressNameView = findViewById(R.id.user_activity_affirm_address_name)
        mAddressMobileView = findViewById(R.id.user_activity_affirm_address_mobile)
        mAddressInfoView = findViewById(R.id.user_activity_affirm_address_info)
        mStorePriceView = findViewById(R.id.user_activity_affirm_store_price)
        mStoreProductsView = findViewById(R.id.user_activity_affirm_product)
        mShippingView = findViewById(R.id.user_activity_affirm_store_shipping)
        mRemarksView = findViewById(R.id.user_activity_affirm_store_remarks)
        mPriceView = findViewById(R.id.user_activity_affirm_price)
        mSubmitView = findViewById(R.id.user_activity_affirm_submit)

        mTitleView.text = "确认订单"

        mBackView.setOnClickListener(this)
        mAddressView.setOnClickListener(this)
        mSubmitView.setOnClickListener(this)

        // 设置Recycler
        val manager = LinearLayoutManager(this)
        mStoreProductsView.layoutManager = manager
        mAdapter = AffirmAdapter()
        mStoreProductsView.adapter = mAdapter

        // 设置Spinner
        val shipping = arrayListOf<String>()
        shipping.add("快递")
        shipping.add("物流")
        shipping.add("自提")
        mShippingView.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, shipping)
    }

    override fun onClick(v: View?) {
        // A null view carries no id to dispatch on, so the click is ignored.
        if (v == null) return

        when (v.id) {
            R.id.layout_user_top_back -> {
                finish()
            }

            R.id.user_activity_affirm_address -> {
                // check=true and REQUEST_ADDRESS make the list return the picked address to
                // onActivityResult instead of just showing it.
                ARouter.getInstance().build("/user/address/list").withBoolean("check", true).navigation(this, REQUEST_ADDRESS)
            }

            R.id.user_activity_affirm_submit -> {
                // Either setViewData found no saved address or none was picked yet.
                if (addressId == "-1") {
                    hint("请选择收货地址")
                    return
                }

                if (isCart) {
                    // 购物车订单
                    // Spinner positions are zero-based, so the server codes are 快递=1, 物流=2, 自提=3;
                    // reordering the list in initView changes what is sent.
                    val shippingMethod = mShippingView.selectedItemPosition + 1
                    val remarks = mRemarksView.text.trim().toString()

                    val map = HashMap<String, String>()
                    map["id"] = ids
                    map["addres"] = addressId
                    map["shipping_method"] = shippingMethod.toString()
                    // Remark and bonus keys carry each store group's supid, e.g. supid 7
                    // gives "remarks_7". This needs setViewData to have run first.
                    map["shop_type"] = "2"
                    for (group in dataBean.groupcart) {
                        // The one remark text is copied to every store group and bonus is left
                        // empty; with groups of supid 3 and 7 the map gets remarks_3, bonus_3,
                        // remarks_7 and bonus_7.
                        map["remarks_${group.supid}"] = remarks
                        map["bonus_${group.supid}"] = ""
                    }

                    // A successful response arrives in setOrder.
                    mPresenter!!.getOrder(map)
                } else {
                    // 立即购买订单
                    val shippingMethod = mShippingView.selectedItemPosition + 1
                    val remarks = mRemarksView.text.trim().toString()

                    // Same keys as the cart branch except that proid, styleid and pronum replace
                    // the cart "id", and the map goes to getOrderNow.
                    val map = HashMap<String, String>()
                    map["proid"] = proId
                    map["styleid"] = styleid
                    map["pronum"] = pronum
                    map["addres"] = addressId
                    map["shipping_method"] = shippingMethod.toString()
                    map["shop_type"] = "2"
                    for (group in dataBean.groupcart) {
                        map["remarks_${group.supid}"] = remarks
                        map["bonus_${group.supid}"] = ""
                    }

                    mPresenter!!.getOrderNow(map)
                }
            }
        }
    }

    override fun initData() {
        // The default is true, so an intent without this extra is treated as a cart order.
        isCart = intent.getBooleanExtra("isCart", true)
        if (isCart) {
            ids = intent.getStringExtra("ids")
            // Cart mode loads by the joined ids, while buy-now mode loads by product, style and
            // quantity.
            mPresenter!!.getAffirmData(ids)
        } else {
            proId = intent.getStringExtra("proid")
            styleid = intent.getStringExtra("styleid")
            pronum = intent.getStringExtra("pronum")
            mPresenter!!.nowBuy(proId, styleid, pronum)
        }
    }

    override fun setViewData(data: AffirmBean) {
        dataBean = data

        // With no saved address the sentinel is restored so submit stays blocked; otherwise the
        // first entry in relist becomes the default address.
        if (data.relist.isEmpty()) {
            addressId = "-1"
            mAddressNameView.text = "收货人：请添加收货地址"
            mAddressMobileView.text = ""
            mAddressInfoView.text = "收货地址："
        } else {
            addressId = data.relist[0].id
            val name = "收货人：" + data.relist[0].receivename
            mAddressNameView.text = name
            mAddressMobileView.text = data.relist[0].mobile
            val address = "收货地址：" + data.relist[0].province + data.relist[0].city + data.relist[0].county + data.relist[0].address
            mAddressInfoView.text = address
        }

        val storePrice = resources.getString(R.string.icon_money) + NumUtils.format2(data.groupcart.sumOf { it.sspp.toDouble() })
        mStorePriceView.text = storePrice

        // The total shown is the server's pricetotal, not a sum computed here.
        val price = resources.getString(R.string.icon_money) + NumUtils.format2(data.pricetotal)
        mPriceView.text = price

        // The products of every store group are listed.
        mAdapter.setNewData(data.groupcart.flatMap { it.voo })
    }

    override fun setOrder(data: OrderPayBean) {
        // 刷新购物车
        EventBus.getDefault().postSticky(EventBusMessages(EventBusMessagesType.CART))

        orderPayBean = data
        ARouter.getInstance().build("/user/order/pay").withSerializable("data", orderPayBean).navigation()
        // Finishing removes this screen, so going back from the payment screen does not return to
        // an already submitted confirmation.
        finish()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or an empty result keeps the address that is already shown.
        if (resultCode != Activity.RESULT_OK) return
        if (data == null) return

        when(requestCode) {
            REQUEST_ADDRESS -> {
                // The picked address replaces the default one from setViewData, and its id is what
                // submit will send.
                val addressBean = data.getSerializableExtra("item") as AddressBean
                addressId = addressBean.id
                val name = "收货人：" + addressBean.receivename
                mAddressNameView.text = name
                mAddressMobileView.text = addressBean.mobile
                val address = "收货地址：" + addressBean.province + addressBean.city + addressBean.county + addressBean.address
                mAddressInfoView.text = address
            }
        }
    }

}
