/*
 * Shows a web page for creating a quote for the job passed in the loadBudget extra, and closes
 * itself when the user leaves that site. A WebViewClient hides the progress bar once a page
 * finishes and swaps in a bundled offline page on portal load errors. It also watches navigation:
 * leaving the portal posts CLICK_ON_URL to a Handler bound to this activity, whose handleMessage
 * deletes the job locally and returns its id as the result.
 */
package com.brinono.iguanapro.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.model.MobileJob;

import io.intercom.android.sdk.fcm.R;

public class LoadBudgetWebViewActivity extends AppCompatActivity implements Handler.Callback {

    /**
     * Message code sent from the WebViewClient to handleMessage.
     */
    private static final int CLICK_ON_URL = 1;

    @BindView(com.brinono.iguanapro.R.id.budgetWebView)
    WebView mWebView;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Created with this activity as its callback, so handleMessage runs on the thread that built
     * the activity, after the navigation callback has returned.
     */
    private final Handler handler = new Handler(this);

    private MobileJob mobileJob;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intentIn = getIntent();
        super.onCreate(savedInstanceState);
        setContentView(com.brinono.iguanapro.R.layout.activity_load_budget_webview);
        ButterKnife.bind(this);

        mobileJob = (MobileJob) intentIn.getSerializableExtra("loadBudget");

        mProgressBar.setVisibility(View.VISIBLE);
        WebViewClient budgetWebViewClient = new WebViewClient() {
            // Shared by both shouldOverrideUrlLoading overloads. The first navigation away from
            // the portal is let through, and every later one ends the screen.
            private boolean first = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!url.contains("quotes-portal.example")) {
                    if (!first) {
                        handler.sendEmptyMessage(CLICK_ON_URL);
                    } else {
                        first = false;
                    }
                }
                // Returning false lets the WebView load the URL itself, including the first
                // outside one.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (!request.getUrl().toString().contains("quotes-portal.example")) {
                    if (!first) {
                        handler.sendEmptyMessage(CLICK_ON_URL);
                    } else {
                        first = false;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only failures on portal URLs swap in the bundled offline page and the
                // no-connection toast.
                if (failingUrl.contains("quotes-portal")) {
                    view.loadUrl("file:///android_asset/nointernetpage.html");
                    Toast.makeText(getApplicationContext(), com.brinono.iguanapro.R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mWebView.setWebViewClient(budgetWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.loadUrl(createBudgetLink(mobileJob));
    }

    public String createBudgetLink(MobileJob mobileJob){
        // The job id is appended as the jobId query value; for example, id 42 makes the link end
        // with jobId=42.
        String URLBase= "https://www.quotes-portal.example/external/proapp/create-quote?jobId=";
        String id= String.valueOf(mobileJob.getId());
        return URLBase.concat(id);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CLICK_ON_URL:
                // The job is removed from the local database first, then its id is returned with
                // RESULT_OK and the screen closes.
                TelmeTiaProSQLiteHelper.getInstance().deleteJobById(mobileJob.getId());
                Intent output = new Intent();
                output.putExtra("jobId",mobileJob.getId());
                setResult(RESULT_OK, output);
                finish();
                break;
        }
        return false;
    }
}
