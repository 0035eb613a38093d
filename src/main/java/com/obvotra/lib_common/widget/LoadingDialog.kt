package com.obvotra.lib_common.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A modal spinner shown while a request runs.
 */
class LoadingDialog(context: Context?) : Dialog(context!!) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
