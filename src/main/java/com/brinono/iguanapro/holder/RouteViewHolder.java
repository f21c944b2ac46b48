/*
 * Displays one route as a list card. setMapData fills the text views at once, while the map is
 * drawn only after getMapAsync delivers a GoogleMap. setMapLocation clears the map, places a
 * marker for each waypoint and one for the start, draws a line through the waypoints, and fits the
 * camera to the start and the last stop. Taps on the card and on the map are passed to
 * RouteActions with the bound route.
 */
package com.brinono.iguanapro.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.MobileWaypoint;
import com.brinono.iguanapro.views.RouteDetailView;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RouteViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.routeMapView)
    MapView routeMapView;
    @BindView(R.id.startingAddressTextView)
    TextView startingAddressTextView;
    @BindView(R.id.amountForProTextView)
    TextView amountForProTextView;
    @BindView(R.id.stopsQuantityRouteDetailView)
    RouteDetailView stopsQuantityRouteDetailView;
    @BindView(R.id.itemQuantityRouteDetailView)
    RouteDetailView itemQuantityRouteDetailView;
    @BindView(R.id.whenTextView)
    TextView whenTextView;
    @BindView(R.id.distanceRouteDetailView)
    RouteDetailView distanceRouteDetailView;
    @BindView(R.id.estimatedTimeRouteDetailView)
    RouteDetailView estimatedTimeRouteDetailView;

    /**
     * Null until getMapAsync delivers it; setMapData checks it to decide whether to draw now or
     * leave drawing to the callback.
     */
    private GoogleMap map;
    /**
     * Set at the end of initializeData and passed to onItemClick, so it is null before the first
     * bind.
     */
    private MobileRoute route;
    private Context context;

    private RouteActions routeActions;

    public RouteViewHolder(View itemView, RouteActions routeActions) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        this.routeActions = routeActions;
    }

    /**
     * The map callback can run after this returns. On a recycled row whose map is already loaded,
     * setMapData redraws at once; on a first bind, drawing happens inside the callback.
     */
    public void initializeData(RouteDataHolder routeDataHolder) {
        initializeMapView(routeDataHolder);
        setMapData(routeDataHolder);
        this.route = routeDataHolder.getRoute();
    }

    private void initializeMapView(RouteDataHolder routeDataHolder) {
        if (routeMapView != null) {
            routeMapView.onCreate(null);
            routeMapView.getMapAsync(googleMap -> {
                MapsInitializer.initialize(context);
                map = googleMap;
                setMapLocation(routeDataHolder);

                // The listener captures this bind's holder, so a tap reports the route that was
                // bound when the map became ready.
                map.setOnMapClickListener(latLng -> {
                    if (routeActions != null) {
                        routeActions.onMapClick(routeDataHolder.route);
                    }
                });
            });
        }
    }

    private void setMapData(RouteDataHolder holder) {
        Resources resources = context.getResources();
        MobileRoute route = holder.getRoute();
        //Set map data
        startingAddressTextView.setText(Html.fromHtml(resources.getString(R.string.route_starting_address, route.getStartingAddress())));
        // Integer division drops the remainder, so 1999 cents shows as 19.
        amountForProTextView.setText(String.format(context.getString(R.string.job_pro_price), String.valueOf(route.getFinalPriceCents() / 100)));
        stopsQuantityRouteDetailView.setTextValue(String.valueOf(route.getWaypoints().size()));
        itemQuantityRouteDetailView.setTextValue(String.valueOf(route.getTotalItemCount()));
        // This call also writes the unit label on the same view.
        distanceRouteDetailView.setTextValue(getEstDistanceStrFromDouble(route.getEstimatedDistance()));
        estimatedTimeRouteDetailView.setTextValue(String.valueOf(route.getEstimatedTimeMinutes()));
        whenTextView.setText(formatDate(route));

        if (map != null) {
            setMapLocation(holder);
        }
    }

    private void setMapLocation(RouteDataHolder holder) {
        // Nothing is drawn when AndroidUtils.shouldSearchAndShowMap returns false, and the map is
        // left as it was.
        if (AndroidUtils.shouldSearchAndShowMap(context.getApplicationContext())) {
            // Removes markers and lines left by a previous bind of this recycled row.
            map.clear();

            MobileRoute route = holder.getRoute();
            Bitmap endMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_rounded_red);
            Bitmap waypointMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_rounded_blue);

            LatLng userPosition = new LatLng(route.getStartingPoint().getLat(), route.getStartingPoint().getLng());
            LatLng finishPosition = new LatLng(route.getFinishPoint().getLat(), route.getFinishPoint().getLng());
            List<LatLng> waypointsPositions = new ArrayList<>();

            int stopNumber = 1;
            for (MobileWaypoint waypoint : route.getWaypoints()) {
                LatLng waypointLatLng = new LatLng(waypoint.getLatLng().getLat(), waypoint.getLatLng().getLng());
                waypointsPositions.add(waypointLatLng);

                map.addMarker(new MarkerOptions()
                        .position(waypointLatLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(waypointMarker)));

                // stopNumber equals the list size only on the last waypoint. With three waypoints,
                // the third replaces the route's finish point; with no waypoints, the finish point
                // stays.
                if (stopNumber == route.getWaypoints().size()) {
                    finishPosition = waypointLatLng;
                }

                stopNumber++;
            }

            // The starting point gets the red marker, while waypoints get blue ones.
            map.addMarker(new MarkerOptions()
                    .position(userPosition)
                    .icon(BitmapDescriptorFactory.fromBitmap(endMarker)));

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The line joins only the waypoints, so it does not begin at the starting point.
            setRouteBetweenPoints(map, waypointsPositions);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The bounds include only the start and the final position, so middle waypoints can
            // fall outside them. The 20-pixel padding and the extra zoom-out step widen the view.
            LatLngBounds bounds = builder.include(userPosition).include(finishPosition).build();

            map.getUiSettings().setMapToolbarEnabled(false);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            map.moveCamera(CameraUpdateFactory.zoomOut());

        }
    }

    private void setRouteBetweenPoints(GoogleMap progMap, List<LatLng> latLngList) {
        progMap.addPolyline(new PolylineOptions()
                .addAll(latLngList)
                .width(4)
                .color(context.getResources().getColor(R.color.ifix_blue)).geodesic(true));

    }

    /**
     * Values above 1000 are shown in kilometres and all others in metres, with at most two
     * decimals. For example, 2500 gives "2.5" km, 1000 gives "1000" m, and 850.456 gives "850.46"
     * m. The chosen unit is written to the distance view's label as a side effect.
     */
    private String getEstDistanceStrFromDouble(double distance) {
        DecimalFormat df2 = new DecimalFormat("#.##");
        String unit = "km";
        String ret;
        if (distance > 1000)
            ret = df2.format(distance / 1000);
        else {
            ret = df2.format(distance);
            unit = "m";
        }
        distanceRouteDetailView.setTextLabel(unit);

        return ret;
    }

    private String formatDate(MobileRoute route) {
        String fechaFormat = "";
        try {
            String actualDate = route.getWhenDate();

            // Start time is an integer in hhmm form: 930 gives "9:30" and 1415 gives "14:15". Shorter
            // values are padded with leading zeros: 5 gives "0:05". Any exception is
            // logged and an empty string is returned.
            String time = Integer.toString(route.getStartTime());
            while (time.length() < 3) {
                time = "0" + time;
            }
            StringBuilder toformat = new StringBuilder(time);
            String startTime = toformat.insert(time.length() - 2, ":").toString();

            // With a date string D and start time 930 this gives "D / 9:30hs".
            fechaFormat = actualDate + " / " + startTime + "hs";
        } catch (Exception ex) {
            CrashlyticsUtils.logExceptionWithExtraInfo(ex);
        }
        return fechaFormat;
    }

    /**
     * Reports the route stored by initializeData and does nothing when no listener was given.
     */
    @OnClick(R.id.route_layout)
    public void viewOnClick() {
        if (routeActions != null) {
            routeActions.onItemClick(route);
        }
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Callbacks for a tap on the whole card and a tap on its map, each receiving the bound route.
     */
    public interface RouteActions {
        void onItemClick(MobileRoute route);
        void onMapClick(MobileRoute route);
    }
}
