/*
 * start disables the view and runs a 60-second timer that ticks each second. finish cancels it
 * early. Both ends restore the enabled state and the text saved at construction.
 */
package com.obvotra.lib_common.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The SMS-code button's countdown: disabled and showing the seconds left, then restored.
 */
class VerifyCodeUtils<T : TextView>(private val view: T) {
    private val text = view.text
    private val timer = object : CountDownTimer(60_000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounds up, e.g. 58400 ms left shows "59s".
            view.text = "${(millisUntilFinished + 999) / 1000}s"
        }

        override fun onFinish() {
            restore()
        }
    }

    fun start() {
        view.isEnabled = false
        timer.start()
    }

    fun finish() {
        timer.cancel()
        restore()
    }

    private fun restore() {
        view.isEnabled = true
        view.text = text
    }
}
