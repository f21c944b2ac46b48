/*
 * Lets the user count lights of unknown type, one row per entry, with a normal-height counter, a
 * double-height counter, a photo button and a delete button on each row. Each row reads from and
 * writes to the shared SpecialProjectLightsViewModel by position, so the adapter keeps no list of
 * its own. Changes to the list are followed by notifyDataSetChanged, which rebinds all rows with
 * current positions. Photos are taken in PicturesActivity, and the row position travels in the
 * request code back to onActivityResult. Finishing goes through only when the view model reports
 * that counting can finish.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.Constants;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.special_project_lights.model.Light;
import com.brinono.iguanapro.special_project_lights.model.LightType;
import com.brinono.iguanapro.special_project_lights.viewmodel.SpecialProjectLightsViewModel;
import com.shalan.mohamed.itemcounterview.CounterListener;
import com.shalan.mohamed.itemcounterview.IncDecView;

import java.util.ArrayList;

public class CountOtherActivity extends AbstractRecyclerActivity<CountOtherActivity.OtherAdapter> {
    @BindView(R.id.addOther)
    View addOther;
    @BindView(R.id.finish)
    View finish;
    @BindView(R.id.finishText)
    TextView finishText;
    @BindView(io.intercom.android.sdk.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Key used both in the launching intent and in the saved state for roomEditingPosition.
     */
    private static final String ROOM_EDITING_EXTRA = "roomEditingExtra";

    /**
     * Photo requests use this base plus the row position, so row 2 sends 902 and onActivityResult
     * subtracts 900 to get 2 back.
     */
    private static final int TAKE_PHOTOS_REQUEST_CODE_BASE = 900;
    /**
     * Room position handed to the view model's getCurrent; it is -1 when neither the saved state
     * nor the intent carries it.
     */
    int roomEditingPosition;

    /**
     * Starts activityClass, which need not be this class, with the project id, visit id and room
     * position as extras; the first two go under literal keys, while the position uses
     * ROOM_EDITING_EXTRA.
     */
    public static void start(Context context, Class activityClass, long specialProjectLightsId, long visitId, int roomEditingPosition) {
        Intent starter = new Intent(context, activityClass);
        starter.putExtra("specialProjectLightsIdExtra", specialProjectLightsId);
        starter.putExtra("visitIdExtra", visitId);
        starter.putExtra(ROOM_EDITING_EXTRA, roomEditingPosition);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the launch intent, so a recreated activity keeps the
        // position that onSaveInstanceState stored.
        if (savedInstanceState != null)
            roomEditingPosition = savedInstanceState.getInt(ROOM_EDITING_EXTRA, -1);
        else
            roomEditingPosition = getIntent().getIntExtra(ROOM_EDITING_EXTRA, -1);

        // Passes the room position to the shared view model; the return value of getCurrent is
        // ignored.
        ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).getCurrent(roomEditingPosition);

        // The up and home buttons are enabled only when setting the toolbar yields an action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected CountOtherActivity.OtherAdapter getAdapter() {
        // Each call builds a new OtherAdapter, but every instance reads its rows and count from
        // the same view model.
        return new CountOtherActivity.OtherAdapter();
    }

    @Override
    protected void onBindViewModel(AbstractViewModel viewModel) {
        super.onBindViewModel(viewModel);

        // The add button shows or hides as the view model's getAddCountOther value changes, so the
        // list stops growing once the view model reports that no more may be added.
        ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).getAddCountOther().observe(this, canAddMore -> {
            addOther.setVisibility(canAddMore ? View.VISIBLE : View.GONE);
        });
        // Puts the icon at the start edge of the finish label, sized to the drawable's own bounds.
        final Drawable assignmentTurnedInDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_assignment_turned_in);
        finishText.setCompoundDrawablesWithIntrinsicBounds(assignmentTurnedInDrawable, null, null, null);
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so that binding does not
     * search the view tree again.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View deleteButton;
        public IncDecView itemCounterDouble;
        public IncDecView itemCounterNormal;
        public Button takePhotos;
        public TextView photoTaken;

        public OtherViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            itemCounterNormal = itemView.findViewById(R.id.itemCounterNormal);
            itemCounterDouble = itemView.findViewById(R.id.itemCounterDouble);
            takePhotos = itemView.findViewById(R.id.takePhotos);
            photoTaken = itemView.findViewById(R.id.photoTaken);
        }
    }

    class OtherAdapter extends RecyclerView.Adapter<OtherViewHolder> {
        @Override
        public OtherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.other_count_item, parent, false);
            return new OtherViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OtherViewHolder holder, int position) {
            // item is null for the placeholder row shown when the view model holds no other
            // lights; the counters then start at 0 and the photo button is shown.
            Light item = ViewModelProviders.of(CountOtherActivity.this)
                                           .get(SpecialProjectLightsViewModel.class)
                                           .getOtherLightByPos(position);
            // A lone row cannot be deleted, so the list never drops below one row.
            holder.deleteButton.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewModelProviders.of(CountOtherActivity.this)
                                      .get(SpecialProjectLightsViewModel.class)
                                      .removeOtherLightByPos(position);
                    // Every row is rebound because the listeners capture position at bind time;
                    // after row 1 of 3 is removed, the old row 2 must be rebound as row 1.
                    notifyDataSetChanged();

                }
            });
            // Rows are numbered from 1, so position 0 shows as "Otros 1".
            holder.titleView.setText("Otros "+String.valueOf(position+1));
            holder.itemCounterNormal.setStartCounterValue( String.valueOf(item != null ? item.getLightCountNormalHeight() : 0));
            holder.itemCounterDouble.setStartCounterValue( String.valueOf(item != null ? item.getLightCountDoubleHeight() : 0));
            // The marker and the button are exact opposites: once an item has any photo, the photo
            // button is replaced by the taken marker.
            holder.photoTaken.setVisibility(item != null && !ListUtils.isNullOrEmpty(item.getPhotos()) ? View.VISIBLE : View.GONE);
            holder.takePhotos.setVisibility(item == null || ListUtils.isNullOrEmpty(item.getPhotos()) ? View.VISIBLE : View.GONE);

            final Drawable photoCameraDrawable =
                    AppCompatResources.getDrawable(CountOtherActivity.this.getApplicationContext(), R.drawable.ic_photo_camera);
            holder.takePhotos.setCompoundDrawablesWithIntrinsicBounds(photoCameraDrawable, null, null, null);
            holder.takePhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialProjectLightsViewModel viewModel =ViewModelProviders.of(CountOtherActivity.this).get(SpecialProjectLightsViewModel.class);
                    // A placeholder row has no stored light, so one is added at its position
                    // first; without it, the returned photos would have no entry to attach to.
                    if (viewModel.getOtherLightByPos(position) == null) {
                        viewModel.addOtherLight(position);
                    }

                    Intent intent = new Intent(CountOtherActivity.this, PicturesActivity.class);
                    intent.putExtra("jobId", CountOtherActivity.this.getJobId());
                    intent.putExtra("visitId", CountOtherActivity.this.getVisitId());
                    intent.putExtra("attachCode", AttachmentCode.SPECIAL_PROJECT_PHOTO);
                    intent.putExtra("attachEntityType", AttachmentEntityType.JOB);

                    // The request code carries the item position
                    startActivityForResult(intent, TAKE_PHOTOS_REQUEST_CODE_BASE + position);
                }
            });

            // Both increment and decrement pass the counter's new value as a string, which is
            // parsed and stored through setNormal; the double-height counter below does the same
            // through setDouble.
            holder.itemCounterNormal.setCounterListener(new CounterListener() {
                @Override
                public void onIncClick(String value) {
                    setNormal(position, Integer.valueOf(value));
                }

                @Override
                public void onDecClick(String value) {
                    setNormal(position, Integer.valueOf(value));
                }
            });
            holder.itemCounterDouble.setCounterListener(new CounterListener() {
                @Override
                public void onIncClick(String value) {
                    setDouble(position, Integer.valueOf(value));
                }

                @Override
                public void onDecClick(String value) {
                    setDouble(position, Integer.valueOf(value));
                }
            });
        }

        /**
         * setLightOthers takes both counts at once, so the double-height count is read back from
         * the stored item to keep it, or sent as 0 when there is no item. Example: an item with
         * double 3 whose normal count rises to 5 sends (position, 5, 3).
         */
        private void setNormal(int position, int value) {
            SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(CountOtherActivity.this).get(SpecialProjectLightsViewModel.class);
            Light item = viewModel
                    .getOtherLightByPos(position);
            viewModel.setLightOthers(position, value, item != null ? item.getLightCountDoubleHeight() : 0);
        }

        /**
         * Mirror of setNormal: keeps the stored normal-height count, or 0 with no item, and
         * replaces only the double-height count.
         */
        private void setDouble(int position, int value) {
            SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(CountOtherActivity.this).get(SpecialProjectLightsViewModel.class);
            Light item = viewModel
                    .getOtherLightByPos(position);
            viewModel.setLightOthers(position, item!= null ? item.getLightCountNormalHeight() : 0, value);
        }

        @Override
        public int getItemCount() {
            int otherLightCount = ViewModelProviders.of(CountOtherActivity.this).get(SpecialProjectLightsViewModel.class).getOtherLightCount();
            // One empty row is still shown when nothing is stored, so 0 lights give a count of 1,
            // while 4 lights give 4.
            return otherLightCount == 0 ? 1 : otherLightCount;
        }
    }

    @OnClick(R.id.finish)
    void onFinishOthers() {
        // Only when the view model allows finishing is the done request sent and RESULT_OK
        // returned; otherwise a long toast asks for photos of every unknown light counted, and the
        // screen stays open.
        if (ViewModelProviders.of(this)
                .get(SpecialProjectLightsViewModel.class).canFinishCountingOthers()) {
            ViewModelProviders.of(this)
                    .get(SpecialProjectLightsViewModel.class).requestDoneOthersLight();
            setResult(Activity.RESULT_OK);
            finish();
        }
        else{
            Toast.makeText(this, "Antes de terminar, debes sacarle fotos a todas la luminarias desconocidas que relevaste", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.addOther)
    void onAddOther() {
        SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(this)
                                                                    .get(SpecialProjectLightsViewModel.class);
        // While nothing is stored, the visible row is only a placeholder, so two lights are
        // stored: one at 0 to back that row and one at 1 for the new row. Otherwise the new light
        // goes at the end; for example, after 3 rows it is added at 3.
        if (viewModel.getOtherLightCount() == 0) {
            viewModel.addOtherLight(0);
            viewModel.addOtherLight(1);
        } else
            viewModel.addOtherLight(recyclerView.getAdapter().getItemCount());
        recyclerView.getAdapter().notifyDataSetChanged();

        // Posted so the scroll runs after the list has taken in the new row; the target is the
        // last index, taken from the view model's count.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(getAdapter().getItemCount() - 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<String> fileNames;
        // Accepts request codes from 900 up to and including 900 plus
        // LightType.CANT_ANSES_OTHER_LIGHTS; any other code is left to the superclass call above.
        if (requestCode >= TAKE_PHOTOS_REQUEST_CODE_BASE && requestCode <= TAKE_PHOTOS_REQUEST_CODE_BASE + LightType.CANT_ANSES_OTHER_LIGHTS) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo file names are stored on the row whose position is the request code
                // minus the base; rebinding then makes that row swap its photo button for the
                // taken marker.
                fileNames = data.getExtras().getStringArrayList(Constants.ExtraKeys.PHOTO_FILENAMES);
                ViewModelProviders.of(CountOtherActivity.this).get(SpecialProjectLightsViewModel.class).setPhotosOfOthersLight(requestCode - TAKE_PHOTOS_REQUEST_CODE_BASE, fileNames);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ROOM_EDITING_EXTRA, roomEditingPosition);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_count_other_lights;
    }
}
