package com.velbevik.hais.mobile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velbevik.hais.mobile.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts an activity as Android does (one that finishes in onCreate goes no further), then follows
 * every activity it starts, to the screen that stays.
 */
@Suppress("UNCHECKED_CAST")
fun follow(first: Intent): Activity {
    var intent: Intent? = first
    var activity: Activity? = null
    while (intent != null) {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        activity = controller.get()
        intent = shadowOf(activity).nextStartedActivity
    }
    return activity!!
}

/** The app, started through the manifest's launcher intent. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
    return follow(launcher.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The activity's name and the texts a person sees on it. */
fun describe(activity: Activity): String {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is EditText) texts.add("[" + (view.text.ifEmpty { view.hint ?: "" }) + "]")
        else if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return activity.javaClass.simpleName + ": " + texts.joinToString(" | ")
}

@RunWith(StandInRunner::class)
class LaunchTest {
    @Test
    fun launcherWithNoStoredLoginLandsOnLogin() {
        val screen = launch()
        println("SCREEN " + describe(screen))
        assertEquals(LoginActivity::class.java, screen.javaClass)
    }
}
