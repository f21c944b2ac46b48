/*
 * Lists the rooms surveyed for the current job and visit, lets the user add, open or delete a
 * room, and finally confirms and sends the whole survey. startViewModel is called on each resume.
 * The activity then follows two LiveData streams from SpecialProjectLightsViewModel: the room list
 * rebuilds the adapter and enables finishing only when rooms exist, and a UI state switches the
 * UiStateLayout. Row taps and delete requests reach the activity through the
 * RoomsAdapter.RoomListener callbacks.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.telmetia.android.uicommons.uistate.State;
import com.telmetia.android.uicommons.uistate.view.UiStateLayout;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.special_project_lights.model.Room;
import com.brinono.iguanapro.special_project_lights.model.RoomType;
import com.brinono.iguanapro.special_project_lights.ui.adapter.RoomsAdapter;
import com.brinono.iguanapro.special_project_lights.viewmodel.SpecialProjectLightsViewModel;

public class SpecialProjectLightsSectionActivity extends AbstractSpecialProjectLightsActivity implements RoomsAdapter.RoomListener {
    @BindView(R.id.stateLayout) UiStateLayout stateLayout;
    @BindView(R.id.finishButton) Button finishButton;

    IdealStateViews idealStateViews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because the binding searches the window for
        // these ids.
        setContentView(R.layout.activity_bank_branch);
        ButterKnife.bind(this);

        idealStateViews = new IdealStateViews();
        // The recycler view sits inside the IDEAL state's view of the state layout, so it is bound
        // separately from that subtree.
        ButterKnife.bind(idealStateViews, stateLayout.getViewByState(State.IDEAL));

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Relevamiento de Ambientes");
        }

        final SpecialProjectLightsSectionActivity activity = this;
        // The finish button's click is wired here instead of through an annotation.
        finishButton.setOnClickListener(view -> activity.onClickFinishButton());
    }

    @Override
    protected void onBindViewModel(AbstractViewModel viewModel) {
        super.onBindViewModel(viewModel);
        SpecialProjectLightsViewModel specialProjectLightsViewModel = ViewModelProviders.of(this)
                .get(SpecialProjectLightsViewModel.class);
        final SpecialProjectLightsSectionActivity activity = this;
        specialProjectLightsViewModel.getRooms().observe(this, rooms -> {
            // Each emission creates a new layout manager and adapter, replacing the previous list
            // entirely.
            idealStateViews.recyclerView.setLayoutManager(new LinearLayoutManager(SpecialProjectLightsSectionActivity.this));
            idealStateViews.recyclerView.setAdapter(new RoomsAdapter(rooms, activity, getSpecialProjectType()));
            // Disabled for a null or empty list, so a survey with no rooms cannot be finished.
            finishButton.setEnabled(!ListUtils.isNullOrEmpty(rooms));
        });
        specialProjectLightsViewModel.getRoomState().observe(this, state -> stateLayout.setUiState(state));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewModelProviders.of(this)
                .get(SpecialProjectLightsViewModel.class)
                .startViewModel(getJobId(), getVisitId(), getProjectCode());
    }

    @OnClick(R.id.addRoomButton) public void addRoom() {
        // Uses the inherited start, which passes the project code where onRoomSelected passes the
        // selected room's id.
        start(this, NewRoomActivity.class, getJobId(), getVisitId(), getProjectCode(), getSpecialProjectType());
    }

    @Override
    public void onRoomSelected(Room room, int roomTypePosition) {
        // Opens NewRoomActivity for the tapped room's id.
        NewRoomActivity.start(this, NewRoomActivity.class, getJobId(), getVisitId(), room.getId(), getSpecialProjectType());
    }

    @Override
    public void onRemoveRoom(Room room) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final SpecialProjectLightsSectionActivity activity = this;
        // The room is only deleted after the user confirms. The dialog title is the room type's
        // name, looked up by the room's room id and the project type.
        builder.setMessage("¿Estás seguro de borrar el relevamiento de este ambiente?")
                .setTitle(RoomType.getById(room.getRoomId(), getSpecialProjectType()).getName())
                .setPositiveButton("Borrar", (dialogInterface, i) -> {
                    ViewModelProviders.of(activity)
                            .get(SpecialProjectLightsViewModel.class)
                            .requestDeleteRoom(room);
                });

        builder.show();
    }

    public void onClickFinishButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Terminar relevamiento");
        builder.setMessage("Marcaste como finalizado el relevamiento de esta sucursal, estás seguro?");
        final SpecialProjectLightsSectionActivity activity = this;
        // On confirmation the survey is sent, and the screen returns RESULT_OK and finishes as
        // soon as sendBankBranch returns.
        builder.setPositiveButton("Si, he finalizado", (dialog, which) -> {
            TelmeTiaProApplication.getInstance().logEntriesLog("Finish Special Project Button");
            ViewModelProviders.of(activity)
                    .get(SpecialProjectLightsViewModel.class)
                    .sendBankBranch();

            SpecialProjectLightsSectionActivity.this.setResult(RESULT_OK);
            SpecialProjectLightsSectionActivity.this.finish();
        });

        builder.show();
    }

    /**
     * Holds the views inside the IDEAL state view; these are filled by their own binding class,
     * not by the activity's.
     */
    static class IdealStateViews {
        @BindView(R.id.recyclerView) RecyclerView recyclerView;
    }
}
