/*
 * Shows a list of job terms as bulleted HTML in a WebView. start puts the list into an intent
 * extra, onCreate reads it back into terms, and setupView builds one HTML document from it and
 * loads it. The up arrow and back both just finish the activity.
 */
package com.brinono.iguanapro.jobdetails.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.brinono.iguanapro.R

class JobDetailTermsAndConditionsActivity : AppCompatActivity() {

    /**
     * Set in onCreate before setupView reads it.
     */
    private lateinit var terms: ArrayList<String>

    companion object {
        private const val TERMS = "terms"
        fun start(activity: Activity, terms: List<String>) {
            val intent = Intent(activity, JobDetailTermsAndConditionsActivity::class.java)
            // The list is sent as a string array list extra, and onCreate reads it back under the
            // same key.
            intent.putStringArrayListExtra(TERMS, terms as ArrayList<String>)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_detail_terms_and_conditions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.job_details_terms_and_conditions_title)
        // Both !! throw when the activity is started without this extra, so it relies on start.
        terms = intent.extras!!.getStringArrayList(TERMS)!!
        setupView()
    }

    private fun setupView() {
        var text = "<html><body>"
        terms.forEach {
            // Each term becomes a bold bullet, a space and two breaks, e.g. ["A"] gives
            // "<b>&#8226;</b>&nbsp;A<br><br>"; an empty list leaves an empty body.
            text = "$text<b>&#8226;</b>&nbsp;$it<br><br>"
        }
        text = "$text</body></html>"
        // The page is passed with no base URL and declared as UTF-8, so non-ASCII characters in
        // the terms decode correctly.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, text, "text/html; charset=UTF-8", "UTF-8", null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
    }
}
