/*
 * Screen for counting lights in one room, built as a ViewPager with one tab per LightCategory;
 * each page lists the light types that category offers for the current project type. A light type
 * with a photo shows two counters, for normal and double height, and every change to either
 * counter writes both counts for that type to the SpecialProjectLightsViewModel. A type whose
 * photo id is -1 shows a button that opens CountOtherActivity instead. The room being edited is
 * kept in roomEditingPosition across recreation, and leaving by back or up returns RESULT_OK.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.felix.imagezoom.ImageZoom;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.special_project_lights.model.Light;
import com.brinono.iguanapro.special_project_lights.model.LightCategory;
import com.brinono.iguanapro.special_project_lights.model.LightType;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectType;
import com.brinono.iguanapro.special_project_lights.viewmodel.SpecialProjectLightsViewModel;
import com.shalan.mohamed.itemcounterview.CounterListener;
import com.shalan.mohamed.itemcounterview.IncDecView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CountLightsActivity extends AbstractSpecialProjectLightsActivity {

	private static final String ROOM_EDITING_EXTRA = "roomEditingExtra";
	private static final int TAKE_PHOTOS_REQUEST_CODE = 909;
	/**
	 * start uses this request code, so the launching activity's onActivityResult runs when this
	 * screen closes; in AbstractSpecialProjectLightsActivity that callback refreshes the view
	 * model.
	 */
	public static final int SELECT_LIGHTS_REQUEST_CODE = 911;
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.wizardPager)
	ViewPager wizardPager;

	@BindView(R.id.categoriesTabLayout)
	TabLayout categoriesTabLayout;

	/**
	 * Index of the room being edited, or -1 when neither the saved state nor the intent carries
	 * one.
	 */
	int roomEditingPosition;

	/**
	 * Unlike the base start, this puts no project code into the intent, so getProjectCode returns
	 * null on this screen; it also launches for a result rather than plainly.
	 */
	public static void start(Activity ctx, Class activityToStart, long specialProjectLightsId, long visitId, int roomEditingPosition, SpecialProjectType specialProjectType) {
		Intent intent = new Intent(ctx, activityToStart);
		intent.putExtra(JOB_ID_EXTRA, specialProjectLightsId);
		intent.putExtra(VISIT_ID_EXTRA, visitId);
		intent.putExtra(ROOM_EDITING_EXTRA, roomEditingPosition);
		intent.putExtra(SPECIAL_PROJECT_TYPE_EXTRA, specialProjectType.getId());
		ctx.startActivityForResult(intent, SELECT_LIGHTS_REQUEST_CODE);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_lights);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		// Saved state takes priority over the intent, so a recreated activity keeps the room it
		// was editing.
		if(savedInstanceState != null) {
			roomEditingPosition = savedInstanceState.getInt(ROOM_EDITING_EXTRA, -1);
		} else {
			roomEditingPosition = getIntent().getIntExtra(ROOM_EDITING_EXTRA, -1);
		}
		CountLightsAdapter pagerAdapter = new CountLightsAdapter();

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		wizardPager.setAdapter(pagerAdapter);
		// setupWithViewPager takes the tab titles from getPageTitle, which gives one title per
		// category.
		categoriesTabLayout.setupWithViewPager(wizardPager);
	}

	@Override
	protected void onBindViewModel(AbstractViewModel viewModel) {
		super.onBindViewModel(viewModel);
		ViewModelProviders.of(this).get(SpecialProjectLightsViewModel.class).getCurrent(roomEditingPosition);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ROOM_EDITING_EXTRA, roomEditingPosition);
	}

	@Override
	public void onBackPressed() {
		// Setting RESULT_OK before finishing gives the caller a success result on every exit by
		// back, and through the base class also on every exit by up.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Creates one page per LightCategory value, in enum order, so a page position is also the
	 * index into LightCategory.values().
	 */
	class CountLightsAdapter extends PagerAdapter {

		RecyclerView lightsRecyclerView;

		@Override
		public int getCount() {
			return LightCategory.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return LightCategory.values()[position].getName();
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View root = LayoutInflater.from(container.getContext()).inflate(
					R.layout.activity_recycler, container, false);
			container.addView(root);

			// The field keeps only the list of the page instantiated last; each page's own list
			// stays reachable through its root view.
			lightsRecyclerView = root.findViewById(R.id.recyclerView);
			lightsRecyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 1));
			lightsRecyclerView.addItemDecoration(new ItemOffsetDecoration(container.getContext(),
					R.dimen.item_offset));
			// Each page gets its own LightsAdapter, built for that page's category.
			lightsRecyclerView.setAdapter(new LightsAdapter(LightCategory.values()[position]));

			// The root view doubles as the page key, which isViewFromObject matches by identity
			// and destroyItem removes from the container.
			return root;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}
	}

	class LightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		List<LightType> lights;

		public LightsAdapter(LightCategory category) {
			// The list depends on both the category and the intent's project type, and it is read
			// only once, when the adapter is built.
			lights = category.getLights(getSpecialProjectType());
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if (viewType == 0) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.light_item,
						parent, false);
				return new LightViewHolder(view);
			} else {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.light_other_item,
						parent, false);
				return new OtherLightViewHolder(view);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 marks the other-lights entry (photo id -1) and type 0 marks a light with a
			// photo. onBindViewHolder tests the same condition, so its casts always match the
			// holder created in onCreateViewHolder.
			return lights.get(position).getPhotoId() == -1 ? 1 : 0;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

			LightType lightType = lights.get(position);

			if (lightType.getPhotoId() != -1) {
				LightViewHolder viewHolder = (LightViewHolder) holder;

				Picasso.get()
						.load(lightType.getPhotoId())
						.into(viewHolder.lightImage);
				viewHolder.title.setText(lightType.getName());
				viewHolder.desc.setText(lightType.getDescription());


				SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(CountLightsActivity.this).get(SpecialProjectLightsViewModel.class);

				// The stored Light for this type is null while nothing has been counted for it,
				// and in that case both counters start at 0.
				Light projectLight = viewModel.getLightByTypeId(lightType.getId());

				viewHolder.normalCounter.setStartCounterValue(String.valueOf(projectLight != null ? projectLight.getLightCountNormalHeight() : 0));
				viewHolder.doubleCounter.setStartCounterValue(String.valueOf(projectLight != null ? projectLight.getLightCountDoubleHeight() : 0));

				// Increment and decrement are handled the same way: the counter's value string is
				// parsed and sent as the normal count, and the stored double count is kept.
				viewHolder.normalCounter.setCounterListener(new CounterListener() {
					@Override
					public void onIncClick(String currentValue) {
						setNormal(lightType.getId(), Integer.valueOf(currentValue));
					}

					@Override
					public void onDecClick(String currentValue) {
						setNormal(lightType.getId(), Integer.valueOf(currentValue));
					}
				});

				viewHolder.doubleCounter.setCounterListener(new CounterListener() {
					@Override
					public void onIncClick(String currentValue) {
						setDouble(lightType.getId(), Integer.valueOf(currentValue));
					}

					@Override
					public void onDecClick(String currentValue) {
						setDouble(lightType.getId(), Integer.valueOf(currentValue));
					}
				});
			} else {
				OtherLightViewHolder viewHolder = (OtherLightViewHolder) holder;
				viewHolder.countOther.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the other-lights screen with the same job id, visit id and room
						// position.
						CountOtherActivity.start(CountLightsActivity.this, CountOtherActivity.class,getJobId(),getVisitId(),roomEditingPosition);
					}
				});
			}
		}

		/**
		 * Writes a new normal count and keeps the stored double count. For example, with a stored
		 * double count of 3 and a value of 4, this calls setLightNoOthers(id, 4, 3); with no
		 * stored Light, the double count is sent as 0.
		 */
		private void setNormal(int lightTypeId, int value) {
			SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(CountLightsActivity.this).get(SpecialProjectLightsViewModel.class);
			Light projectLight = viewModel.getLightByTypeId(lightTypeId);

			viewModel.setLightNoOthers(lightTypeId, value, projectLight != null ? projectLight.getLightCountDoubleHeight() : 0);
		}

		/**
		 * Mirror of setNormal: with a stored normal count of 2 and a value of 5, this calls
		 * setLightNoOthers(id, 2, 5).
		 */
		private void setDouble(int lightTypeId, int value) {
			SpecialProjectLightsViewModel viewModel = ViewModelProviders.of(CountLightsActivity.this).get(SpecialProjectLightsViewModel.class);
			Light projectLight = viewModel.getLightByTypeId(lightTypeId);

			viewModel.setLightNoOthers(lightTypeId, projectLight != null ? projectLight.getLightCountNormalHeight() : 0, value);
		}

		@Override
		public int getItemCount() {
			return lights.size();
		}
	}

	/**
	 * Looks up the image, text and counter views once by id, so onBindViewHolder only has to set
	 * their values.
	 */
	class LightViewHolder extends RecyclerView.ViewHolder {

		ImageZoom lightImage;
		TextView title;
		TextView desc;

		IncDecView normalCounter;
		IncDecView doubleCounter;

		public LightViewHolder(@NonNull View itemView) {
			super(itemView);
			lightImage = itemView.findViewById(R.id.lightImage);
			title = itemView.findViewById(R.id.titleView);
			desc = itemView.findViewById(R.id.descView);
			normalCounter = itemView.findViewById(R.id.itemCounterNormal);
			doubleCounter = itemView.findViewById(R.id.itemCounterDouble);
		}
	}

	/**
	 * Holder for the other-lights entry, whose only view is the button that opens
	 * CountOtherActivity.
	 */
	class OtherLightViewHolder extends RecyclerView.ViewHolder {

		Button countOther;

		public OtherLightViewHolder(@NonNull View itemView) {
			super(itemView);
			countOther = itemView.findViewById(R.id.addOtherButton);
		}
	}
}
