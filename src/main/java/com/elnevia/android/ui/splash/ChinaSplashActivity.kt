/*
 * Shows a one-button screen. Tapping OK returns RESULT_OK to the launching activity and closes the
 * screen.
 */
package com.elnevia.android.ui.splash

import android.os.Bundle
import android.widget.Button
import com.elnevia.android.R
import com.fenrera.resources.base.BaseActivity

class ChinaSplashActivity: BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_china_splash)


        findViewById<Button>(R.id.btn_ok)!!.setOnClickListener { dismiss() }

    }

    /**
     * The result is set before finish so that it is delivered.
     */
    private fun dismiss() {
        setResult(RESULT_OK)
        finish()
    }


}
