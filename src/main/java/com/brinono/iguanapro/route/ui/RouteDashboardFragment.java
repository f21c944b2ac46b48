/*
 * Shows the route dashboard as two tabs, unassigned and claimed routes, in a ViewPager and reacts
 * to the dashboard resource of the shared RouteViewModel. onStart asks the view model to reload
 * and passes it the connection state. The observer shows a loading dialog while loading. On
 * success or error it updates the tab counters and the starting tab, and on error it also shows a
 * dialog chosen by the numeric error code. A "stab" intent extra picks the starting tab and is
 * removed once applied.
 */
package com.brinono.iguanapro.route.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.adapter.TabsRoutePagerAdapter;
import com.brinono.iguanapro.exception.MobileError;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.route.viewmodel.RouteViewModel;
import com.brinono.iguanapro.ui.dialog.GenericDialog;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class RouteDashboardFragment extends Fragment {
    @BindView(R.id.tab_layout_routes)
    TabLayout tabLayout;
    @BindView(R.id.tabPager)
    ViewPager viewPager;

    private LoadingDialog loadingDialog;
    private RouteViewModel routeViewModel;
    private TabsRoutePagerAdapter tabsRouteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoping to getActivity() shares one RouteViewModel with every fragment that obtains it
        // from the same activity, including RoutesFragment.
        routeViewModel = ViewModelProviders.of(getActivity()).get(RouteViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Integer tab;
        final Bundle bundle;
        View rootView = inflater.inflate(R.layout.fragment_route_dashboard, container, false);
        ButterKnife.bind(this, rootView);
        tabsRouteAdapter = new TabsRoutePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsRouteAdapter);
        tabLayout.setupWithViewPager(viewPager);
        bundle = getActivity().getIntent().getExtras();
        tab = 0;
        List<KeyValuePair<String, List<Integer>>> tabs = new ArrayList<>();
        tabs.add(new KeyValuePair<>(getString(R.string.tab_unassigned_routes), new ArrayList<>()));
        tabs.add(new KeyValuePair<>(getString(R.string.tab_claimed_routes), new ArrayList<>()));
        tabsRouteAdapter.notifyDataSetChanged();
        if (bundle != null) {
            // getInt returns 0 when "stab" is absent, which leaves the first tab selected.
            tab = bundle.getInt("stab");
        }
        // Only a positive index moves the pager, because 0 is already the current page.
        if (tab > 0) {
            viewPager.setCurrentItem(tab);
        }

        loadingDialog = new LoadingDialog(getActivity());

        // Create the observer which updates the UI.
        routeViewModel
                .getRouteDashboardResource()
                .observe(this, resource -> {
                    // A null value is ignored.
                    if (resource != null) {
                        switch (resource.getStatus()) {
                            case LOADING:
                                loadingDialog.show();
                                break;
                            case SUCCESS:
                                // The snackbar appears only while the view exists, since getView()
                                // is null before the view is created and after it is destroyed.
                                loadDashboard(resource);

                                if (getView() != null) {
                                    Snackbar.make(getView(), R.string.dashboard_route_updated,
                                            BaseTransientBottomBar.LENGTH_SHORT).show();
                                }

                                loadingDialog.hide();
                                break;
                            case ERROR:
                                // On error the data is the dashboard stored locally, so the
                                // counters are still refreshed from it.
                                loadDashboard(resource);

                                // The message carries a numeric error code; anything else falls back to -1
                                if (resource.getMessage() != null && !resource.getMessage().isEmpty()) {
                                    try {
                                        // A null or empty message shows no dialog at all; for
                                        // example "401" reaches onError as 401, and the uow value
                                        // goes into the errorMessage parameter.
                                        onError(Integer.valueOf(resource.getMessage()), resource.getUow());
                                    } catch (Exception e) {
                                        onError(-1, resource.getUow());
                                    }
                                }
                                loadingDialog.hide();
                                break;
                        }
                    }
                });
        return rootView;
    }

    /**
     * Sets the static tab counters from the two list sizes, then applies a pending "stab" tab
     * once; the extra is removed from the intent so that later updates do not jump back to that
     * tab.
     */
    private void loadDashboard(Resource<RouteDashboard> resource) {

        if (resource.getData() != null) {
            TabsRoutePagerAdapter.setCounterJobs(new int[]{
                    resource.getData().getUnassignedRoutes().size(),
                    resource.getData().getClaimedRoutes().size()
            });
        }

        int tab = 0;
        Bundle bundle = getActivity().getIntent().getExtras();
        bundle = getActivity().getIntent().getExtras();
        tab = 0;
        if (bundle != null) {
            tab = bundle.getInt("stab");
        }
        getActivity().getIntent().removeExtra("stab");
        if (tab > 0) {
            setTab(tab);
        }
        tabsRouteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the data; the connection flag
        // makes the repository use the network or the local database.
        routeViewModel.getRouteDashboard(AndroidUtils.isConnected(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Finds the pager through the activity's view hierarchy, so this works only while the
     * fragment's layout is attached.
     */
    public void setTab(int tab) {
        tabsRouteAdapter.notifyDataSetChanged();
        ViewPager pager = getActivity().findViewById(R.id.tabPager);
        pager.setCurrentItem(tab);
        tabsRouteAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the dialog texts by code: bad authentication and a suspended company share the
     * suspended title and message, registration in progress gets the incomplete-company texts, and
     * any other code gets the no-connection message with an OK title.
     */
    private void onError(int responseCode, String errorMessage) {

        try {
            OnConfirmListener onClickListener = null;
            int strId = R.string.dialog_no_connection_dashboard;
            int titleRes = R.string.generic_text_ok;
            if (MobileError.BAD_AUTHENTICATION.getCode() == responseCode
                    || MobileError.USER_COMPANY_SUSPENDED.getCode() == responseCode) {
                titleRes = R.string.login_error_company_suspended_title;
                strId = R.string.login_error_company_suspended_message;
            } else if (MobileError.USER_COMPANY_REGISTRATION_PROCESS.getCode() == responseCode) {
                titleRes = R.string.error_company_incomplete_title;
                strId = R.string.error_company_incomplete_message;
            }

            GenericDialog genericDialog = new GenericDialog(this.getContext(),
                    GenericDialog.SeverityLevel.WARN,
                    titleRes,
                    strId,
                    errorMessage,
                    R.string.generic_text_ok,
                    onClickListener);
            genericDialog.setModal();
            genericDialog.show();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
    }
}
