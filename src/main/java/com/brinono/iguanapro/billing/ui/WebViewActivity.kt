/*
 * Shows a bundled how-to-bill HTML page, with zoom controls, chosen by the stored user's current
 * country.
 */
package com.brinono.iguanapro.billing.ui

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.brinono.iguanapro.R
import com.brinono.iguanapro.db.UserInfoDao

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val webSettings = findViewById<WebView>(R.id.webView).getSettings()
        webSettings.builtInZoomControls = true
        // AR, BR and MX each have their own asset page; any other country, or none, falls back to
        // the AR page. The country is looked up again for each branch tested.
        if ("AR" == UserInfoDao.getInstance().currentCountry) {
            findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/howtobill_AR.html")
        } else if ("BR" == UserInfoDao.getInstance().currentCountry) {
            findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/howtobill_BR.html")
        } else if ("MX" == UserInfoDao.getInstance().currentCountry) {
            findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/howtobill_MX.html")
        } else {
            findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/howtobill_AR.html")
        }
    }
}
