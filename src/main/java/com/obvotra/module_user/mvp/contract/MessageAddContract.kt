/*
 * getType yields options that reach setViewData both as key-value maps and as a list of strings,
 * and addMessage sends a title, content and id, answered by success or hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface MessageAddContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data:ArrayList<HashMap<String,String>>,dataStr:ArrayList<String>)
        fun hint(msg:String)
        fun success()
    }

    interface Presenter<MessageAddContract> : BaseContract.BasePresenter<MessageAddContract> {
        fun getType()
        fun addMessage(title: String, content: String, id: String)
    }
}
