/*
 * Lets the user tick which ceiling types one room has, showing one row per CeilingType value and
 * writing each tick or untick straight into the shared SpecialProjectLightsViewModel. The room is
 * identified by roomEditingPosition, which onCreate reads from the saved state or the launching
 * intent, and every view model call in the class passes it. The OTROS row can also show a
 * take-photo button that opens PicturesActivity; its result comes back through onActivityResult
 * and is attached to that room's OTROS ceiling. An observer on the current room shows the bottom
 * bar only when the room has ceilings and no OTROS ceiling lacks photos, and tapping that bar
 * returns RESULT_OK.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.Constants;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.special_project_lights.model.Ceiling;
import com.brinono.iguanapro.special_project_lights.model.CeilingType;
import com.brinono.iguanapro.special_project_lights.viewmodel.SpecialProjectLightsViewModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectCeilingActivity extends AbstractRecyclerActivity<SelectCeilingActivity.CeilingsAdapter> {

    /**
     * Starts the given activity class for a result under SELECT_CEILING_REQUEST_CODE, so the
     * caller gets this screen's outcome in its own onActivityResult; roomPosition becomes
     * roomEditingPosition in the started screen.
     */
    public static void start(Activity activity, Class clazz, long jobId, long visitId, int roomPosition) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("specialProjectLightsIdExtra", jobId);
        intent.putExtra("visitIdExtra", visitId);
        intent.putExtra(ROOM_EDITING_EXTRA, roomPosition);
        activity.startActivityForResult(intent, SELECT_CEILING_REQUEST_CODE);
    }

    private static final String ROOM_EDITING_EXTRA = "roomEditingExtra";
    /**
     * The two request codes must differ: 909 marks the photo picker result handled in this class,
     * while 910 is the code under which this screen reports back to whoever started it.
     */
    private static final int TAKE_PHOTOS_REQUEST_CODE = 909;
    public static final int SELECT_CEILING_REQUEST_CODE = 910;
    @BindView(R.id.bottomNavigation) View bottomNavigation;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.finishButton) TextView finishButton;

    /**
     * Index of the room being edited, or -1 when neither the saved state nor the intent holds a
     * value.
     */
    int roomEditingPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Saved state wins over the intent, so the position written in onSaveInstanceState
        // survives the activity being recreated.
        if(savedInstanceState != null) {
            roomEditingPosition = savedInstanceState.getInt(ROOM_EDITING_EXTRA, -1);
        } else {
            roomEditingPosition = getIntent().getIntExtra(ROOM_EDITING_EXTRA, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the take-photo button is handled. The file names are added
        // to this room's OTROS ceiling, then the whole list is rebound so that row swaps its
        // take-photo controls for the photo-taken label.
        if(requestCode == TAKE_PHOTOS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> photos = data.getExtras().getStringArrayList(Constants.ExtraKeys.PHOTO_FILENAMES);
            ViewModelProviders.of(this)
                    .get(SpecialProjectLightsViewModel.class)
                    .addPhotoForOtherCeiling(roomEditingPosition, photos);
            if(recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onBindViewModel(AbstractViewModel viewModel) {
        super.onBindViewModel(viewModel);
        final SelectCeilingActivity activity = this;
        ViewModelProviders.of(this)
                .get(SpecialProjectLightsViewModel.class)
                .getCurrent(roomEditingPosition)
                .observe(this, room -> {
                    // The bar starts visible and is hidden when the room has no ceilings, or when
                    // any OTROS ceiling has no photos. For example, a room holding an OTROS
                    // ceiling without photos plus one other type keeps the bar hidden.
                    boolean visible = true;
                    if(ListUtils.isNullOrEmpty(room.getCeilings())) {
                        visible = false;
                    } else {
                        for(Ceiling ceiling : room.getCeilings()) {
                            if(ceiling.getCeilingTypeId() == CeilingType.OTROS.getId() && ListUtils.isNullOrEmpty(ceiling.getPhotos())) {
                                visible = false;
                            }
                        }
                    }
                    activity.bottomNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
                    // The finish icon is set again on every emission of the room.
                    activity.finishButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_assignment_turned_in), null, null, null);
                    if(activity.recyclerView.getAdapter() != null) {
                        // Rebinds every row, a count equal to the number of CeilingType values as
                        // in getItemCount, so checkboxes and photo controls match the updated
                        // room.
                        activity.recyclerView.getAdapter().notifyItemRangeChanged(0, CeilingType.values().length);
                    }
                });
    }

    /**
     * Tapping the bar, which only shows once the rule in the observer holds, reports RESULT_OK and
     * closes. Selections are already in the view model, because each toggle stores itself.
     */
    @OnClick(R.id.bottomNavigation) void onFinish() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Called by the base class to get the adapter, after declaring that the list's size does not
     * depend on its content.
     */
    @Override protected CeilingsAdapter getAdapter() {
        recyclerView.setHasFixedSize(true);
        return new CeilingsAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putInt(ROOM_EDITING_EXTRA, roomEditingPosition);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ceiling;
    }

    /**
     * Shows one row per CeilingType in enum order, using the adapter position directly as the
     * index into values(). Row state is not held here; each bind reads it from the view model.
     */
    class CeilingsAdapter extends RecyclerView.Adapter<CeilingViewHolder> {

        @Override
        public CeilingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.special_project_lights_ceiling_item, parent, false);
            return new CeilingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CeilingViewHolder holder, int position) {
            CeilingType ceilingType = CeilingType.values()[position];
            final SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(SelectCeilingActivity.this)
                    .get(SpecialProjectLightsViewModel.class);

            holder.nameView.setText(ceilingType.getName());
            Picasso.get().load(ceilingType.getResId()).into(holder.imageView);
            holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
            // Only the OTROS row hides the picture and may show photo controls; every other type
            // hides all three photo views.
            holder.imageView.setVisibility(ceilingType.equals(CeilingType.OTROS) ? View.GONE : View.VISIBLE);

            if(!ceilingType.equals(CeilingType.OTROS)) {
                holder.photoTaken.setVisibility(View.GONE);
                holder.takePhoto.setVisibility(View.GONE);
                holder.takePhotoText.setVisibility(View.GONE);
            } else {
                // For OTROS, no photo controls show until that ceiling is selected. Once selected,
                // the take-photo button and its text show while it has no photos, and the
                // photo-taken label replaces them after the first photo.
                Ceiling ceiling = viewModel.getOtherCeilingForCurrentRoom(roomEditingPosition);
                if(ceiling == null) {
                    holder.photoTaken.setVisibility(View.GONE);
                    holder.takePhoto.setVisibility(View.GONE);
                    holder.takePhotoText.setVisibility(View.GONE);
                } else {
                    holder.takePhoto.setVisibility(ListUtils.isNullOrEmpty(ceiling.getPhotos()) ? View.VISIBLE : View.GONE);
                    holder.takePhotoText.setVisibility(ListUtils.isNullOrEmpty(ceiling.getPhotos()) ? View.VISIBLE : View.GONE);
                    holder.photoTaken.setVisibility(!ListUtils.isNullOrEmpty(ceiling.getPhotos()) ? View.VISIBLE : View.GONE);
                }
            }

            Ceiling ceiling = viewModel.getCeilingByType(roomEditingPosition, ceilingType);
            // Recycled holders keep the previous row's listener. Clearing it before setChecked
            // stops the programmatic change from adding or removing a ceiling for the wrong type.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Checked exactly when the view model already holds a ceiling of this type for the
            // room.
            holder.checkBox.setChecked(ceiling != null ? true : false);
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    viewModel.addCeiling(roomEditingPosition, ceilingType);
                    if(ceilingType.equals(CeilingType.OTROS)) {
                        // Posted so it runs after the current event, then scrolls to the last row,
                        // index values().length - 1.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(CeilingType.values().length - 1);
                            }
                        });
                    }

                } else {
                    viewModel.removeCeiling(roomEditingPosition, ceilingType);
                }
                // Rebinds all rows so every checkbox and the OTROS photo controls reflect the
                // change just stored.
                notifyItemRangeChanged(0, CeilingType.values().length);
            });

            // Opens PicturesActivity for the current job and visit; the result comes back to
            // onActivityResult under TAKE_PHOTOS_REQUEST_CODE. The listener is set on every row,
            // but the button is only visible on the OTROS row.
            holder.takePhoto.setOnClickListener(v -> {
                Intent intent = new Intent(SelectCeilingActivity.this, PicturesActivity.class);
                intent.putExtra("jobId", getJobId());
                intent.putExtra("visitId", getVisitId());
                intent.putExtra("attachCode", AttachmentCode.SPECIAL_PROJECT_PHOTO);
                intent.putExtra("attachEntityType", AttachmentEntityType.JOB);

                startActivityForResult(intent, TAKE_PHOTOS_REQUEST_CODE);
            });
            holder.takePhoto.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_photo_camera), null, null, null);

        }

        @Override
        public int getItemCount() {
            // Fixed at the number of CeilingType values, which keeps every position valid for the
            // values() lookup in onBindViewHolder.
            return CeilingType.values().length;
        }
    }

    /**
     * Looks up the six row views once per inflated row, so later binds reuse them without
     * searching the view tree again.
     */
    static class CeilingViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        CheckBox checkBox;
        Button takePhoto;
        TextView photoTaken;
        TextView takePhotoText;

        public CeilingViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ceilingImage);
            nameView = (TextView) itemView.findViewById(R.id.title);
            checkBox = (CheckBox) itemView.findViewById(R.id.ceilingHave);
            takePhoto = (Button) itemView.findViewById(R.id.takePhotos);
            photoTaken = (TextView) itemView.findViewById(R.id.photoTaken);
            takePhotoText = (TextView) itemView.findViewById(R.id.takePhotoText);
        }
    }
}
