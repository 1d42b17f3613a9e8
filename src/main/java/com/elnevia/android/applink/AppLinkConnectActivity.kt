/*
 * Shows a screen where the user either types an IP address and port or picks the head unit, then
 * hands the request to an app-link service connector. The connector is fetched once when the
 * activity is constructed and supplies the default IP and port that prefill the fields in
 * onCreate. The IP-and-port button runs validation first. The head-unit button skips validation
 * and only clears both field errors before querying the connector.
 */
package com.elnevia.android.applink

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import com.elnevia.android.R
import com.elnevia.android.applink.serviceconnector.AppLinkServiceConnector

class AppLinkConnectActivity: AppCompatActivity() {
    private var inputIp: TextInputLayout? = null
    private var inputPort: TextInputLayout? = null
    /**
     * Obtained at construction, before onCreate runs; when it is null, every safe call through it
     * below is skipped and both fields start empty.
     */
    private var appLinkServiceConnector: AppLinkServiceConnector? = AppLinkServiceConnectorProvider().getAppLinkServiceConnector()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_applink_connect)

        inputIp = findViewById(R.id.input_ip)
        inputPort = findViewById(R.id.input_port)

        inputIp?.editText?.setText(appLinkServiceConnector?.defaultIp)
        inputPort?.editText?.setText(appLinkServiceConnector?.defaultPort?.toString() ?: "")

        // The non-null assertions require both buttons in the layout; a missing id throws here.
        findViewById<Button>(R.id.btn_connect_ip_port)!!.setOnClickListener { connectToIpPort() }
        findViewById<Button>(R.id.btn_connect_head_unit)!!.setOnClickListener { connectToHeadUnit() }
    }

    private fun connectToIpPort() {
        if (validateFields()) {
            Log.d("AppLinkConnect", "Connect to IP + Port ${getIp()}: ${getPort()}")
            appLinkServiceConnector?.connectToIpPort(this, getIp(), getPort().toInt())
        }
    }

    private fun connectToHeadUnit() {
        Log.d("AppLinkConnect", "Connect to Head Unit")
        inputIp?.error = ""
        inputPort?.error = ""
        appLinkServiceConnector?.queryForConnectedService(this)
    }

    private fun validateFields(): Boolean {
        var valid = true
        // Both fields are always checked rather than stopping at the first failure, so every error
        // shows at once; for example an IP of only spaces trims to empty and is flagged.
        if (TextUtils.isEmpty(getIp())) {
            inputIp?.error = getString(R.string.error_ip_empty)
            valid = false
        } else {
            inputIp?.error = ""
        }
        if (TextUtils.isEmpty(getPort())) {
            inputPort?.error = getString(R.string.error_port_empty)
            valid = false
        } else {
            inputPort?.error = ""
        }
        return valid
    }

    private fun getIp() = (inputIp?.editText?.text?.toString() ?: "").trim()

    private fun getPort() = (inputPort?.editText?.text?.toString() ?: "").trim()

}
