/*
 * Binds one visit record to a list row: the constructor attaches the views with ButterKnife, and
 * bindVisit copies a CompanyVisit's fields into them, showing or hiding the next-visit mark,
 * route, notification, insurance, electricity badge, distance, time-left and payment blocks
 * according to the visit's data. The bound visit is kept in a field that both click handlers read
 * when tapped, so callbacks report the visit from the latest bindVisit call. Some blocks also read
 * the stored user info (selected visit, last known position) and parse the visit's extra info JSON
 * into ProviderData.
 */
package com.brinono.iguanapro.holder;

import android.content.res.Resources;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.TelmeTiaProSQLUtils;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.JobStatus;
import com.brinono.iguanapro.model.ProviderData;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.newchanges.utils.Utils;
import com.brinono.util.AndroidUtils;
import com.brinono.util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Rows are recycled by RecyclerView, so every bind has to set visibility explicitly for each
 * optional block rather than rely on the layout defaults.
 */
public class VisitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.next_visit)
    TextView nextVisit;
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.customer_name)
    TextView customerName;
    @BindView(R.id.when)
    TextView when;
    @BindView(R.id.pin)
    TextView pin;
    @BindView(R.id.route)
    TextView routeTv;
    @BindView(R.id.pro_notif)
    TextView proNotif;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.carrier_container)
    FrameLayout carrierContainer;
    @BindView(R.id.carrier_name)
    TextView carrierName;
    @BindView(R.id.client_pay)
    TextView clientPayText;
    @BindView(R.id.client_pay_container)
    FrameLayout clientContainer;
    @BindView(R.id.onDemandBadge)
    LinearLayout onDemandBadge;
    @BindView(R.id.logo)
    ImageView imageView;
    @BindView(R.id.distance)
    AppCompatTextView distanceText;
    @BindView(R.id.timeLeft)
    AppCompatTextView timeLeft;

    /**
     * Replaced on every bindVisit; read later by the click handlers, not copied into them.
     */
    private CompanyVisit visit;

    /**
     * May be null, in which case neither the row nor the route link reacts to taps.
     */
    private VisitActions visitActions;

    public VisitHolder(View itemView, VisitActions visitActions) {
        super(itemView);
        // Views must be bound before setRouteListener, which uses routeTv.
        ButterKnife.bind(this, itemView);
        this.visitActions = visitActions;
        itemView.setOnClickListener(this);
        setRouteListener();
    }

    @Override
    public void onClick(View v) {
        if (visitActions != null) {
            visitActions.onItemClick(visit);
        }
    }

    private void setRouteListener() {
        if (visitActions != null) {
            // The lambda reads the visit field when tapped, so a recycled holder reports the route
            // of whatever visit it currently shows, not the one bound when the listener was set.
            routeTv.setOnClickListener((view) -> visitActions.onRouteClick(visit.getRouteId()));
        }
    }

    public void bindVisit(final CompanyVisit visit) {
        // Stored first because setNotificationText, reached through checkProNotification below,
        // reads this field instead of taking the visit as a parameter.
        this.visit = visit;
        Resources resources = itemView.getResources();

        checkSelectedVisitId(visit.getId());
        checkRoute(visit.isJobIsRoute(), visit.getStopNumber(), visit.getRouteId());
        checkProNotification(visit.getJobStatus(), visit.getProNotif());

        title.setText(String.format(resources.getString(R.string.visit_title), visit.getJobCode(), visit.getJobTitle()));
        description.setText(StringUtils.fromHtml(visit.getJobDescription()));
        customerName.setText(visit.getCustomerName());
        // Carriage returns and newlines are removed so a multi-line stored address prints as one
        // line before the city name.
        address.setText(String.format(resources.getString(R.string.visit_address),
                visit.getAddress().replace("\r", "").replace("\n", ""), visit.getCityParentName()));
        when.setText(getTimeText(visit));
        pin.setText(String.format(resources.getString(R.string.visit_pin), visit.getGeneratedCode()));

        if (visit.hasAssurance()) {
            carrierName.setText(visit.getInsurance().getName());
            carrierContainer.setVisibility(View.VISIBLE);
        } else {
            carrierContainer.setVisibility(View.GONE);
        }

        if (visit.isElectricityWorkflowType()) {
            // Without extra info data no provider can be known, so the badge is hidden and the job
            // id is logged instead.
            if (visit.getExtraInfo() != null && visit.getExtraInfo().getData() != null) {
                ProviderData providerData = new Gson().fromJson(visit.getExtraInfo().getData(), ProviderData.class);
                onDemandBadge.setVisibility(View.VISIBLE);
                UserInfo userInfo = UserInfoDao.getInstance().get();
                double lastlat = userInfo.getLastlat();
                double lastlong = userInfo.getLastLng();

                // A coordinate of exactly 0 is treated as missing, so distance and time left are
                // computed only when both the visit and the user's last position are known.
                if (visit.getLat() != 0 && visit.getLng() != 0 && lastlat != 0 && lastlong != 0) {
                    if (TelmeTiaProSQLUtils.isUpcomingTodayVisit(visit)) {
                        Location lastKnownLocation = new Location("");
                        lastKnownLocation.setLatitude(lastlat);
                        lastKnownLocation.setLongitude(lastlong);
                        Location visitLocation = new Location("");
                        visitLocation.setLatitude(visit.getLat());
                        visitLocation.setLongitude(visit.getLng());
                        float distanceInMeters = lastKnownLocation.distanceTo(visitLocation);
                        // Meters are divided by 1000 and shown with at most one decimal, e.g. 1234
                        // m becomes 1.234 km and formats as 1.2.
                        DecimalFormat df = new DecimalFormat(".#");
                        distanceText.setText(TelmeTiaProApplication.getInstance().
                                getString(R.string.electricity_distance, df.format(distanceInMeters / 1000)));

                        Calendar calendar = Calendar.getInstance();
                        // Builds today's date with the hour and minute of the visit's end time and
                        // seconds zeroed, so the difference below is the time until that end time
                        // today.
                        calendar.set(Calendar.HOUR_OF_DAY, Utils.getHourInMilitaryTime(visit.getWhenTimeMilitaryTo()));
                        calendar.set(Calendar.MINUTE, Utils.getMinutesInMilitaryTime(visit.getWhenTimeMilitaryTo()));
                        calendar.set(Calendar.SECOND, 0);
                        Calendar calendarNow = Calendar.getInstance();

                        long currentToTimeDifference = calendar.getTimeInMillis() - calendarNow.getTimeInMillis();
                        long seconds = currentToTimeDifference / 1000;
                        // Integer division truncates, e.g. end 14:30:00 and now 13:50:30 give
                        // 2,370,000 ms, 2370 s, 39 minutes; under a full minute left, or a past
                        // end time, gives 0 or less and hides the label.
                        long minutes = seconds / 60;

                        if (minutes > 0) {
                            timeLeft.setText(TelmeTiaProApplication.getInstance().
                                    getString(R.string.electricity_time_left, String.valueOf(minutes)));
                            timeLeft.setVisibility(View.VISIBLE);
                        } else {
                            timeLeft.setVisibility(View.GONE);
                        }
                    }
                }

                // The provider flags pick the logo; when neither is set the logo is hidden and the
                // job id is logged.
                if (providerData.isEdenor()) {
                    imageView.setImageDrawable(TelmeTiaProApplication.getInstance().getResources().getDrawable(R.drawable.edenor_logo));
                    imageView.setVisibility(View.VISIBLE);
                } else if (providerData.isEdesur()) {
                    imageView.setImageDrawable(TelmeTiaProApplication.getInstance().getResources().getDrawable(R.drawable.edesur_logo));
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                    TelmeTiaProApplication.getInstance().logEntriesLog("ERROR NO PROVIDER jobId: " + visit.getJobId());
                }
            } else {
                onDemandBadge.setVisibility(View.GONE);
                TelmeTiaProApplication.getInstance().logEntriesLog("ERROR NO EXTRAINFODATA jobId: " + visit.getJobId());
            }
        } else {
            onDemandBadge.setVisibility(View.GONE);
        }

        // Payment information is shown for every reseller type except "B2B"; a positive amount in
        // cents shows the formatted amount due, otherwise the paid text, both on the same
        // background color.
        if (!"B2B".equals(visit.getResellerType())) {
            clientContainer.setVisibility(View.VISIBLE);
            if (visit.getAmountToBePaidInCents() > 0) {
                String text = resources.getString(R.string.jobToPayText,
                        AndroidUtils.convertPriceDecimal(AndroidUtils.convertCentsToPrice(visit.getAmountToBePaidInCents())));
                clientPayText.setText(text);
                clientContainer.setBackgroundResource(R.color.card_view_pay_information);
            } else {
                clientPayText.setText(resources.getString(R.string.jobPaidText));
                clientContainer.setBackgroundResource(R.color.card_view_pay_information);
            }
        } else {
            clientContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Marks the row whose id matches the selected visit id stored in the user info, which is read
     * again on every bind.
     */
    private void checkSelectedVisitId(long visitId) {
        long selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
        if (visitId == selectedVisitId) {
            nextVisit.setVisibility(View.VISIBLE);
        } else {
            nextVisit.setVisibility(View.GONE);
        }
    }


    private void checkRoute(boolean hasRoute, int stopNumber, long routeId) {
        if (hasRoute) {
            routeTv.setVisibility(View.VISIBLE);
            routeTv.setText(StringUtils.fromHtml(getRouteText(stopNumber, routeId)));
        } else {
            routeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Appends an HTML fragment with a colored, underlined link label after the stop number and
     * route id text; checkRoute renders it through StringUtils.fromHtml.
     */
    private String getRouteText(int stopNumber, long routeId) {
        Resources resources = itemView.getContext().getResources();
        String routeText = resources.getString(R.string.route_visit, stopNumber, routeId);
        String gotoRouteText = " - <font color=\"#0082FF\"><u>" + resources.getString(R.string.route_goto) + "</font></u>";
        return routeText + gotoRouteText;
    }

    private String getTimeText(CompanyVisit companyVisit) {
        // Locale.US fixes the date digits and separators regardless of the device locale; the
        // result is then placed with the from and to times into the visit_dateformat string.
        String when = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(companyVisit.getWhenDdMmYyyy());
        when = itemView.getResources().getString(R.string.visit_dateformat, when,
                companyVisit.getWhenMilitaryTimeFromFormatted(),
                companyVisit.getWhenMilitaryTimeToFormatted());
        return when;
    }


    /**
     * Finished statuses always show the fixed finished text whatever notifText holds; otherwise a
     * non-empty notifText shows a notification and an empty or null one hides it.
     */
    private void checkProNotification(String jobStatus, String notifText) {
        if (jobStatus.equals(JobStatus.PROVIDER_MARK_FINISHED.name()) || jobStatus.equals(JobStatus.FINISHED.name())) {
            setNotificationText(notifText, true);
        } else if (notifText != null && notifText.length() > 0) {
            setNotificationText(notifText, false);
        } else {
            proNotif.setVisibility(View.GONE);
        }
    }

    private void setNotificationText(String notifText, boolean jobFinished) {
        Resources resources = itemView.getResources();
        if (jobFinished) {
            proNotif.setText(resources.getString(R.string.job_status_markfinished_done));
        } else {
            // notifText must be the exact name of an ArrivalMoment constant, since Enum.valueOf
            // throws IllegalArgumentException for any other value.
            ArrivalMoment arrivalMoment = ArrivalMoment.valueOf(notifText);
            if (visit.isElectricityWorkflowType()) {
                // For electricity jobs that cannot start, the text names the provider; a parse
                // failure or missing extra info falls back to the plain indicate text and logs the
                // job id.
                if (ArrivalMoment.CANT_START_JOB.equals(arrivalMoment)) {
                    try {
                        ProviderData providerData = new Gson().fromJson(visit.getExtraInfo().getData(), ProviderData.class);
                        notifText = resources.getString(R.string.indicate_text) + " " +
                                resources.getString(R.string.edenor_problem, providerData.getProviderName());
                    } catch (Exception e) {
                        TelmeTiaProApplication.getInstance().logEntriesLog("ERROR jobid: " +
                                visit.getJobId() + " problema en el provider data");
                        notifText = resources.getString(R.string.indicate_text);
                    }
                } else {
                    // In every case other than CANT_START_JOB on an electricity job, the text
                    // shown is the visit's own notification text, not the notifText argument.
                    notifText = visit.getNotifText();
                }
            } else {
                notifText = visit.getNotifText();
            }

            proNotif.setText(notifText);
        }
        proNotif.setVisibility(View.VISIBLE);
    }


    /**
     * Implemented by the list's owner to react to taps on a row or on its route link.
     */
    public interface VisitActions {
        void onItemClick(CompanyVisit visit);

        void onRouteClick(long routeId);
    }
}
