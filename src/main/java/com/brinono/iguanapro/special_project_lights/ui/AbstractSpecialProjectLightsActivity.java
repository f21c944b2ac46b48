/*
 * Base activity for the special-project lights screens: start packs the job id, visit id, project
 * code and project type id into the launch intent, and the getters read them back. onCreate
 * enables the up arrow and starts the SpecialProjectLightsViewModel with the job id, visit id and
 * project code. onActivityResult asks that view model to reload after any child screen returns,
 * and up navigation is routed through onBackPressed.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telmetia.android.core.ui.AbstractActivity;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectType;
import com.brinono.iguanapro.special_project_lights.viewmodel.SpecialProjectLightsViewModel;

public class AbstractSpecialProjectLightsActivity extends AbstractActivity {

	public static final String JOB_ID_EXTRA = "specialProjectLightsIdExtra";
	public static final String VISIT_ID_EXTRA = "visitIdExtra";
	public static final String PROJECT_CODE_EXTRA = "projectCodeExtra";
	public static final String SPECIAL_PROJECT_TYPE_EXTRA = "specialProjectTypeExtra";

	public static void start(Context ctx, Class activityToStart, long specialProjectLightsId, long visitId, String
			projectCode, SpecialProjectType type) {

		Intent intent = new Intent(ctx, activityToStart);
		intent.putExtra(JOB_ID_EXTRA, specialProjectLightsId);
		intent.putExtra(VISIT_ID_EXTRA, visitId);
		intent.putExtra(PROJECT_CODE_EXTRA, projectCode);
		// The type travels as its int id and is turned back into an enum by getSpecialProjectType.
		intent.putExtra(SPECIAL_PROJECT_TYPE_EXTRA, type.getId());
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).startViewModel(getJobId(), getVisitId(),
				getProjectCode());
	}

	@Override
	protected void onBindViewModel(AbstractViewModel viewModel) {
		super.onBindViewModel(viewModel);
	}

	protected long getJobId(){
		// A missing extra yields 0, and the same holds for the visit id.
		return getIntent().getLongExtra(JOB_ID_EXTRA, 0);
	}

	protected String getProjectCode(){
		return getIntent().getStringExtra(PROJECT_CODE_EXTRA);
	}

	protected long getVisitId(){
		return getIntent().getLongExtra(VISIT_ID_EXTRA, 0);
	}

	protected SpecialProjectType getSpecialProjectType(){
		// Without the extra, the type falls back to ANSES.
		return SpecialProjectType.getById(getIntent().getIntExtra(SPECIAL_PROJECT_TYPE_EXTRA,
				SpecialProjectType.ANSES.getId()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This reload runs for every request and result code, including cancelled results.
		ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).updateData();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up goes through onBackPressed, so subclass overrides such as the RESULT_OK that
		// CountLightsActivity sets also apply to the toolbar arrow.
		onBackPressed();
		return true;
	}
}
