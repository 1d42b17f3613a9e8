/*
 * Restarts the app by launching its launch activity in a cleared new task, then terminating the
 * current process with exit code 0.
 */
package com.fenrera.resources.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.app.AppCompatActivity

object RestartProcess {

    fun triggerRestart(context: Context) {
        triggerRestart(context, getRestartIntent(context))
    }

    private fun triggerRestart(context: Context, intent: Intent) {
        context.startActivity(intent)

        // Only an AppCompatActivity on API 16+ finishes its task's activities before the process
        // exits.
        if (context is AppCompatActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            context.finishAffinity()

        Runtime.getRuntime().exit(0)
    }

    private fun getRestartIntent(context: Context): Intent {
        val packageName = context.packageName
        // Throws IllegalStateException when the package has no launch intent.
        return context.packageManager.getLaunchIntentForPackage(packageName)
                ?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                ?: throw IllegalStateException("Unable to determine default activity for $packageName}")
    }
}
