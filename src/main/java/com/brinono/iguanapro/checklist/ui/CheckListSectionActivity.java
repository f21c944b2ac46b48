package com.brinono.iguanapro.checklist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.android.core.ui.AbstractActivity;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.Constants;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.Section;
import com.brinono.iguanapro.checklist.ui.adapter.SectionAdapter;
import com.brinono.iguanapro.checklist.viewmodel.SectionViewModel;

/**
 * The questions of one checklist section. Every answer is saved at once through SectionViewModel;
 * the done button is enabled once the section is complete.
 */
public class CheckListSectionActivity extends AbstractActivity
        implements SectionAdapter.OnAnswerListener, SectionAdapter.OnQuestionChangedListener {

    private static final String JOB_ID_EXTRA = "jobIdExtra";
    private static final String VISIT_ID_EXTRA = "visitIdExtra";
    private static final String SECTION_NAME_EXTRA = "sectionNameExtra";
    private static final String TEMPLATE_ID_EXTRA = "templateIdExtra";
    /**
     * The request code PhotoView starts PicturesActivity with.
     */
    static final int PHOTO_REQUEST_CODE = 900;

    private RecyclerView recyclerView;
    private Button doneButton;

    public static void start(Activity activity, long jobId, long visitId, String sectionName, long templateId) {
        Intent intent = new Intent(activity, CheckListSectionActivity.class);
        intent.putExtra(JOB_ID_EXTRA, jobId);
        intent.putExtra(VISIT_ID_EXTRA, visitId);
        intent.putExtra(SECTION_NAME_EXTRA, sectionName);
        intent.putExtra(TEMPLATE_ID_EXTRA, templateId);
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    public Class<? extends AbstractViewModel> getViewModelClass() {
        return SectionViewModel.class;
    }

    /**
     * The section is looked up by name in the checklist job of the visit; it must be set before
     * init, which computes its completion.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_section);

        String sectionName = getIntent().getStringExtra(SECTION_NAME_EXTRA);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(sectionName);
        }

        recyclerView = findViewById(R.id.questionsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        doneButton = findViewById(R.id.sectionDoneButton);
        doneButton.setOnClickListener(view -> finish());

        SectionViewModel sectionViewModel = getSectionViewModel();
        sectionViewModel.startViewModel(getJobId(), getVisitId());
        sectionViewModel.loadChecklistJob();
        for (Section section : sectionViewModel.getCheckListJob().getSections()) {
            if (section.getName().equals(sectionName)) {
                sectionViewModel.setSection(section);
                break;
            }
        }
        sectionViewModel.init(String.valueOf(getIntent().getLongExtra(TEMPLATE_ID_EXTRA, 0)));
    }

    /**
     * Rebuilds the question tree on every resume, so answers saved meanwhile (photos) are shown and
     * the answer views expand their follow-up questions again.
     */
    @Override
    protected void onBindViewModel(AbstractViewModel viewModel) {
        super.onBindViewModel(viewModel);
        SectionViewModel sectionViewModel = getSectionViewModel();
        sectionViewModel.refreshSection();
        sectionViewModel.getQuestions().observe(this, nodes -> {
            SectionAdapter adapter = new SectionAdapter(nodes, this, getJobId(), getVisitId());
            adapter.setOnAnswerListener(this);
            adapter.setOnQuestionChangedListener(this);
            recyclerView.setAdapter(adapter);
        });
        sectionViewModel.isSegmentDone().observe(this, done -> doneButton.setEnabled(done));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo answer is the list of file names, keyed by the answer id PhotoView sent.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            getSectionViewModel().setAnswer(String.valueOf(data.getIntExtra("answerId", -1)),
                    new Answer(data.getStringArrayListExtra(Constants.ExtraKeys.PHOTO_FILENAMES)));
        }
    }

    @Override
    public void onAnswerSet(String answerId, Answer answer) {
        getSectionViewModel().setAnswer(answerId, answer);
    }

    @Override
    public void onAnswerCleared(String answerId) {
        getSectionViewModel().clearAnswer(answerId);
    }

    /**
     * Follow-up questions opened by the user are scrolled into view; restored ones are not.
     */
    @Override
    public void onQuestionShown(int itemPositionFromAdapterPosition, boolean isFromRestore) {
        if (!isFromRestore && itemPositionFromAdapterPosition != RecyclerView.NO_POSITION) {
            recyclerView.smoothScrollToPosition(itemPositionFromAdapterPosition);
        }
    }

    @Override
    public void onQuestionHide(int itemPositionFromAdapterPosition, boolean isFromRestore) {
        // The adapter already removed the hidden rows.
    }

    private SectionViewModel getSectionViewModel() {
        return ViewModelProviders.of(this).get(SectionViewModel.class);
    }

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
