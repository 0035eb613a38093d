/*
 * Handles cash withdrawal for two account kinds, a user account and a store account. Each kind has
 * a method that loads the bank details and balance, and a method that submits a withdrawal. Every
 * request runs on the IO scheduler and is handled on the main thread, where the raw JSON string is
 * parsed with org.json. The results are pushed to CashContract.View as hint messages or as
 * setViewData and success calls. Submit methods treat status "1" as success, while the info
 * methods treat "0" as success. A successful withdrawal also posts a sticky EventBus message so
 * other screens can refresh user data.
 */
package com.obvotra.module_user.mvp.presenter

import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.http.RetrofitUtils
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.module_user.api.Api
import com.obvotra.module_user.mvp.contract.CashContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CashPresenter : BasePresenter<CashContract.View>(), CashContract.Presenter<CashContract.View> {
    /**
     * All six arguments go into one string map, unchanged. The amount and password are not checked
     * here, so the caller must validate them first.
     */
    fun addCash(bankName: String, bankBranch: String, bankAccount: String, bankNo: String, num: String, pwd: String) {
        // The server calls the account holder "accountHolder" and the card number "bankAccount"
        val map = HashMap<String, String>()
        map["bankName"] = bankName
        map["bankBranch"] = bankBranch
        map["accountHolder"] = bankAccount
        map["bankAccount"] = bankNo
        map["withdrawalAmount"] = num
        map["LevIIPwd"] = pwd
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/").build()
                .create(Api::class.java).addCash(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(t: String?) {
                // Every callback in this file returns quietly if the view is already gone.
                if (mView == null) return
                if (t == null) {
                    mView!!.hint("数据为空")
                    return
                }
                val obj = JSONObject(t)
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()
                // The server's message is shown whatever the status. Only status "1" goes on to
                // the event and success(), while any other value stops after the hint.
                mView!!.hint(msg)
                if (status != "1") return
                // A sticky post keeps this event for subscribers that register later, so a screen
                // opened after the withdrawal still receives the USER refresh.
                EventBus.getDefault().postSticky(EventBusMessages(EventBusMessagesType.USER))
                mView!!.success()
            }

            override fun _onError(str: String?) {
                if (mView == null) return
                // An error with no message text falls back to a fixed network-error hint.
                if (str == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(str)
            }

        })
    }

    /**
     * Builds the same six-key map and reads the response the same way as addCash, but calls the
     * store endpoint. A change to the keys or the status rule in one method likely belongs in the
     * other as well.
     */
    fun addStoreCash(bankName: String, bankBranch: String, bankAccount: String, bankNo: String, num: String, pwd: String) {
        val map = HashMap<String, String>()
        map["bankName"] = bankName
        map["bankBranch"] = bankBranch
        map["accountHolder"] = bankAccount
        map["bankAccount"] = bankNo
        map["withdrawalAmount"] = num
        map["LevIIPwd"] = pwd
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/").build()
                .create(Api::class.java).addStoreCash(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(t: String?) {
                if (mView == null) return
                if (t == null) {
                    mView!!.hint("数据为空")
                    return
                }
                val obj = JSONObject(t)
                val status = obj.get("status").toString()
                val msg = obj.get("msg").toString()
                mView!!.hint(msg)
                if (status != "1") return
                EventBus.getDefault().postSticky(EventBusMessages(EventBusMessagesType.USER))
                mView!!.success()
            }

            override fun _onError(str: String?) {
                if (mView == null) return
                if (str == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(str)
            }

        })
    }

    /**
     * Loads the user's bank details and balance. Only status "0" fills the view; any other status
     * shows the server's msg instead.
     */
    fun getCashInfo() {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/").build().create(Api::class.java).getCashInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(t: String?) {
                if (mView == null) return
                if (t == null) {
                    mView!!.hint("数据为空")
                    return
                }
                val obj = JSONObject(t)
                val status = obj.get("status").toString()
                // msg is read only on failure, so a success response that has no msg key still
                // parses.
                if (status != "0") {
                    val msg = obj.get("msg").toString()
                    mView!!.hint(msg)
                    return
                }
                // These fields are read from the top level of the response, and get throws
                // JSONException if any key is missing.
                val bankName = obj.get("bankName").toString()
                val bankBranch = obj.get("bankBranch").toString()
                val accountHolder = obj.get("accountHolder").toString()
                val bankAccount = obj.get("bankAccount").toString()
                // The fee ratio gets a fixed label in front, and the balance gets a currency sign;
                // for example, Pv 12.5 becomes "¥12.5".
                val withdrawalTaxRadio = "提现手续费比例:" + obj.get("withdrawalTaxRadio").toString()
                val pv = "¥" + obj.get("Pv").toString()
                mView!!.setViewData(bankName, bankBranch, accountHolder, bankAccount, withdrawalTaxRadio, pv)
            }

            override fun _onError(str: String?) {
                if (mView == null) return
                if (str == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(str)
            }
        })
    }

    /**
     * Loads the store's bank details, using the same status rule as getCashInfo.
     */
    fun getStoreCashInfo() {
        val observable = RetrofitUtils.instance.api.newBuilder().baseUrl("https://www.mall.example/").build().create(Api::class.java).getStoreCashInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable, object : RxSubscribe<String>(mLoadingDialog) {
            override fun _Next(t: String?) {
                if (mView == null) return
                if (t == null) {
                    mView!!.hint("数据为空")
                    return
                }
                LogUtils.log("111",t)
                val obj = JSONObject(t)
                val status = obj.get("status").toString()
                if (status != "0") {
                    val msg = obj.get("msg").toString()
                    mView!!.hint(msg)
                    return
                }
                // Unlike getCashInfo, these fields sit inside a nested "data" object, and the
                // balance key is "Accountpv".
                val data = obj.getJSONObject("data")
                val bankName = data.get("bankName").toString()
                val bankBranch = data.get("bankBranch").toString()
                val accountHolder = data.get("accountHolder").toString()
                val bankAccount = data.get("bankAccount").toString()
                val withdrawalTaxRadio = ""
                val pv = "¥" + data.get("Accountpv").toString()
                // The same six-argument setViewData is used, so the view can draw both account
                // kinds with one method.
                mView!!.setViewData(bankName, bankBranch, accountHolder, bankAccount, withdrawalTaxRadio, pv)
            }

            override fun _onError(str: String?) {
                if (mView == null) return
                if (str == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(str)
            }
        })
    }
}
