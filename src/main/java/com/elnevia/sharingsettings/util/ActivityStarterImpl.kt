/*
 * Implements the navigation interface by acting on one held Activity: each method starts an
 * intent, finishes the activity, or asks RestartProcess to restart through it.
 */
package com.elnevia.sharingsettings.util

import android.app.Activity
import android.content.Intent
import com.elnevia.sharingsettings.dataselector.W3wDataSelectorActivity
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.language.LanguageSelector
import com.fenrera.resources.utils.RestartProcess

class ActivityStarterImpl(private val activity: Activity) : ActivityStarterInterface {
    override fun restartApp() {
        RestartProcess.triggerRestart(activity)
    }

    /**
     * The startup-flow extra is always set to true here. When finishParentActivity is true, the
     * current activity finishes right after the start call, so it leaves the back stack.
     */
    override fun openLanguageSelector(finishParentActivity: Boolean) {
        val intent = Intent(activity, LanguageSelector::class.java)
        intent.putExtra("EXTRA_IS_STARTUP_FLOW", true)
        activity.startActivity(intent)
        if (finishParentActivity) {
            activity.finish()
        }
    }

    override fun dismissCurrentScreen() {
        // The result is set before finish so the caller receives RESULT_OK; zero transitions mean
        // no exit animation.
        activity.setResult(Activity.RESULT_OK)
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }

    override fun openW3wDataSelector() {
        activity.startActivity(Intent(activity, W3wDataSelectorActivity::class.java))
    }
}
