package com.obvotra

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start under Robolectric, its host here (README.md): the launcher activity is opened
 * with the replacement server running, the permissions it asks for are allowed as a user would,
 * the countdown runs, and the texts of the screen that it reaches are printed. Not a test: surefire
 * runs it only when asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {

    @Test
    fun start() {
        println("server: ${server.url()}")
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var allowed = false
        while (intent != null) {
            val activity = launch<Activity>(intent!!).also { settle() }
            if (!allowed) {
                answerPermissions(activity, true)
                allowed = true
            }
            println("== ${activity.javaClass.simpleName}")
            var shown = emptyList<String>()
            intent = null
            repeat(8) {
                if (intent == null) {
                    texts(activity.window.decorView).takeIf { it != shown }?.let { println("   $it"); shown = it }
                    intent = nextStarted(1000)
                }
            }
        }
    }
}
