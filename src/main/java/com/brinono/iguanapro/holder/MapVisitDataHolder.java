/*
 * Holds one visit's location and travel figures for a map row and can fill them in the background.
 * The Context constructor runs init, which either requests a distance matrix for the stored
 * coordinates at once, or first geocodes the visit address, saves the coordinates it finds, and
 * then requests the matrix. Matrix results are not stored here; they go out as a
 * DistanceMatrixEvent on the default EventBus. The UpcomingVisit constructor copies ready-made
 * distance, duration and time values and starts no thread. visitLatLng and exactLoc can be
 * rewritten by the geocoding thread while other threads read them.
 */
package com.brinono.iguanapro.holder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.dashboard.entities.UpcomingVisit;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.DistanceMatrixEvent;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.LatLng;
import com.brinono.util.CrashlyticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class MapVisitDataHolder {

    protected CompanyVisit visitItem;
    /**
     * Volatile because the geocoding task replaces it from a background thread after construction.
     */
    protected volatile LatLng visitLatLng = null;
    protected TelmeTiaProSQLiteHelper db;
    protected volatile boolean exactLoc;
    protected String routeJson;
    protected int estTimeSec;

    private String distanceText;
    private String durationText;

    public MapVisitDataHolder(CompanyVisit companyVisit, Context contx) {
        visitItem = companyVisit;
        db = TelmeTiaProSQLiteHelper.getInstance();
        visitLatLng = new LatLng(companyVisit.getLat(), companyVisit.getLng());

        init(contx);
    }

    /**
     * Builds the holder from a visit that already has distance and duration figures, so unlike the
     * other constructor it never geocodes or starts a thread.
     */
    public MapVisitDataHolder(UpcomingVisit uv) {
        this.visitItem = uv.getCompanyVisit();
        this.db = TelmeTiaProSQLiteHelper.getInstance();

        this.distanceText = uv.getDistance();
        this.estTimeSec = uv.getEstTimeSec();
        this.durationText = uv.getDuration();
        this.visitLatLng = new LatLng(uv.getCompanyVisit().getLat(), uv.getCompanyVisit().getLng());

        // Exact only when the visit is flagged as having coordinates and neither value is zero: a
        // flagged visit at (0, -58.4) is not exact.
        this.exactLoc = uv.getCompanyVisit().isJobWithCoord() && uv.getCompanyVisit().getLat() != 0 && uv.getCompanyVisit().getLng() != 0;
    }

    protected void init(Context contx) {
        // Starts as true; only the geocoding branch below can later set it to false.
        exactLoc = true;
        visitLatLng = new LatLng(visitItem.getLat(), visitItem.getLng());

        // With usable coordinates, geocoding is skipped and the distance request runs on a new
        // single-thread executor, off the calling thread.
        if (visitItem.isJobWithCoord() && visitItem.getLat() != 0 && visitItem.getLng() != 0)
            Executors.newSingleThreadExecutor().submit(() -> postDistanceMatrix(visitItem.getLat(), visitItem.getLng(), contx));
        else {
            // Only the first address line is geocoded, joined with the city parent name: "Av
            // 1\nFloor 2" in city parent "Town" becomes "Av 1, Town".
            final StringBuilder addressFirstLine = new StringBuilder(visitItem.getAddress());
            try {
                int newline = visitItem.getAddress().indexOf("\n");
                if (newline >= 0) {
                    addressFirstLine.setLength(0);
                    addressFirstLine.append(visitItem.getAddress().substring(0, newline));
                }
            } catch (Exception e) {
                CrashlyticsUtils.logExceptionWithExtraInfo(e);
            }

            // The task's return value replaces the field when the task finishes, so readers see
            // true until then.
            Executors.newSingleThreadExecutor().submit(() -> exactLoc = getLatLongFromVisitAddress(addressFirstLine + ", " + visitItem.getCityParentName(), contx));
        }

    }

    /**
     * Uses the user's last stored position as the single origin and the visit as the single
     * destination. It fetches the matrix on the current thread and posts the result tagged with
     * the visit id, so subscribers can match it to this visit.
     */
    private void postDistanceMatrix(double visitLat, double visitLng, Context contx) {
        LatLng userPosition = new LatLng(UserInfoDao.getInstance().get().getLastlat(), UserInfoDao.getInstance().get().getLastLng());
        List<LatLng> userList = new ArrayList<>();
        userList.add(userPosition);
        LatLng visitPosition = new LatLng(visitLat, visitLng);
        List<LatLng> visitPosList = new ArrayList<>();
        visitPosList.add(visitPosition);

        EventBus.getDefault().post(new DistanceMatrixEvent(visitItem.getId(), TelmeTiaProApplication.trackPositionDistanceDataSource.getDistanceMatrix(contx, userList, visitPosList)));
    }

    /**
     * Runs on the executor thread. It asks the Geocoder for up to five matches and keeps only the
     * first, then updates visitLatLng, marks and persists the coordinates on the visit, and
     * requests the distance matrix. Returns false when there is no match or the lookup throws.
     */
    private boolean getLatLongFromVisitAddress(String visitAddress, Context contx) {
        // Shadows the field; init's task copies the returned value into the field.
        boolean exactLoc = true;
        try {
            Geocoder coder = new Geocoder(contx);
            List<Address> address;

            address = coder.getFromLocationName(visitAddress, 5);
            if (address == null || address.size() <= 0) {
                exactLoc = false;
            } else {
                Address location = address.get(0);
                visitLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                // Once the address was geocoded, a failure while saving still counts as an exact location
                try {
                    visitItem.setLat(visitLatLng.getLat());
                    visitItem.setLng(visitLatLng.getLng());
                    visitItem.setJobWithCoord(true);
                    db.addOrUpdateCompanyVisit(visitItem);
                    postDistanceMatrix(location.getLatitude(), location.getLongitude(), contx);
                } catch (Exception e) {
                    Log.e("GETLATLONG", e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("GETLATLONG", e.getMessage());
            exactLoc = false;
        }
        return exactLoc;
    }

    public String getRouteJson() {
        return routeJson;
    }

    public void setRouteJson(String routeJson) {
        this.routeJson = routeJson;
    }

    public boolean isExactLoc() {
        return exactLoc;
    }

    public void setExactLoc(boolean exactLoc) {
        this.exactLoc = exactLoc;
    }

    public CompanyVisit getVisitItem() {
        return visitItem;
    }

    public void setVisitItem(CompanyVisit visitItem) {
        this.visitItem = visitItem;
    }

    public LatLng getVisitLatLng() {
        return visitLatLng;
    }

    public void setVisitLatLng(LatLng visitLatLng) {
        this.visitLatLng = visitLatLng;
    }

    public int getEstTimeSec() {
        return estTimeSec;
    }

    public void setEstTimeSec(int estTimeSec) {
        this.estTimeSec = estTimeSec;
    }

    public void setDurationText(String duration) {
        this.durationText = duration;
    }

    public void setDistanceText(String distance) {
        this.distanceText = distance;
    }

    public String getDistance() {
        return distanceText;
    }

    public String getDuration() {
        return durationText;
    }
}
