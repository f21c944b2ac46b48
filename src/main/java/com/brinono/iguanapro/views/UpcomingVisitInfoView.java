/*
 * Card for one upcoming visit that shows job title, client, address, time window, route stop and
 * description, next to a Google map with the visit and the user's last stored position.
 * initializateMapData starts the asynchronous map load and then fills the texts. setMapData draws
 * the map only if the callback has already stored a GoogleMap, and the callback itself calls
 * setMapLocation, so whichever runs second does the drawing. setMapLocation also stores the visit
 * position that the map click handler later reads for navigation. setRouteBetweenPoints separately
 * parses a directions JSON to draw a polyline and fill in distance and time.
 */
package com.brinono.iguanapro.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.holder.MapVisitDataHolder;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.util.AndroidUtils;
import com.brinono.util.GoogleMapsUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingVisitInfoView extends LinearLayout {

    @BindView(R.id.row_map) MapView mapView;
    @BindView(R.id.job_title) TextView jobTitleTv;
    @BindView(R.id.client_name) TextView clientName;
    @BindView(R.id.client_address) TextView clientAddress;
    @BindView(R.id.distance) TextView distanceTv;
    @BindView(R.id.estimatedTime) TextView estTimeTv;
    @BindView(R.id.aprox_loc) TextView aproxLocTv;
    @BindView(R.id.when) TextView whenTv;
    @BindView(R.id.route_tv) TextView routeTv;
    @BindView(R.id.job_description) TextView jobDescriptionTv;
    @BindView(R.id.visit_info_layout) RelativeLayout visitInfoLayout;

    /**
     * Assigned only inside the getMapAsync callback, so it stays null until then, and also when
     * the map view was not visible at initialisation.
     */
    private GoogleMap map;
    private Resources resources;
    /**
     * Visit position from the latest setMapLocation that actually drew; the click listener reads
     * it when the click happens, not when the listener is attached.
     */
    private LatLng proLatLngToGoogleMap;


    public UpcomingVisitInfoView(Context context) {
        super(context);
        init();
    }

    public UpcomingVisitInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpcomingVisitInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resources are cached before inflating because getTimeText and setMapLocation read them on
     * every update.
     */
    private void init() {
        resources = getContext().getResources();
        View view = inflate(getContext(), R.layout.view_upcoming_visit_info, this);
        ButterKnife.bind(this, view);
    }

    /**
     * The map is requested first, but because the callback arrives later, setMapData here normally
     * finds map null and only fills the texts; the callback then draws the map.
     */
    public void initializateMapData(MapVisitDataHolder mapDataHolder,
                                    boolean shouldDrawRoute) {
        initializeMapView(mapDataHolder, shouldDrawRoute);
        setMapData(mapDataHolder);
    }

    public MapView getMapView() {
        return mapView;
    }

    private void initializeMapView(MapVisitDataHolder mapDataHolder,
                                   boolean shouldDrawRoute) {
        // A hidden map view is never created, so map stays null and every map step is skipped.
        // onCreate gets null because no saved state is kept.
        if (mapView != null && mapView.getVisibility() == View.VISIBLE) {
            mapView.onCreate(null);
            mapView.getMapAsync(googleMap -> {
                MapsInitializer.initialize(getContext());
                map = googleMap;
                setMapLocation(mapDataHolder);
                // Click-to-navigate is wired only when setMapLocation has stored a position and
                // the caller asked for a route; otherwise clicks on the map view are turned off.
                if (proLatLngToGoogleMap != null && shouldDrawRoute) {
                    googleMap.setOnMapClickListener(latLng -> {
                        // LatLng prints as "lat/lng: (a,b)", so removing the prefix and the
                        // parentheses leaves "a,b"; for example "lat/lng: (19.4,-99.1)" becomes
                        // "19.4,-99.1", which becomes the q value of the google.navigation uri.
                        String googleMapsUri = String.valueOf(proLatLngToGoogleMap).replace("(", "").replace(")", "").replace("lat/lng: ", "");
                        Uri navigation = Uri.parse(String.format("google.navigation:q=%s", googleMapsUri));
                        Intent navIntent = new Intent(Intent.ACTION_VIEW, navigation);
                        // The package restriction means only the Google Maps app can receive this
                        // intent.
                        navIntent.setPackage("com.google.android.apps.maps");
                        getContext().startActivity(navIntent);
                    });
                } else {
                    //just to denied click event on map view
                    mapView.setClickable(false);
                }
            });
        }
    }

    public void setMapData(MapVisitDataHolder mapDataHolder) {
        CompanyVisit upcomingVisit = mapDataHolder.getVisitItem();
        // Update UI
        String clientNameAux = upcomingVisit.getCustomerName();
        String location = upcomingVisit.getAddress();
        // With job code 42 and title "Roof" this gives "#42 - Roof".
        String title = "#" +
                       upcomingVisit.getJobCode() +
                       " - " +
                       upcomingVisit.getJobTitle();
        String whenTime = getTimeText(upcomingVisit);

        clientName.setText(clientNameAux);
        clientAddress.setText(location);
        jobTitleTv.setText(title);
        //set date when taken from job

        whenTv.setText(whenTime);
        // The CompanyVisit is kept as the tag of whenTv, so it can be read back from that view
        // with getTag.
        whenTv.setTag(upcomingVisit);
        // Update if job is a route
        if (upcomingVisit.isJobIsRoute()) {
            // A route visit shows its stop number and route id through the route_visit string; any
            // other visit hides the route line completely.
            String routeInfo = resources.getString(R.string.route_visit, upcomingVisit.getStopNumber(),
                    upcomingVisit.getRouteId());
            routeTv.setVisibility(VISIBLE);
            routeTv.setText(routeInfo);
        } else {
            routeTv.setVisibility(GONE);
        }

        // Before the map callback has run, the map, distance and duration are left untouched here;
        // setMapLocation sets distance and duration again whenever it draws.
        if (map != null) {
            setMapLocation(mapDataHolder);
            if (mapDataHolder.getDistance() != null) {
                distanceTv.setText(mapDataHolder.getDistance());
            }

            if (mapDataHolder.getDuration() != null) {
                estTimeTv.setText(mapDataHolder.getDuration());
            }
        }

        jobDescriptionTv.setText(upcomingVisit.getJobDescription());
        // The click listener that opens job details is attached only when the stored user has a
        // selected visit id above zero; when the id is zero or below, a listener from an earlier
        // call is left in place.
        if (UserInfoDao.getInstance().get().getSelectedVisitId() > 0) {
            visitInfoLayout.setOnClickListener(v -> {
                JobDetailsActivity.Companion.start(getContext(), upcomingVisit.getJobId());
            });
        }
    }

    /**
     * Expects map to be non-null; both callers make sure of that. When shouldSearchAndShowMap
     * returns false, nothing changes: the old drawing stays and proLatLngToGoogleMap keeps its
     * previous value.
     */
    public void setMapLocation(MapVisitDataHolder mapData) {

        if (AndroidUtils.shouldSearchAndShowMap(getContext().getApplicationContext())) {
            // Clearing first stops markers and circles from piling up when the location is set
            // again for a new visit.
            map.clear();

            if (mapData.isExactLoc()) {
                aproxLocTv.setVisibility(GONE);
            } else {
                aproxLocTv.setVisibility(VISIBLE);
            }
            Bitmap marker_pro = BitmapFactory.decodeResource(resources,
                    R.drawable.marker_rounded_red);
            Bitmap visitMarker = BitmapFactory.decodeResource(resources, R.drawable.marker_rounded_blue);
            LatLng proLocation = new LatLng(mapData.getVisitLatLng().getLat(), mapData.getVisitLatLng().getLng());
            proLatLngToGoogleMap = proLocation;
            // An approximate location gets a 600 m circle instead of a pin, together with the
            // approximate-location note shown above.
            if (!mapData.isExactLoc()) {
                CircleOptions circle = new CircleOptions();
                circle.center(proLocation);
                circle.radius(600d);//radius is in meters
                circle.strokeColor(Color.BLUE);
                circle.strokeWidth(1f);
                circle.fillColor(Color.parseColor("#500084d3"));
                map.addCircle(circle);
            } else {
                map.addMarker(new MarkerOptions()
                        .position(proLocation)
                        .icon(BitmapDescriptorFactory.fromBitmap(visitMarker)));
            }

            // The user's last stored latitude and longitude mark the second point, drawn with the
            // red marker.
            UserInfo userInfo = UserInfoDao.getInstance().get();
            LatLng myPosition = new LatLng(userInfo.getLastlat(), userInfo.getLastLng());
            map.addMarker(new MarkerOptions().position(myPosition).icon(BitmapDescriptorFactory.fromBitmap(marker_pro)));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            if (mapData.getDistance() != null) {
                distanceTv.setText(mapData.getDistance());
            }

            if (mapData.getDuration() != null) {
                estTimeTv.setText(mapData.getDuration());
            }

            // The camera fits both points with 20 px of padding and then zooms out one level,
            // which leaves a margin around the markers.
            LatLngBounds bounds = new LatLngBounds.Builder().include(proLocation).include(myPosition).build();
            map.getUiSettings().setMapToolbarEnabled(false);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            map.moveCamera(CameraUpdateFactory.zoomOut());
        }

    }

    /**
     * Reads the first entry of "routes": its overview_polyline points are decoded by
     * GoogleMapsUtils.decodePoly and drawn on the map passed in (not the field), and its first leg
     * supplies the distance and duration texts plus the numeric duration value for setEstTimeSec.
     * An empty routes array changes nothing. Bad JSON or a missing key is caught and printed, and
     * any steps done before the failure, such as an already drawn polyline, stay.
     */
    public void setRouteBetweenPoints(GoogleMap map, MapVisitDataHolder mapData) {
        JSONObject response;
        try {
            response = new JSONObject(mapData.getRouteJson());

            JSONArray routeArray = response.getJSONArray("routes");
            if (routeArray.length() > 0) {
                JSONObject routes = routeArray.getJSONObject(0);
                JSONObject overviewPolyLines = routes.getJSONObject("overview_polyline");
                String encodedString = overviewPolyLines.getString("points");
                List<LatLng> list = GoogleMapsUtils.decodePoly(encodedString);
                map.addPolyline(new PolylineOptions()
                        .addAll(list)
                        .width(4)
                        .color(ContextCompat.getColor(getContext(), R.color.ifix_blue))
                        .geodesic(true)
                );

                JSONArray legsArray = routes.getJSONArray("legs");
                JSONObject legs = legsArray.getJSONObject(0);
                String distance = legs.getJSONObject("distance").getString("text");
                String duration = legs.getJSONObject("duration").getString("text");
                distanceTv.setText(distance);
                estTimeTv.setText(duration);
                mapData.setEstTimeSec(legs.getJSONObject("duration").getInt("value"));
            }
        } catch (JSONException e) {
            // Ignore if invalid or empty json
            e.printStackTrace();
        }
    }

    /**
     * The label is always the "today" string, whatever the visit's date, followed by the formatted
     * from and to times.
     */
    private String getTimeText(CompanyVisit visit) {
        String today = resources.getString(R.string.visit_today);
        return resources.getString(R.string.visit_dateformat,
                today,
                visit.getWhenMilitaryTimeFromFormatted(),
                visit.getWhenMilitaryTimeToFormatted());
    }

    /**
     * Returns null until the map callback has run.
     */
    public GoogleMap getMap() {
        return map;
    }
}
