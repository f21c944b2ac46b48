/*
 * Runs a five-step survey of one room: choose a room type, record its lights, record its ceilings,
 * take photos, then finish. The room is held in SpecialProjectLightsViewModel. The type spinner
 * creates or edits it, and CountLightsActivity, SelectCeilingActivity and PicturesActivity fill in
 * the other parts. The observer in onBindViewModel copies the room into the spinner, the step
 * summaries and the buttons. That observer and onActivityResult mark steps done in both the
 * stepper views and the states map, and goToTheFirstNotDoneStep then moves the stepper forward
 * from the step just handled. roomEditingPosition starts at -1, becomes the room's id once a room
 * exists, and is what later view model lookups and child activities receive. Back and Up are
 * blocked, so the activity closes only from the finish dialog.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Iterables;
import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.core.util.StringUtils;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.Constants;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.special_project_lights.model.Ceiling;
import com.brinono.iguanapro.special_project_lights.model.CeilingType;
import com.brinono.iguanapro.special_project_lights.model.Room;
import com.brinono.iguanapro.special_project_lights.model.RoomType;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectType;
import com.brinono.iguanapro.special_project_lights.viewmodel.SpecialProjectLightsViewModel;

import java.util.ArrayList;
import java.util.List;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import moe.feng.common.stepperview.VerticalStepperItemView;

public class NewRoomActivity extends AbstractSpecialProjectLightsActivity {

    /**
     * Only this code is matched in onActivityResult as the photo result; 910 and 911 are matched
     * there through the SelectCeilingActivity and CountLightsActivity constants.
     */
    private static final int TAKE_PHOTOS_REQUEST_CODE = 909;
    /**
     * Key used both for the launch extra and for the saved-state bundle, so one name covers first
     * start and recreation.
     */
    private static final String ROOM_EDITING_EXTRA = "roomEditingExtra";

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.roomTypeStepper)
    VerticalStepperItemView roomTypeStepper;
    @BindView(R.id.lightsStepper)
    VerticalStepperItemView lightsStepper;
    @BindView(R.id.ceilingStepper)
    VerticalStepperItemView ceilingStepper;
    @BindView(R.id.photoStepper)
    VerticalStepperItemView photoStepper;
    @BindView(R.id.doneStepper)
    VerticalStepperItemView doneStepper;
    @BindView(R.id.roomTypeSpinner)
    AppCompatSpinner roomTypeSpinner;
    @BindView(R.id.spinnerContainer)
    FrameLayout spinnerContainer;
    @BindView(R.id.countLights)
    Button countLights;
    @BindView(R.id.noLights)
    Button noLights;
    @BindView(R.id.countCeiling)
    Button countCeiling;
    @BindView(R.id.noCeiling)
    Button noCeiling;
    @BindView(R.id.photoTextView)
    TextView photoTextView;
    @BindView(R.id.takePhotos)
    Button takePhotos;
    @BindView(R.id.finishButton)
    Button finishButton;

    /**
     * Negative (-1 by default) means no room exists yet. The observer overwrites it with the
     * observed room's getId(), and that value is what getCurrent, CountLightsActivity and
     * SelectCeilingActivity receive.
     */
    int roomEditingPosition;
    /**
     * Index into steps of the step shown as active. It is moved only by goToStep and read lazily
     * by the step click listeners.
     */
    int currentStep;
    // Steps in order: room type (0), lights (1), ceiling (2), photos (3), done (4)
    List<VerticalStepperItemView> steps = new ArrayList<>();
    // Step state per position: 0 = not done, 2 = done
    SparseIntArray states = new SparseIntArray();

    /**
     * The activityClass parameter picks the screen to open, and editingRoomPosition is -1 for a
     * new room. currentSpecialProjectType must be non-null because its getId() is read here.
     */
    public static void start(Context context, Class activityClass, long jobId, long visitId,
                             int editingRoomPosition, SpecialProjectType currentSpecialProjectType) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("specialProjectLightsIdExtra", jobId);
        intent.putExtra("visitIdExtra", visitId);
        intent.putExtra(ROOM_EDITING_EXTRA, editingRoomPosition);
        intent.putExtra("specialProjectTypeExtra", currentSpecialProjectType.getId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_room);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Relevamiento de ambiente");
        }
        ButterKnife.bind(this);

        // Saved state is checked first because after recreation the field may already hold the id
        // of a room created here, while the launch intent still carries the original value, such
        // as -1.
        if (savedInstanceState != null) {
            roomEditingPosition = savedInstanceState.getInt(ROOM_EDITING_EXTRA, -1);
        } else {
            roomEditingPosition = getIntent().getIntExtra(ROOM_EDITING_EXTRA, -1);
        }

        // steps indexes and states keys must stay aligned (0 to 4), since goToStep and
        // goToTheFirstNotDoneStep read both with the same index.
        steps.add(roomTypeStepper);
        states.put(0, 0);
        steps.add(lightsStepper);
        states.put(1, 0);
        steps.add(ceilingStepper);
        states.put(2, 0);
        steps.add(photoStepper);
        states.put(3, 0);
        steps.add(doneStepper);
        states.put(4, 0);

        // After binding, the step whose getState() is 1 is taken as the current one. If several
        // report 1, the last wins, and if none does, currentStep stays 0.
        VerticalStepperItemView.bindSteppers(Iterables.toArray(steps, VerticalStepperItemView.class));
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getState() == 1) {
                currentStep = i;
            }
            // Copy needed because a lambda may capture only an effectively final local.
            // currentStep inside the lambda is the field, read at click time, so a tap always
            // moves from the live position.
            int finalI = i;
            steps.get(i).setOnClickListener((view) -> goToStep(finalI, currentStep));
        }
        HintSpinner<RoomType> roomTypeHintSpinner =
                new HintSpinner<>(roomTypeSpinner,
                        new HintAdapter<>(this, R.string.special_project_lights_room_type_prompt,
                                RoomType.getInAlphabeticalOrder(getSpecialProjectType())),
                        (position, roomType) -> {
                            // Runs when the user picks a type. With a room already present it only
                            // changes that room's type id, otherwise it adds a new room to the
                            // view model.
                            SpecialProjectLightsViewModel viewModel =
                                    ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class);
                            spinnerContainer.setPadding(0, 0, 0, 0);
                            if (isEditingRoom()) {
                                viewModel.changeRoomTypeId(roomEditingPosition, roomType.getId());
                            } else {
                                viewModel.addNewRoom(roomType.getId());
                            }
                            // Index 0 is skipped as the position being left, even though states[0]
                            // becomes 2 only later, in the observer.
                            goToTheFirstNotDoneStep(0);
                        });
        roomTypeHintSpinner.init();
        // Counting lights or ceilings needs an existing room, so both buttons stay disabled until
        // the observer supplies one.
        countCeiling.setEnabled(roomEditingPosition >= 0);
        countCeiling.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources
                        .getDrawable(this, R.drawable.ic_assignment),
                null, null, null);
        countLights.setEnabled(roomEditingPosition >= 0);
        countLights.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources
                        .getDrawable(this, R.drawable.ic_assignment),
                null, null, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onBindViewModel(AbstractViewModel abstractViewModel) {
        super.onBindViewModel(abstractViewModel);
        SpecialProjectLightsViewModel viewModel =
                ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class);
        // The room is looked up with the value roomEditingPosition holds when binding happens.
        // Each emission marks step 0 done, since a room implies a chosen type, and recomputes the
        // other steps.
        viewModel.getCurrent(getEditingRoomId()).observe(this, (it) -> {
            roomTypeSpinner.setSelection(RoomType.getAlphabeticalIndexById(it.getRoomId(), getSpecialProjectType()));
            roomTypeStepper.setSummary(RoomType.getById(it.getRoomId(), getSpecialProjectType()).getName());
            states.put(0, 2);
            calculateStates(it);
            // From here on, onActivityResult, onResume and the child launches address this room
            // instead of -1.
            roomEditingPosition = it.getId();
            countCeiling.setEnabled(roomEditingPosition >= 0);
            countLights.setEnabled(roomEditingPosition >= 0);
            updateLabels(it);
            // The camera button is offered only until the first photo exists.
            takePhotos.setVisibility(ListUtils.isNullOrEmpty(it.getPhotos()) ? View.VISIBLE : View.GONE);
            takePhotos.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources
                            .getDrawable(this, R.drawable.ic_photo_camera),
                    null, null, null);
            finishButton.setEnabled(canFinish(it));
        });
    }

    /**
     * Each label tells apart "not surveyed yet" (null) from "surveyed, none" (zero or empty). For
     * three photos the photo label reads "Listo, ya sacaste 3 fotos.", and it is shown both in the
     * photo step body and as its summary.
     */
    private void updateLabels(Room it) {
        String photoLabel;
        if (ListUtils.isNullOrEmpty(it.getPhotos())) {
            photoLabel = "Sacale al menos una foto al ambiente que estás relevando.";
        } else if (it.getPhotos().size() == 1) {
            photoLabel = "Listo, ya sacaste una foto.";
        } else {
            photoLabel = "Listo, ya sacaste " + it.getPhotos().size() + " fotos.";
        }
        photoTextView.setText(photoLabel);
        photoStepper.setSummary(photoLabel);
        String lightLabel;
        // Lights use getLightsCount() for the zero test and the shown number, not the size of
        // getLights().
        if (it.getLights() == null) {
            lightLabel = "Relevá y contá la cantidad de artefactos lumínicos que hay en este ambiente";
        } else if (it.getLightsCount() == 0) {
            lightLabel = "No tiene artefactos lumínicos o no se puede relevar";
        } else {
            lightLabel = "Cantidad relevadas: " + it.getLightsCount();
        }
        lightsStepper.setSummary(lightLabel);

        String ceilingLabel;
        if (it.getCeilings() == null) {
            ceilingLabel = "Seleccioná el o los tipos de cielo raso que ves en este ambiente";
        } else if (it.getCeilings().size() == 0) {
            ceilingLabel = "No tiene cielorraso o no se puede relevar";
        } else {
            ceilingLabel = getCeilingSummary(it);
        }
        ceilingStepper.setSummary(ceilingLabel);
    }

    /**
     * One bullet line per ceiling, looked up by type id. Two ceilings of types A and B give
     * "Seleccionaste:\n• A\n• B".
     */
    private String getCeilingSummary(Room it) {
        StringBuilder builder = new StringBuilder();
        builder.append("Seleccionaste:");
        for (Ceiling ceiling : it.getCeilings()) {
            builder.append("\n");
            builder.append("• ");
            builder.append(CeilingType.getById(ceiling.getCeilingTypeId()).getName());
        }
        return builder.toString();
    }

    /**
     * Walks one step at a time from currentStep toward position, calling nextStep or prevStep on
     * each step being left and then re-applying its recorded state from states. From 1 to 3, steps
     * 1 and 2 get nextStep. From 3 to 1, steps 3 and 2 get prevStep. The parameter shadows the
     * field, which is updated only afterwards.
     */
    private void goToStep(int position, int currentStep) {
        if (position > currentStep) {
            for (int i = 0; i < position - currentStep; i++) {
                steps.get(currentStep + i).nextStep();
                steps.get(currentStep + i).setState(states.get(currentStep + i));
            }
        } else if (position < currentStep) {
            for (int i = 0; i < currentStep - position; i++) {
                steps.get(currentStep - i).prevStep();
                steps.get(currentStep - i).setState(states.get(currentStep - i));
            }
        }
        this.currentStep = position;
        // Scrolls so the newly active step's top-left is in view.
        scrollView.scrollTo(
                (int) steps.get(this.currentStep).getX(),
                (int) steps.get(this.currentStep).getY());
        onStepShown();
    }

    private void onStepShown() {
    }

    /**
     * Scans from index 0 for the first step still marked 0, skipping currentPosition, and moves
     * there from currentPosition. With {0:2, 1:2, 2:0} and currentPosition 1, it goes to 2. states
     * never marks index 4 as 2 here, so the scan stops at 4 at the latest, and the fallback runs
     * only when currentPosition is 4 and steps 0 to 3 are all done.
     */
    private void goToTheFirstNotDoneStep(int currentPosition) {
        for (int i = 0; i < steps.size(); i++) {
            if (i != currentPosition && states.get(i) == 0) {
                goToStep(i, currentPosition);
                return;
            }
        }
        photoStepper.nextStep();
    }

    private boolean isEditingRoom() {
        return roomEditingPosition >= 0;
    }

    private int getEditingRoomId() {
        return roomEditingPosition;
    }

    /**
     * Taps anywhere in the container open the spinner's dropdown.
     */
    @OnClick(R.id.spinnerContainer)
    void onSpinnerContainerClick() {
        roomTypeSpinner.performClick();
    }

    /**
     * Photos are attached at job level under the special-project photo code. The returned file
     * names are handled in onActivityResult under TAKE_PHOTOS_REQUEST_CODE.
     */
    @OnClick(R.id.takePhotos)
    void onTakePhotos() {
        Intent intent = new Intent(this, PicturesActivity.class);
        intent.putExtra("jobId", getJobId());
        intent.putExtra("visitId", getVisitId());
        intent.putExtra("attachCode", AttachmentCode.SPECIAL_PROJECT_PHOTO);
        intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
        startActivityForResult(intent, TAKE_PHOTOS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SpecialProjectLightsViewModel viewModel =
                ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class);
        viewModel.getCurrent(roomEditingPosition).get();
        // The three checks are independent, and each advances from the step whose result arrived.
        // This branch stores the photo names but does not call calculateStates itself.
        if (requestCode == TAKE_PHOTOS_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getExtras().getStringArrayList(Constants.ExtraKeys.PHOTO_FILENAMES);
            viewModel.setCurrentRoomPhotos(photos);
            goToTheFirstNotDoneStep(3);
        }
        // A ceilings list that is still null means nothing was recorded, so the step is not marked
        // done and the stepper does not move.
        if (requestCode == SelectCeilingActivity.SELECT_CEILING_REQUEST_CODE && resultCode == RESULT_OK
                && viewModel.getCurrent(roomEditingPosition).get().getCeilings() != null) {
            calculateStates(viewModel.getCurrent(roomEditingPosition).get());
            goToTheFirstNotDoneStep(2);
        }
        if (requestCode == CountLightsActivity.SELECT_LIGHTS_REQUEST_CODE && resultCode == RESULT_OK
                && viewModel.getCurrent(roomEditingPosition).get().getLights() != null) {
            calculateStates(viewModel.getCurrent(roomEditingPosition).get());
            goToTheFirstNotDoneStep(1);
        }
    }

    /**
     * Refreshes the summaries each time the screen returns, for example after a child activity
     * edited the room. Before any room exists the lookup gives null and nothing is updated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SpecialProjectLightsViewModel viewModel =
                ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class);
        Room theRoom = viewModel.getCurrent(roomEditingPosition).get();
        if (theRoom != null) {
            updateLabels(theRoom);
        }
    }

    /**
     * Stores the possibly updated room id so that onCreate restores it in preference to the intent
     * value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ROOM_EDITING_EXTRA, roomEditingPosition);
    }

    /**
     * Up goes through the same blocking dialog as Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * All four parts are required: a room type id of 0 or more, lights and ceilings not null, and
     * at least one photo. An empty ceilings list from "no ceiling" still counts as answered.
     */
    private boolean canFinish(Room it) {
        return it.getRoomId() >= 0 && it.getLights() != null && it.getCeilings() != null && (!ListUtils.isNullOrEmpty(it.getPhotos()));
    }

    /**
     * Only ever promotes steps to 2 (done), never back to 0, so a step stays done once it has been
     * completed. Step 0 is marked in the observer, not here.
     */
    private void calculateStates(Room it) {
        if (it.getLights() != null) {
            lightsStepper.setState(2);
            states.put(1, 2);
        }
        if (it.getCeilings() != null) {
            ceilingStepper.setState(2);
            states.put(2, 2);
        }
        if (!ListUtils.isNullOrEmpty(it.getPhotos())){
            photoStepper.setState(2);
            states.put(3, 2);
        }
    }

    /**
     * Records "no lights" in the view model, then advances. Index 1 is skipped as currentPosition
     * whether or not states[1] is already 2.
     */
    @OnClick(R.id.noLights)
    void onNoLights() {
        ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).setNoLights();
        goToTheFirstNotDoneStep(1);
    }

    /**
     * Reachable only once a room exists, because the button is enabled only when
     * roomEditingPosition is 0 or more.
     */
    @OnClick(R.id.countLights)
    void onCountLights() {
        CountLightsActivity.start(this, CountLightsActivity.class,
                getJobId(), getVisitId(), roomEditingPosition,
                getSpecialProjectType());
    }

    @OnClick(R.id.noCeiling)
    void onNoCeiling() {
        ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).setNoCeiling();
        goToTheFirstNotDoneStep(2);
    }

    @OnClick(R.id.countCeiling)
    void onCountCeiling() {
        SelectCeilingActivity.start(this, SelectCeilingActivity.class, getJobId(),
                getVisitId(), getEditingRoomId());
    }

    /**
     * Both the comment and the completed flag are written to the view model as they change, so
     * they are kept even if the dialog is dismissed without pressing Finalizar.
     */
    @OnClick(R.id.finishButton)
    void onFinish() {
        SpecialProjectLightsViewModel viewModel =
                ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Terminar con este ambiente");
        View view = LayoutInflater.from(this).inflate(R.layout.special_project_lights_finish_layout, null);
        EditText editText = view.findViewById(R.id.additionalComments);
        // Prefills the comment field with any comment already stored for this room.
        if (StringUtils.isNotNullOrEmpty(viewModel.getAdditionalCommentForCurrentRoom())) {
            editText.append(viewModel.getAdditionalCommentForCurrentRoom());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                viewModel.setAdditionalCommentForCurrentRoom(editable.toString());
            }
        });
        CheckBox completedCheckBox = view.findViewById(R.id.completedCheckBox);
        completedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                viewModel.setCompletedOnCurrentRoom(checked);
            }
        });
        // Set to true on every opening, whatever the checkbox starts as. Later toggles overwrite
        // it.
        viewModel.setCompletedOnCurrentRoom(true);

        builder.setView(view);
        // The data is already in the view model, so this button only closes the activity. It is
        // the only path shown that does.
        builder.setPositiveButton("Finalizar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                NewRoomActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * super is not called, so Back never leaves the screen. The dialog's button only dismisses it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Relevamiento del ambiente")
                .setMessage("Debés terminar todos los pasos del relevamiento de este ambiente para poder continuar.")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

}
