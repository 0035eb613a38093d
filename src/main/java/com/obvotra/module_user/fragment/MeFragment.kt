/*
 * Shows the user's profile screen at router path /user/me and turns each tap into navigation to
 * another routed screen. initView attaches the presenter, binds every view and creates four order
 * badges. loadData, refreshData and USER events each ask the presenter for user info, and the
 * contract callback setViewData then fills the header, the two balances and the badge counts, and
 * keeps the bean for the chat entry. Views, badges, the bean and the dialog are lateinit, so
 * initView must run before setViewData or any click. Logout is confirmed in a dialog, and the exit
 * callback then clears login state and opens the login screen.
 */
package com.obvotra.module_user.fragment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.img.MQGlideImageLoader4
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.badge.SuperBadgeHelper
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.UserBean
import com.obvotra.module_user.mvp.contract.MeContract
import com.obvotra.module_user.mvp.presenter.MePresenter
import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The route path is the key ARouter uses to build this fragment, so other modules that reference
 * /user/me break if it changes.
 */
@Route(path = "/user/me")
class MeFragment : BaseFragment<MePresenter>(), MeContract.View, View.OnClickListener
{
    // Returns a new presenter each time; it is usable only after initView calls attachView on it.
    override fun createPresenter(): MePresenter?
    {
        return MePresenter()
    }

    // Assigned only in setViewData, so code that reads it must check isInitialized first, as the
    // chat entry does.
    private lateinit var userBean: UserBean

    // These view fields and the ones below are assigned only in initView, and only once the root
    // view is non-null.
    private lateinit var mUserInfoLayout: View
    private lateinit var mUserIconView: ImageView
    private lateinit var mUserNameView: TextView
    private lateinit var mUserLevelView: TextView

    // The two account rows open the same account screen with accountType 1 or 2. setViewData fills
    // them with Umoney and Pv.
    private lateinit var mAccount0Layout: View
    private lateinit var mAccount0View: TextView
    private lateinit var mAccount1Layout: View
    private lateinit var mAccount1View: TextView

    // The first order view opens the full list; each of the four status views opens it at a fixed
    // index, and the four icon views are only bound.
    private lateinit var mOrderListView: View
    private lateinit var mOrderListPayView: View
    private lateinit var mOrderListSendView: View
    private lateinit var mOrderListAffirmView: View
    private lateinit var mOrderListOkView: View
    private lateinit var mOrderListPayIconView: View
    private lateinit var mOrderListSendIconView: View
    private lateinit var mOrderListAffirmIconView: View
    private lateinit var mOrderListOkIconView: View

    private lateinit var mUserAddressView: View
    private lateinit var mUserCollectView: View
    private lateinit var mUserQRView: View
    private lateinit var mUserIMView: View
    private lateinit var mCashView: View

    private lateinit var mChangePwdView: View
    private lateinit var mUpView: View
    private lateinit var mExitView: View

    private lateinit var mStoreView: View

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.user_fragment_me, container, false)
    }

    // Nothing is bound when the root is null, so every lateinit view and badge field is left unset
    // in that case.
    override fun initView(mRootView: View?)
    {
        LogUtils.log("MeFragment", "initView")
        if (mRootView == null)
        {
            return
        }
        // The presenter is attached before EventBus registration because a sticky USER event can
        // be delivered during register and calls the presenter.
        mPresenter!!.attachView(this)

        if (mLoadingDialog != null)
        {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        // Registered here but unregistered in onDetach, so each initView needs a matching onDetach
        // before it runs again.
        EventBus.getDefault().register(this)

        mUserInfoLayout = mRootView.findViewById(R.id.user_me_info)
        mUserIconView = mRootView.findViewById(R.id.user_me_icon)
        mUserNameView = mRootView.findViewById(R.id.user_me_name)
        mUserLevelView = mRootView.findViewById(R.id.user_me_level)

        mAccount0Layout = mRootView.findViewById(R.id.user_me_account_0)
        mAccount0View = mRootView.findViewById(R.id.user_me_account_0_v)
        mAccount1Layout = mRootView.findViewById(R.id.user_me_account_1)
        mAccount1View = mRootView.findViewById(R.id.user_me_account_1_v)

        mOrderListView = mRootView.findViewById(R.id.user_me_order_list)
        mOrderListPayView = mRootView.findViewById(R.id.user_me_order_list_pay)
        mOrderListSendView = mRootView.findViewById(R.id.user_me_order_list_send)
        mOrderListAffirmView = mRootView.findViewById(R.id.user_me_order_list_affirm)
        mOrderListOkView = mRootView.findViewById(R.id.user_me_order_list_ok)
        mOrderListPayIconView = mRootView.findViewById(R.id.user_me_order_list_pay_icon)
        mOrderListSendIconView = mRootView.findViewById(R.id.user_me_order_list_send_icon)
        mOrderListAffirmIconView = mRootView.findViewById(R.id.user_me_order_list_affirm_icon)
        mOrderListOkIconView = mRootView.findViewById(R.id.user_me_order_list_ok_icon)

        mUserAddressView = mRootView.findViewById(R.id.user_me_address)
        mUserCollectView = mRootView.findViewById(R.id.user_me_collect)
        mUserQRView = mRootView.findViewById(R.id.user_me_qr)
        mUserIMView = mRootView.findViewById(R.id.user_me_im)
        mCashView = mRootView.findViewById(R.id.user_me_cash)

        mChangePwdView = mRootView.findViewById(R.id.user_me_change)
        mUpView = mRootView.findViewById(R.id.user_me_up)
        mExitView = mRootView.findViewById(R.id.user_me_exit)

        mStoreView = mRootView.findViewById(R.id.user_me_store)

        mUserInfoLayout.setOnClickListener(this)
        mAccount0Layout.setOnClickListener(this)
        mAccount1Layout.setOnClickListener(this)
        mOrderListView.setOnClickListener(this)
        mOrderListPayView.setOnClickListener(this)
        mOrderListSendView.setOnClickListener(this)
        mOrderListAffirmView.setOnClickListener(this)
        mOrderListOkView.setOnClickListener(this)
        mUserAddressView.setOnClickListener(this)
        mUserCollectView.setOnClickListener(this)
        mUserQRView.setOnClickListener(this)
        mUserIMView.setOnClickListener(this)
        mCashView.setOnClickListener(this)
        mChangePwdView.setOnClickListener(this)
        mUpView.setOnClickListener(this)
        mExitView.setOnClickListener(this)
        mStoreView.setOnClickListener(this)

        // The cast requires mContext to be an Activity; SuperBadgeHelper.init takes an Activity.
        val activity = mContext as Activity

        // Each badge is tied to its order view under its own key and starts at 0; setViewData
        // later sets the real counts.
        payBadge = SuperBadgeHelper.init(activity, mOrderListPayView, "user_pay", 0)
        sendBadge = SuperBadgeHelper.init(activity, mOrderListSendView, "user_send", 0)
        affirmBadge = SuperBadgeHelper.init(activity, mOrderListAffirmView, "user_affirm", 0)
        okBadge = SuperBadgeHelper.init(activity, mOrderListOkView, "user_ok", 0)

        // All four badges use the same margin of 8, so the order row stays aligned.
        payBadge.setBadgeMargin(8)
        sendBadge.setBadgeMargin(8)
        affirmBadge.setBadgeMargin(8)
        okBadge.setBadgeMargin(8)
    }

    override fun initOther()
    {
    }

    // Tears down in the order dialog, presenter, EventBus, so no callback reaches a detached view.
    override fun onDetach()
    {
        super.onDetach()

        // exitDialog is lateinit and is set only once the exit dialog has been shown, so reading
        // it earlier throws; the catch makes that case a no-op.
        try
        {
            exitDialog.dismiss()
        }
        catch (e: Exception)
        {
        }

        mPresenter!!.detachView()
        EventBus.getDefault().unregister(this)
    }

    // Each tap either opens a routed screen or acts locally; ids that match no branch do nothing.
    override fun onClick(v: View?)
    {
        if (v == null)
        {
            return
        }
        when (v.id)
        {
            R.id.user_me_info ->
            {
                ARouter.getInstance().build("/user/info")
                        .navigation()
            }
            // accountType tells the shared account screen which balance to show: 1 for the first
            // row, 2 for the second.
            R.id.user_me_account_0 ->
            {
                ARouter.getInstance().build("/user/account")
                        .withInt("accountType", 1)
                        .navigation()
            }
            R.id.user_me_account_1 ->
            {
                ARouter.getInstance().build("/user/account")
                        .withInt("accountType", 2)
                        .navigation()
            }
            R.id.user_me_order_list ->
            {
                ARouter.getInstance().build("/user/order/list")
                        .navigation()
            }
            // The index picks the list tab: 1 pay, 2 send, 3 affirm, 4 ok. The plain order-list
            // tap passes no index.
            R.id.user_me_order_list_pay ->
            {
                ARouter.getInstance().build("/user/order/list")
                        .withInt("index", 1)
                        .navigation()
            }
            R.id.user_me_order_list_send ->
            {
                ARouter.getInstance().build("/user/order/list")
                        .withInt("index", 2)
                        .navigation()
            }
            R.id.user_me_order_list_affirm ->
            {
                ARouter.getInstance().build("/user/order/list")
                        .withInt("index", 3)
                        .navigation()
            }
            R.id.user_me_order_list_ok ->
            {
                ARouter.getInstance().build("/user/order/list")
                        .withInt("index", 4)
                        .navigation()
            }
            R.id.user_me_address ->
            {
                ARouter.getInstance().build("/user/address/list")
                        .navigation()
            }
            R.id.user_me_collect ->
            {
                ARouter.getInstance().build("/user/collect")
                        .navigation()
            }
            R.id.user_me_qr ->
            {
                ARouter.getInstance().build("/user/qrcode")
                        .navigation()
            }
            R.id.user_me_cash ->
            {
                ARouter.getInstance().build("/user/cash")
                        .navigation()
            }
            // Reads userBean, which only setViewData assigns; until the first user info arrives
            // this entry opens nothing.
            R.id.user_me_im ->
            {
                if (!::userBean.isInitialized)
                {
                    return
                }
                // Client info for the chat screen comes from the stored bean, and gender is always
                // the same fixed string.
                val infoMap = HashMap<String, String>()
                infoMap.put("name", userBean.Nickname)
                infoMap.put("avatar", userBean.AvatarUrl)
                infoMap.put("gender", "男")
                infoMap.put("tel", userBean.Mobile)

                // The image loader is set on every tap, right before the chat intent is built.
                MQImage.setImageLoader(MQGlideImageLoader4())
                val intent = MQIntentBuilder(mContext)
                        .setClientInfo(infoMap)
                        .build()
                startActivity(intent)
            }
            R.id.user_me_change ->
            {
                // The tag holds the mobile that setViewData stores, so before user info arrives,
                // or when the mobile is empty, the tap does nothing.
                if (mChangePwdView.tag != null && mChangePwdView.tag != "")
                {
                    ARouter.getInstance().build("/user/pwd/change")
                            .withString("id", mChangePwdView.tag.toString())
                            .navigation()
                }
            }
            R.id.user_me_up ->
            {
                ARouter.getInstance().build("/user/upgrade")
                        .navigation()
            }
            R.id.user_me_exit ->
            {
                showExitDialog()
            }
            R.id.user_me_store ->
            {
                ARouter.getInstance().build("/user/store/home")
                        .navigation()
            }
        }
    }

    // Both first load and refresh use the same presenter call, so they differ only in the log tag.
    override fun loadData()
    {
        LogUtils.log("MeFragment", "loadData")
        mPresenter!!.getUserInfo()
    }

    override fun refreshData()
    {
        LogUtils.log("MeFragment", "refreshData")
        mPresenter!!.getUserInfo()
    }

    override fun showError(msg: String)
    {
        ToastUtils.getInstance()!!.show(msg)
    }

    // Every fetch calls this and overwrites the stored bean and all shown values.
    override fun setViewData(bean: UserBean)
    {
        userBean = bean

        // The mobile is stored as the view's tag so the change-password tap can pass it as the id
        // extra.
        mChangePwdView.tag = bean.Mobile

        // Nickname and mobile are joined by two spaces, e.g. Nickname "Ann" and Mobile "123" show
        // as "Ann  123".
        mUserNameView.text = "${bean.Nickname}  ${bean.Mobile}"
        mUserLevelView.text = bean.userType
        ImageLoader.loadImg(mContext!!, mUserIconView, bean.AvatarUrl)

        // Both balances are passed through NumUtils.formatNum as strings before display.
        mAccount0View.text = NumUtils.formatNum(bean.Umoney.toString()).toString()
        mAccount1View.text = NumUtils.formatNum(bean.Pv.toString()).toString()

        // read() runs on all four badges before the new counts are added, on every refresh.
        payBadge.read()
        sendBadge.read()
        affirmBadge.read()
        okBadge.read()

        // The bean fields map to badges as wait_pay to pay, wait_sent_packet to send,
        // wait_get_packet to affirm and wait_judge to ok.
        payBadge.addNum(bean.wait_pay)
        sendBadge.addNum(bean.wait_sent_packet)
        affirmBadge.addNum(bean.wait_get_packet)
        okBadge.addNum(bean.wait_judge)
    }

    // A null context means no dialog is built and exitDialog keeps its earlier value, if it had
    // one.
    private fun showExitDialog()
    {
        if (mContext == null)
        {
            return
        }

        // Each call builds a new dialog and replaces the stored one, so onDetach and the buttons
        // always act on the latest dialog.
        exitDialog = AlertDialog.Builder(mContext!!)
                .setTitle("确定要退出登录吗？")
                .setNegativeButton("取消", object : DialogInterface.OnClickListener
                {
                    override fun onClick(dialog: DialogInterface?, which: Int)
                    {
                        exitDialog.dismiss()
                    }

                })
                .setPositiveButton("确定", object : DialogInterface.OnClickListener
                {
                    override fun onClick(dialog: DialogInterface?, which: Int)
                    {
                        exitDialog.dismiss()

                        mPresenter!!.exit()
                    }

                })
                .create()

        // Outside taps and back do not close it, so only the two buttons can; only the positive
        // one starts logout.
        exitDialog.setCanceledOnTouchOutside(false)
        exitDialog.setCancelable(false)
        exitDialog.show()
    }

    // Local logout: clears the name text, marks the user logged out, stores an empty token and
    // opens the login route. Other header values stay until the next setViewData.
    override fun exit()
    {
        mUserNameView.text = ""

        // The flag and the token are both reset so that shared state and stored preferences agree
        // that no one is logged in.
        Constant.USER_IS_LOGIN = false
        SharedPreferencesUtils.getInstance().putString("token", "")

        ARouter.getInstance().build("/user/login")
                .navigation()
    }

    //事件队列处理
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: EventBusMessages)
    {
        // Only USER events reload user info, and others are ignored; MAIN delivery keeps the
        // presenter call and the resulting view updates on the UI thread.
        if (event.type == EventBusMessagesType.USER)
        {
            mPresenter!!.getUserInfo()
        }
    }

    // Created in initView and updated in setViewData, so setViewData must not run before initView.
    private lateinit var payBadge: SuperBadgeHelper
    private lateinit var sendBadge: SuperBadgeHelper
    private lateinit var affirmBadge: SuperBadgeHelper
    private lateinit var okBadge: SuperBadgeHelper

    // Set by showExitDialog and read by its buttons and onDetach.
    private lateinit var exitDialog: AlertDialog
}
