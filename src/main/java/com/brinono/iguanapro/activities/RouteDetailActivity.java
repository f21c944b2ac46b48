package com.brinono.iguanapro.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinono.commons.util.view.ViewUtils;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.events.ClaimRouteEvent;
import com.brinono.iguanapro.events.RouteDetailEvent;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.MobileEmployee;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.MobileWaypoint;
import com.brinono.iguanapro.model.RouteStatus;
import com.brinono.iguanapro.ui.dialog.GenericDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.brinono.iguanapro.widget.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows a route's stops, price, date and employees. Data loads over the network once authorization
 * succeeds and arrives as EventBus events. Unassigned routes can be claimed with a confirmed date
 * and a chosen employee.
 */
public class RouteDetailActivity extends BaseActivity {

	protected static int STATE_LOADED = 1;
	protected static int STATE_SUBMITTING = 2;
	
	protected boolean canQuote;
	protected long routeId;
	protected ViewGroup root;
	protected int state = STATE_LOADED;
	protected long selectedEmployeeId;
	protected List<View> employeeViews;
	protected ScrollView routeDetailScrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		authorize();
		root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		routeDetailScrollview = (ScrollView) findViewById(R.id.route_detail_scrollview);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// EventBus refuses to register the same subscriber twice, so registration is checked
		// first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	public void onSuccessAuthorization() {
		// The launching intent must carry "routeId". It is read only after authorization succeeds.
		routeId = getIntent().getExtras().getLong("routeId");
		doRefresh();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public AccessLevel getAuthorizedLevel() {
		return AccessLevel.HIGH;
	}
	
	public void onDataLoaded(final MobileRoute route) {
		// Only UNASSIGNED routes are quotable. This flag drives the submit button, the date
		// checkbox and employee selection.
		canQuote = route.getStatus().equals(RouteStatus.UNASSIGNED);
		final LinearLayout stopsLayout = (LinearLayout) findViewById(R.id.stops_addresses_layout);
		// This method runs again after a successful claim, so old stops are removed first.
		stopsLayout.removeAllViews();

		for (MobileWaypoint waypoint : route.getWaypoints()
		) {

			String address;
			if (route.getStatus().equals(RouteStatus.APPROVED)) {
				address = "<font color=\"#2D6DA7\">" + waypoint.getAddress();
			} else {
				// Routes that are not approved show a placeholder instead of the text before the
				// first comma. For example, "Calle 1 234, Centro" becomes the placeholder followed
				// by ", Centro".
				int commaIndex = waypoint.getAddress().indexOf(",");
				String hiddenAddress = getResources().getString(R.string.route_hidden_address) + (commaIndex >= 0 ? waypoint.getAddress().substring(commaIndex) : "");
				address = "<font color=\"#2D6DA7\">" + hiddenAddress;

			}

			String descripcion = "<font color=\"#666666\"><small>" + waypoint.getDescription();
			String closingTags = "</small></font>";

			// Closes the blue font, then adds the description in small grey text and closes that
			// span.
			address += "</font><br/>";
			address += descripcion;
			address += closingTags;

			final ExpandableTextView textMsg = new ExpandableTextView(this);
			textMsg.setText(Html.fromHtml(address));
			textMsg.setBackgroundResource(R.drawable.white_button_selector_plain_no_borders);
			textMsg.setTextColor(getResources().getColor(R.color.ifix_blue));
			textMsg.setTag(waypoint);

			LinearLayout.LayoutParams tempParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParam.setMargins(5, 5, 5, 25);
			textMsg.setLayoutParams(tempParam);

			ImageView tempImage = new ImageView(this);
			tempImage.setImageResource(R.drawable.icon_items_gray);

			LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(30, 30);
			imageParam.setMargins(12, 20, 7, 7);
			tempImage.setLayoutParams(imageParam);

			TextView count = new TextView(this);
			count.setText(String.valueOf(waypoint.getItemCount()));
			count.setTextSize(22);
			count.setTextColor(getResources().getColor(R.color.ifix_blue));
			count.setLayoutParams(tempParam);

			final LinearLayout container = new LinearLayout(this);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(tempImage);
			container.addView(count);
			container.addView(textMsg);
			container.setBackgroundResource(R.drawable.borders_shape_thin);


			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps anywhere on the row are forwarded to the expandable text.
					textMsg.performClick();
				}
			});
			stopsLayout.addView(container);
		}

		// Looks up the status text by enum name as route_status_<NAME> and formats it with the
		// route id. Every RouteStatus needs a matching string.
		int statusStrId = getResources().getIdentifier("route_status_" + route.getStatus().name(), "string", getPackageName());
		((TextView) findViewById(R.id.route_status)).setText(getResources().getString(statusStrId, route.getId()));
		setText(R.id.stops_quant, String.valueOf(route.getWaypoints().size()));
		setText(R.id.distance, getEstDistanceStrFromDouble(route.getEstimatedDistance()));
		setText(R.id.estimatedTime, String.valueOf(route.getEstimatedTimeMinutes()));
		// If the cents value is integral, the remainder is dropped: 12345 shows as 123.
		setText(R.id.route_finalPrice, getResources().getString(R.string.coinType) + String.valueOf(route.getFinalPriceCents() / 100));
		// Shows only the last two characters of the state name, so the state must have at least
		// two characters.
		setText(R.id.route_city, route.getCity().getName() + ", " + route.getCity().getState().substring(route.getCity().getState().length() - 2));
		setText(R.id.starting_point_address, route.getStartingAddress());
		setText(R.id.route_date_checkbox, formatDate(route));
		CheckBox dateCB = (CheckBox) findViewById(R.id.route_date_checkbox);
		// 12dp plus 3.5 rounding, truncated. At density 2.0 this is 27.5, giving 27px, applied as
		// left padding.
		int leftPadding = (int) (12 * getResources().getDisplayMetrics().density + 3.5f);
		dateCB.setPadding(leftPadding, dateCB.getPaddingTop(), dateCB.getPaddingRight(), dateCB.getPaddingBottom());
		
		Button submitBtn = (Button) findViewById(R.id.submit);
		if (canQuote) {
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					claimRoute();
				}
			});
		} else {
			// Hide the submit button if they can't quote
			submitBtn.setVisibility(View.GONE);
			// Routes that cannot be quoted show the date as accepted and locked.
			dateCB.setEnabled(false);
			dateCB.setChecked(true);
		}

		if (route.getStatus().equals(RouteStatus.APPROVED)) {
			findViewById(R.id.jobinst_hidden_data_warning).setVisibility(View.GONE);
		}

		View noEmployees = findViewById(R.id.route_no_employees);
		if (route.getEmployees().isEmpty()) {
			noEmployees.setVisibility(View.VISIBLE);
			submitBtn.setEnabled(false);
		} else if (noEmployees != null) {
			noEmployees.setVisibility(View.GONE);
		}
		
		// Draw employee list, two per row
		LinearLayout empContainer = (LinearLayout) findViewById(R.id.route_employee_container);
		empContainer.removeAllViews();
		employeeViews = new ArrayList<View>();
		List<MobileEmployee> employees = route.getEmployees();
		LinearLayout empRow = null;
		for (int i = 0; i < employees.size(); i++) {
			// Even indexes start a new row that is added immediately, and odd indexes join it. For
			// 3 employees the rows are [0,1] and [2, filler].
			int column = i % 2;
			if (column == 0) {
				empRow = new LinearLayout(this);
				LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				empRow.setLayoutParams(rowLayoutParams);
			}
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout empViewContainer = (LinearLayout) vi.inflate(R.layout.jobinst_employee_view, root, false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					, 1.0f
					);
			empViewContainer.setLayoutParams(layoutParams);
			MobileEmployee employee = employees.get(i);
			empViewContainer.setTag(employee);

			ImageView employeeImage = (ImageView) empViewContainer.findViewById(R.id.jobinst_emp_image);
			ViewUtils.setBackgroundImage(this, employeeImage, employee.getPictureUrl());

			TextView empNameText = (TextView) empViewContainer.findViewById(R.id.jobinst_emp_name);
			empNameText.setText(employee.getName());

			if (canQuote) {
				// Single selection: everything is cleared, then the tapped view is selected.
				// selectedEmployeeId stays 0 until a tap, and claimRoute treats 0 as no choice.
				empViewContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deselect every view
						for (int j = 0; j < employeeViews.size(); j++) {
							employeeViews.get(j).setSelected(false);
						}
						// Now select the clicked view
						v.setSelected(true);
						MobileEmployee mobileEmployee = (MobileEmployee) v.getTag();
						selectedEmployeeId = mobileEmployee.getId();
					}
				});
			} else {
				((TextView) findViewById(R.id.assign_empl_title)).setText(getResources().getString(R.string.ifix_jobinst_title_employeeAssigned));
			}

			employeeViews.add(empViewContainer);
			if (empRow != null) {
				empRow.addView(empViewContainer);
			}
			if (column == 0) {
				empContainer.addView(empRow);
			}
		}
		// If odd number of child views, add a filler one
		if (employees.size() % 2 == 1) {
			LinearLayout invisible = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					1
					, 1.0f
					);
			invisible.setLayoutParams(layoutParams);
			if (empRow != null) {
				empRow.addView(invisible);
			}

		}
		if (route.getStatus() == RouteStatus.PENDING_APPROVAL) {
			ViewUtils.makeToast(this, getResources().getString(R.string.route_msg_waitingApproval));
		}

	}

	@Subscribe
	public void onSubscribe(ClaimRouteEvent claimMobileRoute) {
		// After a successful claim, the screen is redrawn from the returned route, which is then
		// stored under tab 1.
		if (claimMobileRoute.isSuccess()) {
			TelmeTiaProSQLiteHelper helper = TelmeTiaProSQLiteHelper.getInstance();
			MobileRoute responseRoute = claimMobileRoute.getMobileRoute();
			onDataLoaded(responseRoute);
			responseRoute.setTab(1);
			helper.addOrUpdateRoute(responseRoute);
		} else {
			state = STATE_LOADED;
			new GenericDialog(
					this,
					R.string.generic_error_title,
					R.string.login_error_network_message,
					null,
					R.string.ifix_jobinst_dialogConfirm,
					null).show();
		}
	}
	
	protected void claimRoute() {
		if (canQuote) {
			CheckBox dateChk = (CheckBox) findViewById(R.id.route_date_checkbox);
			boolean dateCanBeSet = dateChk.isChecked();
			View selectEmployee = findViewById(R.id.route_employee_container);
			// A claim needs the date checkbox checked and an employee chosen. Each missing item
			// shows a dialog and stops the claim.
			if (!dateCanBeSet) {
				new GenericDialog(
						this,
						R.string.ifix_jobinst_selectDateTitle,
						R.string.ifix_jobinst_selectDateBody,
						null,
						R.string.ifix_jobinst_dialogConfirm,
						null).show();
				dateChk.requestFocus();
				return;
			} else if (selectedEmployeeId <= 0) {
				new GenericDialog(
						this,
						R.string.ifix_jobinst_selectEmployeeTitle,
						R.string.ifix_jobinst_selectEmployeeBody,
						null,
						R.string.ifix_jobinst_dialogConfirm,
						null).show();
				selectEmployee.requestFocus();
				return;
			}
			state = STATE_SUBMITTING;
			NetworkBackendManager.getInstance().claimRoute(routeId, selectedEmployeeId);
		}
	}

	private String formatDate(MobileRoute route) {
		String whenFormated = "";
		try {
			String date = route.getWhenDate();
			String time = String.format(Locale.US, "%03d", route.getStartTime());
			// startTime is HHMM as an integer: 930 becomes "9:30" and 1430 becomes "14:30". If
			// formatting throws, the date text stays empty.
			time = new StringBuilder(time).insert(time.length() - 2, ":").toString();
			whenFormated = getResources().getString(R.string.route_dateformat, date, time);
			whenFormated += " (*)";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return whenFormated;
	}

	private String getEstDistanceStrFromDouble(double meters) {
		String distance = "";
		String unit = "km";

		DecimalFormat df = new DecimalFormat("#.##");
		// Distances above 1000 m show in km with up to two decimals, so 1534 gives "1.53".
		// Otherwise they show in metres, so 850.5 gives "850.5". This also sets the unit label as
		// a side effect.
		if (meters > 1000) {
			distance = df.format(meters / 1000);
		} else {
			unit = "m";
			distance = df.format(meters);
		}
		setText(R.id.distance_label, unit);
		return distance;
	}

	@Override
	protected boolean doRefresh() {
		state = STATE_LOADED;
		NetworkBackendManager.getInstance().loadRouteDetail(routeId);
		return true;
	}

	@Subscribe
	public void onMessageEvent(RouteDetailEvent routeDetailEvent) {
		if (routeDetailEvent.isSuccess()) {
			onDataLoaded(routeDetailEvent.getMobileRoute());
		} else {
			// If loading fails, confirming the error dialog closes the screen.
			new GenericDialog(
					this,
					R.string.generic_error_title,
					R.string.login_error_network_message,
					null,
					R.string.ifix_jobinst_dialogConfirm,
					new OnConfirmListener() {
						@Override
						public boolean onConfirm() {
							finish();
							return false;
						}
					}).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Every menu item acts as back.
		onBackPressed();
		return true;
	}
	
}
