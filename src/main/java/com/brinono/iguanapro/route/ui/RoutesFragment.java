/*
 * Lists the routes of one tab, unassigned or claimed as chosen by the "route_index" argument, in a
 * RecyclerView. It observes the dashboard resource of the activity-scoped RouteViewModel; on
 * success or error it refills the routes list it passed to the adapter, then switches between the
 * list and an empty-state view. A tap opens the route detail screen or an external directions
 * link, and recycled rows have their map cleared.
 */
package com.brinono.iguanapro.route.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.RouteDetailActivity;
import com.brinono.iguanapro.adapter.RoutesAdapter;
import com.brinono.iguanapro.adapter.TabsRoutePagerAdapter;
import com.brinono.iguanapro.adapter.decorators.CommonItemDecorator;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.holder.RouteViewHolder;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.model.UserType;
import com.brinono.iguanapro.route.viewmodel.RouteViewModel;
import com.brinono.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class RoutesFragment extends Fragment implements RouteViewHolder.RouteActions{

    /**
     * Chooses which list this page shows: a match with TabsRoutePagerAdapter.UNASSIGNED_ROUTES
     * means unassigned, and any other value means claimed.
     */
    private int routeListIndex;

    @BindView(R.id.routesRecyclerView)
    RecyclerView routesRecyclerView;
    @BindView(R.id.noRoutesLinearLayout)
    LinearLayout noRoutesLinearLayout;
    @BindView(R.id.noRoutesTextView)
    TextView noRoutesTextView;

    /**
     * Created in the constructor and afterwards only cleared and refilled, so this field keeps the
     * same list object.
     */
    private List<MobileRoute> routes;
    private RoutesAdapter routesAdapter;

    private RouteViewModel routeViewModel;

    public RoutesFragment() {
        routes = new ArrayList<>();
    }

    /**
     * The bundle should carry "route_index"; without arguments processArguments registers no
     * observer and the list stays empty.
     */
    public static RoutesFragment newInstance(Bundle bundle) {
        RoutesFragment fragment = new RoutesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_routes_list, container, false);
        ButterKnife.bind(this, rootView);

        // Scoping to the activity gives the same view model as RouteDashboardFragment, so both see
        // every dashboard update.
        routeViewModel = ViewModelProviders.of(getActivity()).get(RouteViewModel.class);

        this.routesAdapter = new RoutesAdapter(routes, this.getContext(), this);
        this.routesRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.routesRecyclerView.addItemDecoration(new CommonItemDecorator(12));

        this.routesRecyclerView.setAdapter(this.routesAdapter);

        // Setup on view creation.
        processArguments();

        return rootView;
    }

    /**
     * Reads and process the arguments passed
     */
    private void processArguments() {
        if (getArguments() != null) {
            // A missing key reads as 0.
            this.routeListIndex = getArguments().getInt("route_index");

            // Create the observer which updates the UI.
            routeViewModel
                    .getRouteDashboardResource()
                    .observe(this, resource -> {
                        if (resource != null) {
                            switch (resource.getStatus()) {
                                // LOADING is ignored, so the current list stays until new data
                                // arrives; on ERROR the data is the copy from the local database.
                                case ERROR:
                                    loadRouteDashboardData(resource);
                                    break;
                                case SUCCESS:
                                    loadRouteDashboardData(resource);
                                    break;
                            }
                        }
                    });
        }
    }

    private void loadRouteDashboardData(Resource<RouteDashboard> resource) {
        if (resource.getData() != null) {
            // Clearing before refilling stops repeated updates from duplicating routes; with null
            // data the old list is kept.
            this.routes.clear();

            if (routeListIndex == TabsRoutePagerAdapter.UNASSIGNED_ROUTES) {
                this.routes.addAll(resource.getData().getUnassignedRoutes());
            } else {
                this.routes.addAll(resource.getData().getClaimedRoutes());
            }
            setupAdapter();
            this.routesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the ids of the shown routes under "routes_bottom_tab_badges"; an empty list writes
     * nothing, so ids stored earlier stay in place.
     */
    private void trackingRoutes(List<MobileRoute> routes) {
        List<String> ids = new ArrayList<>();
        for (MobileRoute route : routes) {
            ids.add(String.valueOf(route.getId()));
        }
        if (ids.size() > 0) {
            PreferenceUtils pref = new PreferenceUtils();
            pref.setJson("routes_bottom_tab_badges", ids);
        }
    }

    private void setupAdapter() {

        // With no routes the empty-state view replaces the list; employees on the unassigned tab
        // get a specific text, and for everyone else the text is left unchanged.
        if (routes.size() == 0) {
            noRoutesLinearLayout.setVisibility(View.VISIBLE);
            routesRecyclerView.setVisibility(View.GONE);

            UserType userType = UserInfoDao.getInstance().get().getUserType();
            if (userType.equals(UserType.COMPANY_EMPLOYEE)
                    && routeListIndex == TabsRoutePagerAdapter.UNASSIGNED_ROUTES) {
                noRoutesTextView.setText(R.string.employee_no_routes);
            }

        } else {
            trackingRoutes(routes);
            noRoutesLinearLayout.setVisibility(View.GONE);
            routesRecyclerView.setVisibility(View.VISIBLE);
            // Set on every non-empty load; each call replaces the previous listener.
            routesRecyclerView.setRecyclerListener(recyclerListener);
        }
    }

    /**
     * Runs when a row is recycled; it casts every holder to RouteViewHolder, clears its map and
     * sets MAP_TYPE_NONE so a reused row stops drawing the previous route's map.
     */
    private RecyclerView.RecyclerListener recyclerListener = holder -> {
        RouteViewHolder viewHolder = (RouteViewHolder) holder;
        GoogleMap map = viewHolder.getMap();
        map.clear();
        map.setMapType(GoogleMap.MAP_TYPE_NONE);
    };

    /*******************************************************************
     * Actions
     ******************************************************************/
    @Override
    public void onItemClick(MobileRoute route) {
        Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
        // Passes the route id to RouteDetailActivity as the "routeId" extra.
        intent.putExtra("routeId", route.getId());
        startActivity(intent);
    }

    @Override
    public void onMapClick(MobileRoute route) {
        // The view model builds the directions URL, and ACTION_VIEW lets the system pick an app to
        // open it.
        startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(routeViewModel.getGoogleMapDirectionLink(route))
                )
        );
    }
}
