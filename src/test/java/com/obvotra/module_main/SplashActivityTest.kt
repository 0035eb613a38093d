/*
 * Covers the launcher's permission request and its countdown. With everything allowed, the label
 * counts from 5 to 0 one second apart, then the main page opens. Each denial makes the activity
 * ask again, until the fifth, which brings up a dialog leading to the app's settings. Returning
 * from there with the permissions granted starts the countdown. answerPermissions consumes the
 * pending system request each time it is called, so every answer needs a request that the activity
 * has started.
 */
package com.obvotra.module_main

import android.app.Activity
import android.content.DialogInterface
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.obvotra.AppTest
import com.obvotra.answerPermissions
import com.obvotra.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun countsDownFromFiveThenOpensTheMainPage() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        answerPermissions(splash, true)
        val count = splash.findViewById<TextView>(R.id.main_splash_tv)
        val shown = mutableListOf<String>()
        // There are six readings, one per second of looper time. Idling first lets the tick that
        // is due now run before the label is read.
        repeat(6) {
            ShadowLooper.idleMainLooper()
            shown.add(count.text.toString())
            // nextStarted(0) still runs one 20 ms step before it looks, so it checks without
            // waiting. The main page must not start before the last reading, "0".
            if (it < 5) assertNull(nextStarted(0))
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        assertEquals(listOf("5", "4", "3", "2", "1", "0"), shown)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun asksAgainAfterADenialAndShowsTheDialogAfterTheFifth() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Each of the first four denials leads only to a new request, with no dialog.
        repeat(4) {
            answerPermissions(splash, false)
            assertNull(ShadowDialog.getLatestDialog())
        }
        answerPermissions(splash, false)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(nextStarted(1000))
    }

    @Test
    fun permissionsAllowedInTheSettingsStartTheCountdown() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(4) { answerPermissions(splash, false) }
        // peek leaves the fifth request pending, so its permission names are kept for granting
        // later while answerPermissions can still consume it.
        val names = shadowOf(splash).peekNextStartedActivityForResult().intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        answerPermissions(splash, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(splash).nextStartedActivityForResult.intent
        // The settings intent is taken once as a for-result request, kept to answer below, and
        // once as a started activity whose action is checked.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).nextStartedActivity.action)
        shadowOf(splash.application).grantPermissions(*names)
        // The settings screen returns RESULT_CANCELED with no data. The test expects the countdown
        // to start anyway, so only the grants made just above can decide it.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null)
        // Six seconds of looper time covers the whole countdown from five.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
