/*
 * Fetches the route dashboard from the backend and mirrors it into the local route table. onRunJob
 * registers the job on the event bus, starts the network request and returns SUCCESS at once. The
 * reply arrives later as a RouteDashboardEvent in onMessageEvent, which unregisters the job. It
 * then hands the database rewrite to a single-thread executor shared by all instances, so rewrites
 * from overlapping runs execute one after another.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.events.RouteDashboardEvent;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class GetRouteDashboardJob extends Job {

    public static final String TAG = "get_route_dashboard_job";
    /**
     * Static monitor held only while a rewrite is being submitted.
     */
    private static final Boolean LOCK = true;
    /**
     * A single thread for the whole process, so route deletes and inserts from different job
     * instances never interleave.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        // Registration comes before the request so that a fast reply is not missed.
        EventBusUtils.register(this);
        NetworkBackendManager.getInstance().getRouteDashboard();
        return Result.SUCCESS;
    }

    /**
     * The job runs every 180 minutes with a 40-minute flex, and needs a connected network.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(GetRouteDashboardJob.TAG)
                .setPeriodic(
                        TimeUnit.MINUTES.toMillis(180),
                        TimeUnit.MINUTES.toMillis(40))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    /**
     * Unlike scheduleJob, this does not set setUpdateCurrent, so the request is added next to a
     * pending periodic request with the same tag instead of replacing it.
     */
    public static void startNow() {
        new JobRequest.Builder(GetRouteDashboardJob.TAG)
                .startNow()
                .build()
                .schedule();
    }

    /**
     * Failed events leave stored routes untouched. On success, all routes are deleted and then
     * re-added on a shared background thread, unassigned routes first and then claimed routes. The lock is
     * released once the task is submitted, so the delete and insert run outside it.
     */
    @Subscribe
    public void onMessageEvent(RouteDashboardEvent event) {
        // Unregistering first means each job instance handles at most one event, whether it
        // reports success or failure.
        EventBusUtils.unregister(this);
        if (event.isSuccess()) {
            synchronized (LOCK) {
                EXECUTOR.submit(() -> {
                    RouteDashboard routeDashboard = event.getRouteDashboard();
                    TelmeTiaProSQLiteHelper sqLiteDB = TelmeTiaProSQLiteHelper.getInstance();
                    sqLiteDB.deleteAllRoutes();
                    List<MobileRoute> routes = new ArrayList<>();
                    routes.addAll(routeDashboard.getUnassignedRoutes());
                    routes.addAll(routeDashboard.getClaimedRoutes());
                    sqLiteDB.addRouteList(routes);
                });
            }
        }
    }
}
