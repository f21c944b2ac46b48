/*
 * Shows company visits as a dated list with pull-to-refresh, fed by a DashboardViewModel shared
 * with the host activity. Each visit list the view model emits is sorted so today's upcoming
 * visits lead, then flattened into date header strings and visits that the adapter draws. Row taps
 * come back through VisitHolder.VisitActions and are routed by whether the stored user already has
 * a selected visit. Views are bound in onCreateView before onViewCreated wires the adapter and
 * observers, and the host activity is cast to MainActivity for badges and navigation.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.commons.util.MarbStringUtils;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.RouteDetailActivity;
import com.brinono.iguanapro.adapter.VisitAdapter;
import com.brinono.iguanapro.adapter.decorators.CommonItemDecorator;
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel;
import com.brinono.iguanapro.db.TelmeTiaProSQLUtils;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.holder.VisitHolder;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.jobs.CurrentLocationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class VisitsFragment extends Fragment implements VisitHolder.VisitActions {

    private DashboardViewModel dashboardViewModel;

    @BindView(R.id.visit_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.lastUpdateTextView)
    TextView lastUpdateTextView;
    @BindView(R.id.noVisitsContainer)
    LinearLayout emptyVisitsLinearLayout;

    /**
     * Assigned at the start of onItemClick and read only by the helpers that click handling
     * reaches, so it is set before any toast uses it.
     */
    private Resources res;

    private List<CompanyVisit> visits = new ArrayList<>();
    /**
     * Holds String headers and CompanyVisit entries in display order, as built by
     * getItemsProcessed.
     */
    private List<Object> visitRows = new ArrayList<>();
    private VisitAdapter visitAdapter;

    public static VisitsFragment newInstance() {
        return new VisitsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visits_list, container, false);
        // Fills the @BindView fields from this view; setupView dereferences them, so this must run
        // before onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and views must exist before setupViewModel attaches observers that write to
        // them.
        setupView();
        setupViewModel();
    }

    private void setupView() {
        visitAdapter = new VisitAdapter(visitRows, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new CommonItemDecorator(12));
        recyclerView.setAdapter(visitAdapter);
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Stays visible until an emission carries at least one visit.
        emptyVisitsLinearLayout.setVisibility(View.VISIBLE);
    }

    private void setupViewModel() {
        // Scoped to the activity, so other fragments of that activity asking for
        // DashboardViewModel share this instance and its data.
        dashboardViewModel = ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);
        // Passes false here, while a swipe refresh passes true; both observers follow this
        // fragment's lifecycle.
        dashboardViewModel.getCompanyVisitResource(false).observe(this, this::companyVisitResourceObserver);
        dashboardViewModel.getCompanyVisitLastUpdate().observe(this, this::companyVisitLastUpdateObserver);
    }

    private void refresh() {
        // The returned value is dropped; the spinner is cleared only when an observed emission
        // reaches the SUCCESS or ERROR branch.
        dashboardViewModel.getCompanyVisitResource(true);
    }

    private void companyVisitLastUpdateObserver(String lastUpdateDate) {
        lastUpdateTextView.setText(getString(R.string.dashboard_updated, lastUpdateDate));
    }

    private void companyVisitResourceObserver(Resource<List<CompanyVisit>> visitListResource) {
        // LOADING only shows the spinner and keeps the current rows; SUCCESS and ERROR share one
        // branch, so an error that still carries data is rendered like a success.
        switch (visitListResource.getStatus()) {
            case LOADING:
                swipeRefreshLayout.setRefreshing(true);
                break;
            case SUCCESS:
            case ERROR:
                swipeRefreshLayout.setRefreshing(false);
                // Null data and an empty list are treated alike: rows are cleared and the
                // empty-state container shows.
                if (visitListResource.getData() != null && visitListResource.getData().size() > 0) {
                    emptyVisitsLinearLayout.setVisibility(View.GONE);
                    // visitRows is the list handed to VisitAdapter, so it is refilled in place
                    // and followed by notifyDataSetChanged.
                    visitRows.clear();
                    visits.clear();
                    visits.addAll(visitListResource.getData());
                    // Sorting must come first, because headers are inserted wherever the date
                    // changes between neighbouring visits.
                    sortItemsToProcess(visits);
                    visitRows.addAll(getItemsProcessed(visits));
                    visitAdapter.notifyDataSetChanged();
                    ((MainActivity)getActivity()).setupBottomTabBadges();
                } else {
                    visits.clear();
                    visitRows.clear();
                    visitAdapter.notifyDataSetChanged();
                    emptyVisitsLinearLayout.setVisibility(View.VISIBLE);
                }
        }
    }

    private void sortItemsToProcess(List<CompanyVisit> itemsToProcess) {
        // The user's last stored coordinates are the reference point for on-demand distance
        // ordering, read once per sort rather than per comparison.
        UserInfo userInfo = UserInfoDao.getInstance().get();
        Location locationFromGPS = new Location("");
        locationFromGPS.setLatitude(userInfo.getLastlat());
        locationFromGPS.setLongitude(userInfo.getLastLng());

        // Upcoming visits of today go first; among them on-demand jobs come first, nearest to the last known location
        Collections.sort(itemsToProcess, (companyVisit1, companyVisit2) -> {
            // Collections.sort is stable, so pairs comparing equal, including all visits not
            // upcoming today, keep the order the view model delivered.
            if (!TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit1)) {
                if (!TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit2)) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (!TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit2)) {
                return -1;
            } else {
                if (companyVisit1.isJobOnDemand() && companyVisit2.isJobOnDemand()) {
                    Location companyVisitLoc1 = new Location("");
                    companyVisitLoc1.setLatitude(companyVisit1.getLat());
                    companyVisitLoc1.setLongitude(companyVisit1.getLng());
                    float distanceTo1 = locationFromGPS.distanceTo(companyVisitLoc1);

                    Location companyVisitLoc2 = new Location("");
                    companyVisitLoc2.setLatitude(companyVisit2.getLat());
                    companyVisitLoc2.setLongitude(companyVisit2.getLng());
                    float distanceTo2 = locationFromGPS.distanceTo(companyVisitLoc2);

                    // Nearer goes first by the metre difference truncated toward zero: 300.2 m
                    // against 1500.7 m gives (int)(-1200.5) = -1200, so the first sorts ahead;
                    // distances under a metre apart compare equal.
                    return (int)(distanceTo1 - distanceTo2);

                } else if (companyVisit1.isJobOnDemand() && !companyVisit2.isJobOnDemand()) {
                    // An on-demand visit precedes one that is not; two non-on-demand upcoming
                    // visits keep their order.
                    return -1;

                } else if (!companyVisit1.isJobOnDemand() && companyVisit2.isJobOnDemand()) {
                    return 1;

                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Adds a String header each time a visit's date string differs from the previous visit's,
     * using the visit_today text for today. Dates D1, D1, D2 with D1 today give [today label, v1,
     * v2, D2, v3]; a date reappearing after another date gets a second header, since only
     * neighbours are compared.
     */
    private List<Object> getItemsProcessed(List<CompanyVisit> companyVisits) {
        List<Object> result = new ArrayList<>();
        String todayDateDdMmYyyyString = MarbStringUtils.dayDateToStrDdMmYyyy(new Date());
        String recentDateDdMmYyyyString = "";

        for (CompanyVisit companyVisit : companyVisits) {
            String currentDateDdMmYyyyString = MarbStringUtils.dayDateToStrDdMmYyyy(companyVisit.getWhenDdMmYyyy());
            if (!recentDateDdMmYyyyString.equals(currentDateDdMmYyyyString)) {
                recentDateDdMmYyyyString = currentDateDdMmYyyyString;
                if (currentDateDdMmYyyyString.equals(todayDateDdMmYyyyString)) {
                    result.add(getContext().getResources().getString(R.string.visit_today));
                } else {
                    result.add(currentDateDdMmYyyyString);
                }
            }
            result.add(companyVisit);
        }
        return result;
    }

    @Override
    public void onItemClick(CompanyVisit companyVisit) {
        res = getActivity().getResources();
        CurrentLocationJob.startNow();
        UserInfo userInfo = UserInfoDao.getInstance().get();
        // Three cases: no visit selected yet, the tapped visit is the selected one, or another
        // visit is selected, which refuses the tap with that job's code or, if the selection is
        // not found by id, starts navigation with id 0.
        if (!userInfo.hasVisitSelected()) {
            processVisitUnselected(companyVisit);
        } else if (companyVisit.isSelected(userInfo.getSelectedVisitId())) {
            processVisitSelected(companyVisit);
        } else {
            checkHasVisitSelected();
        }
    }

    @Override
    public void onRouteClick(long routeId) {
        Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
        intent.putExtra("routeId", routeId);
        getActivity().startActivity(intent);
    }

    private void checkHasVisitSelected() {
        CompanyVisit selectedCompanyVisit = TelmeTiaProSQLiteHelper.getInstance()
                .getCompanyVisitById(UserInfoDao.getInstance().get().getSelectedVisitId());
        if (selectedCompanyVisit != null) {
            Toast.makeText(getActivity(), res.getString(R.string.selected_job_number, selectedCompanyVisit.getJobCode()), Toast.LENGTH_SHORT).show();
        } else {
            startNextUnselectedVisit();
        }
    }

    private void processVisitSelected(CompanyVisit companyVisit) {
        // Opens drawer item 2 when the visit is upcoming today, or is from yesterday with its pro
        // notification at one of the four listed arrival moments; otherwise only
        // job_not_for_next_visit is shown.
        if ((companyVisit.isFromYesterday() && (companyVisit.getProNotif().equals(ArrivalMoment.ARRIVING.name())
                || companyVisit.getProNotif().equals(ArrivalMoment.ARRIVED.name())
                || companyVisit.getProNotif().equals(ArrivalMoment.VISIT_STARTED.name())
                || companyVisit.getProNotif().equals(ArrivalMoment.JOB_STARTED.name()))
                || TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit))) {
            ((MainActivity) getActivity()).selectDrawerItem(2);
        } else {
            Toast.makeText(getActivity(),
                    res.getString(R.string.job_not_for_next_visit), Toast.LENGTH_SHORT).show();
        }
    }

    private void processVisitUnselected(CompanyVisit companyVisit) {
        // Only an upcoming visit of today becomes the next visit; other taps get a message or the
        // job details screen.
        if (TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit)) {
            startNextSelectedVisit(companyVisit.getId());
        } else {
            showMessageForVisit(companyVisit);
        }
    }

    private void startNextSelectedVisit(long nextVisitId) {
        // Both extras are written onto the host activity's own intent before the menu switch, so
        // they remain there afterwards.
        getActivity().getIntent().putExtra("visitId", nextVisitId);
        getActivity().getIntent().putExtra("next_visit", true);
        ((MainActivity) getActivity()).selectMenuItem(2);
    }

    private void startNextUnselectedVisit() {
        startNextSelectedVisit(0l);
    }

    private void showMessageForVisit(CompanyVisit companyVisit) {
        // Checked in order: a visit not dated today is refused; a today visit whose pro
        // notification is NOT_AT_HOME opens job details for its job with request code 1012;
        // anything else gets job_not_for_next_visit.
        if (!DateUtils.isSameDay(companyVisit.getWhenDdMmYyyy(), new Date())) {
            Toast.makeText(getActivity(), res.getString(R.string.job_not_for_today), Toast.LENGTH_SHORT).show();
        } else if (ArrivalMoment.NOT_AT_HOME.toString().equals(companyVisit.getProNotif())) {
            JobDetailsActivity.Companion.startForResult(this, companyVisit.getJobId(), 1012);
        } else {
            Toast.makeText(getActivity(), res.getString(R.string.job_not_for_next_visit), Toast.LENGTH_SHORT).show();
        }
    }
}
