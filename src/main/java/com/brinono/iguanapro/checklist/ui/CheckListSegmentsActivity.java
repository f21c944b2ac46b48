/*
 * Lists the sections of one visit's checklist job and opens a section's questions when its row is
 * tapped, passing along the job, visit and template ids. The job and visit ids arrive as intent
 * extras and go to SegmentsViewModel in onCreate. onBindViewModel then asks the view model for
 * fresh data and binds its LiveData to a new SegmentAdapter and to the finish button's enabled
 * state. Finishing asks for confirmation first, then has the view model send the completed
 * checklist before the activity closes.
 */
package com.brinono.iguanapro.checklist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.android.core.ui.AbstractActivity;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.checklist.model.Section;
import com.brinono.iguanapro.checklist.ui.adapter.SegmentAdapter;
import com.brinono.iguanapro.checklist.viewmodel.SegmentsViewModel;
import com.brinono.iguanapro.model.Resource;
import com.brinono.util.RequestCode;

/**
 * Lists the sections of a checklist job with their completion. A section opens its questions in
 * CheckListSectionActivity; finishing sends the answers and returns RESULT_OK.
 */
public class CheckListSegmentsActivity extends AbstractActivity implements SegmentAdapter.SegmentListener {

    /**
     * These extra keys are written by startActivityForResult and read back by getJobId and
     * getVisitId.
     */
    private static final String JOB_ID_EXTRA = "jobIdExtra";
    private static final String VISIT_ID_EXTRA = "visitIdExtra";

    private RecyclerView recyclerView;
    private Button finishButton;

    /**
     * The result comes back to the fragment under RequestCode.CHECKLIST_FLOW_ACTIVITY.
     */
    public static void startActivityForResult(Fragment fragment, long jobId, long visitId) {
        Intent intent = new Intent(fragment.getContext(), CheckListSegmentsActivity.class);
        intent.putExtra(JOB_ID_EXTRA, jobId);
        intent.putExtra(VISIT_ID_EXTRA, visitId);
        // The activity is started from the fragment rather than its activity, so the fragment's
        // onActivityResult receives the result.
        fragment.startActivityForResult(intent, RequestCode.CHECKLIST_FLOW_ACTIVITY);
    }

    @NonNull
    @Override
    public Class<? extends AbstractViewModel> getViewModelClass() {
        return SegmentsViewModel.class;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_segments);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.checklist_title);
        }

        recyclerView = findViewById(R.id.segmentsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        finishButton = findViewById(R.id.finishButton);
        finishButton.setOnClickListener(view -> onClickFinishButton());
        findViewById(R.id.jobDetailButton).setOnClickListener(view -> showJobDetail());

        getSegmentsViewModel().startViewModel(getJobId(), getVisitId());
    }

    /**
     * Runs on every resume, so completion is recomputed after returning from a section.
     */
    @Override
    protected void onBindViewModel(AbstractViewModel viewModel) {
        super.onBindViewModel(viewModel);
        SegmentsViewModel segmentsViewModel = getSegmentsViewModel();
        segmentsViewModel.updateData();
        // Each emitted list replaces the whole adapter instead of updating it. The activity itself
        // is the SegmentListener that receives row taps.
        segmentsViewModel.getSegments().observe(this,
                segments -> recyclerView.setAdapter(new SegmentAdapter(segments, this)));
        segmentsViewModel.canFinishJob().observe(this, canFinish -> finishButton.setEnabled(canFinish));
    }

    @Override
    public void onSegmentSelected(Section section, int position) {
        // The template id comes from the view model, not from the intent, and the next screen
        // identifies the section only by its name.
        CheckListSectionActivity.start(this, getJobId(), getVisitId(), section.getName(),
                getSegmentsViewModel().getTemplateId());
    }

    private void showJobDetail() {
        // Only SUCCESS and ERROR act here; any other status shows nothing.
        getSegmentsViewModel().getJobDetails(getJobId()).observe(this, resource -> {
            if (Resource.Status.SUCCESS == resource.getStatus()) {
                new JobDetailDialog(this, resource.getData()).show();
            } else if (Resource.Status.ERROR == resource.getStatus()) {
                Toast.makeText(this, R.string.generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onClickFinishButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.checklist_finish_title);
        builder.setMessage(R.string.checklist_finish_message);
        builder.setNegativeButton(R.string.generic_text_cancel, null);
        // Only the confirm button has an action; cancel just dismisses the dialog.
        builder.setPositiveButton(R.string.checklist_finish_confirm, (dialog, which) -> {
            TelmeTiaProApplication.getInstance().logEntriesLog("Finish CheckList Button");
            // setResult has to run before finish, or RESULT_OK would not reach the starting
            // fragment.
            getSegmentsViewModel().sendCheckListComplete();
            setResult(RESULT_OK);
            finish();
        });
        builder.show();
    }

    private SegmentsViewModel getSegmentsViewModel() {
        return ViewModelProviders.of(this).get(SegmentsViewModel.class);
    }

    /**
     * A missing extra reads as 0, and so does the visit id below.
     */
    private long getJobId() {
        return getIntent().getLongExtra(JOB_ID_EXTRA, 0);
    }

    private long getVisitId() {
        return getIntent().getLongExtra(VISIT_ID_EXTRA, 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
