/*
 * Lists pending events held by PendingEventsViewModel and lets the user start an upload from the
 * toolbar. The view model's two observables drive the screen through observers bound to this
 * activity's lifecycle. The pending list redraws the recycler and swaps the empty and scheduled
 * labels. The upload result closes the loading dialog and reports errors in a toast. setupView
 * must run before setupViewModel because drawView uses the lateinit adapter.
 */
package com.brinono.iguanapro.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinono.iguanapro.R
import com.brinono.iguanapro.adapter.PendingAdapter
import com.brinono.iguanapro.model.PendingEvent
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.ui.dialog.LoadingDialog
import com.brinono.iguanapro.viewmodels.PendingEventsViewModel

class PendingActivity: AppCompatActivity() {

    private lateinit var adapter: PendingAdapter
    private lateinit var viewModel: PendingEventsViewModel
    /**
     * Non-null only while an upload is in progress; cleared by hideLoading.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending)
        setupView()
        setupViewModel()
    }

    private fun setupView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        adapter = PendingAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(PendingEventsViewModel::class.java)
        viewModel.pendingEventsObservable.observe(this, pendingEventsObserver)
        viewModel.uploadResultObservable.observe(this, uploadResultObserver)
    }

    private fun drawView(pendingEvents: List<PendingEvent>) {
        // The two labels are mutually exclusive: an empty list shows the no-pending text and hides
        // the upload-scheduled notice, and any non-empty list does the opposite.
        findViewById<TextView>(R.id.noPendingTextView).visibility = if (pendingEvents.isEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.uploadScheduledTextView).visibility = if (pendingEvents.isEmpty()) View.GONE else View.VISIBLE
        adapter.setPendingEvents(pendingEvents)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pendings_toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_upload) {
            upload()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null list is drawn as empty, so the no-pending label appears and the adapter gets an empty
     * list.
     */
    private val pendingEventsObserver = Observer<List<PendingEvent>?> { pendingEvents ->
        drawView(pendingEvents ?: arrayListOf())
    }

    /**
     * Any emitted result closes the dialog. Only ERROR status shows a toast, which uses the
     * result's message or the generic upload-error string when that is null.
     */
    private val uploadResultObserver = Observer<Resource<List<PendingEvent>>> { result ->
        hideLoading()
        if (result != null && result.status == Resource.Status.ERROR) {
            Toast.makeText(this, result.message ?: getString(R.string.files_uploaded_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The dialog is shown before the upload starts, so a result delivered during doUpload still
     * finds it to dismiss.
     */
    private fun upload() {
        showLoading()
        viewModel.doUpload()
    }

    private fun showLoading() {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    /**
     * Does nothing when no dialog is held.
     */
    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
