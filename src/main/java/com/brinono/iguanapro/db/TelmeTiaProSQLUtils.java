/*
 * Converts job, company-visit and route model objects to and from rows of Android's SQLite
 * database. Each build method reads a Cursor row by column position. Each toContentValues method
 * writes by column name, so a row read back must come from a query that returns the table's
 * columns in the order the indices expect. Nested objects are stored as JSON text through Gson,
 * Dates as epoch milliseconds in a long column, and booleans as integers read back through
 * BooleanUtils. The static SQL fragments and Gson type tokens give callers the query strings and
 * generic types these mappings rely on.
 */
package com.brinono.iguanapro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brinono.iguanapro.adapter.CustomDateTypeAdapter;
import com.brinono.iguanapro.location.Location;
import com.brinono.iguanapro.model.AcceptedJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.Insurance;
import com.brinono.iguanapro.model.JobPromo;
import com.brinono.iguanapro.model.JobSchedule;
import com.brinono.iguanapro.model.JobSize;
import com.brinono.iguanapro.model.JobStatus;
import com.brinono.iguanapro.model.JobTimeFrame;
import com.brinono.iguanapro.model.JobType;
import com.brinono.iguanapro.model.LatLng;
import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.MobileWaypoint;
import com.brinono.iguanapro.model.PendingBudgetJob;
import com.brinono.iguanapro.model.RouteStatus;
import com.brinono.iguanapro.model.UnquotedJob;
import com.brinono.iguanapro.model.VisitMoment;
import com.brinono.util.CrashlyticsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.time.DateUtils;

public class TelmeTiaProSQLUtils {

    /**
     * Builds a new Gson on every call, with CustomDateTypeAdapter registered so that Date fields
     * inside the serialized nested objects use that adapter's format rather than Gson's default.
     * The job and route mappings read and write with this instance, so both directions agree on
     * the date format.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new CustomDateTypeAdapter())
                .create();
    }

    /**
     * Fills the shared job fields through setJob, then reads the tab from index 31, which setJob
     * skips. The other job builders never read that index, so their tab keeps the model's default.
     */
    public static MobileJob buildJobFromDbCursor(Cursor cursor) {
        MobileJob job = new MobileJob();
        // Runs before the tab is read, so the tab value comes from this row and is not touched by
        // setJob.
        setJob(job, cursor);
        job.setTab(cursor.getInt(31));
        return job;
    }

    public static AcceptedJob buildAcceptedJobFromDbCursor(Cursor cursor) {
        AcceptedJob job = new AcceptedJob();
        setJob(job,cursor);
        return job;
    }

    /**
     * Copies positional columns 0 to 42 of a job row into any MobileJob subtype, leaving index 31
     * to the caller. A change to the job table's column order must be matched here by index,
     * because nothing checks names. One Gson instance is shared by all JSON fields of the row.
     */
    private static void setJob (MobileJob job, Cursor cursor) {
        Gson gson = createGson();

        job.setId(cursor.getLong(0));
        job.setVisitId(cursor.getLong(1));
        job.setSubCategory(cursor.getString(2));
        // Dates come back as epoch milliseconds, matching the getTime() values written by
        // jobToContentValues.
        job.setCreatedOn(new Date(cursor.getLong(3)));
        job.setLastModified(new Date(cursor.getLong(4)));
        job.setEndDate(new Date(cursor.getLong(5)));
        job.setCity(cursor.getString(6));
        job.setCityName(cursor.getString(7));
        job.setCityOnlyName(cursor.getString(8));
        job.setCityParentName(cursor.getString(9));
        job.setCityParentCode(cursor.getString(10));
        job.setTitle(cursor.getString(11));
        job.setDescription(cursor.getString(12));
        job.setStatus(JobStatus.getFromId(cursor.getInt(13)));
        job.setTimeFrame(JobTimeFrame.getFromId(cursor.getInt(14)));
        // Gson's fromJson returns null for a null string, so a job saved without a schedule gets a
        // null schedule rather than an error.
        job.setSchedule(gson.fromJson(cursor.getString(15), JobSchedule.class));
        job.setQuotes(cursor.getInt(16));
        // The raw ArrayList.class gives Gson no element type, so it builds the elements with its
        // default mapping for untyped JSON.
        job.setPictures(gson.fromJson(cursor.getString(17), ArrayList.class));
        job.setFinalPrice(cursor.getInt(18));
        job.setJobSize(JobSize.byId(cursor.getInt(19)));
        job.setJobType(JobType.byId(cursor.getInt(20)));
        job.setJobPromo(gson.fromJson(cursor.getString(21), JobPromo.class));
        job.setJobCode(cursor.getString(22));
        job.setSelectedQuoteId(cursor.getInt(23));
        job.setSelectedDate(new Date(cursor.getLong(24)));
        // BooleanUtils.toBoolean(int) maps 0 to false and any other value to true, matching
        // booleans stored by ContentValues as 1 or 0.
        job.setHotSale(BooleanUtils.toBoolean(cursor.getInt(25)));
        job.setUnquotedJob(BooleanUtils.toBoolean(cursor.getInt(26)));
        job.setLat(cursor.getDouble(27));
        job.setLng(cursor.getDouble(28));
        job.setAdditionalContactPreference(BooleanUtils.toBoolean(cursor.getInt(29)));
        // A raw Map target makes Gson build its default map type, with JSON numbers read back as
        // Double. For example, a stored {"n":3} comes back with n as 3.0.
        job.setMetadata(gson.fromJson(cursor.getString(30), Map.class));
        job.setInsurance(gson.fromJson(cursor.getString(32), Insurance.class));
        job.setCityLat(cursor.getDouble(33));
        job.setCityLng(cursor.getDouble(34));
        job.setCorpJob(BooleanUtils.toBoolean(cursor.getInt(35)));
        job.setJobSubtype(cursor.getString(36));
        job.setWorkflowType(cursor.getString(37));
        job.setAssigned(BooleanUtils.toBoolean(cursor.getInt(38)));
        job.setAddress(cursor.getString(39));
        job.setExtraInfo(gson.fromJson(cursor.getString(40), ExtraInfo.class));
        job.setJobOnDemand(BooleanUtils.toBoolean(cursor.getInt(41)));
        job.setCorpSiteName(cursor.getString(42));
    }

    public static PendingBudgetJob buildPendingBudgetJobFromDbCursor(Cursor cursor) {
        PendingBudgetJob job = new PendingBudgetJob();
        setJob(job, cursor);
        return job;
    }

    public static UnquotedJob buildUnquotedJobFromDbCursor(Cursor cursor) {
        UnquotedJob job = new UnquotedJob();
        setJob(job, cursor);
        return job;
    }

    /**
     * Writes every job field under its column name, with nested objects as JSON and Dates as
     * milliseconds. The tab goes to show_in_tab, the column buildJobFromDbCursor reads at index
     * 31. Callers must supply non-null dates, time frame, job size and job type, because each is
     * dereferenced without a check.
     */
    public static ContentValues jobToContentValues(MobileJob job) {
        ContentValues values = new ContentValues();
        Gson gson = createGson();
        values.put("id", job.getId());
        values.put("visit_id", job.getVisitId());
        values.put("subcategory", job.getSubCategory());
        values.put("created_on", job.getCreatedOn().getTime());
        values.put("last_modified", job.getLastModified().getTime());
        values.put("end_date", job.getEndDate().getTime());
        values.put("city", job.getCity());
        values.put("city_name", job.getCityName());
        values.put("city_only_name", job.getCityOnlyName());
        values.put("city_parent_name", job.getCityParentName());
        values.put("city_parent_code", job.getCityParentCode());
        values.put("city_lat", job.getCityLat());
        values.put("city_lng", job.getCityLng());
        values.put("title", job.getTitle());
        values.put("description", job.getDescription());
        // Status is the only field with a null check. When it is null, the values get no status
        // key, so the write leaves that column out and the missing status is reported through
        // CrashlyticsUtils with the job id.
        if (job.getStatus() != null) {
            values.put("status", job.getStatus().getId());
        } else {
            CrashlyticsUtils.logExceptionWithExtraInfo(new Exception("JOB STATUS NULL : " + job.getId()));
        }
        values.put("time_frame", job.getTimeFrame().getId());
        values.put("schedule", gson.toJson(job.getSchedule(), JobSchedule.class));
        values.put("quotes", job.getQuotes());
        // No type is passed here, so Gson serializes the pictures by their runtime class.
        values.put("pictures", gson.toJson(job.getPictures()));
        values.put("final_price", job.getFinalPrice());
        values.put("job_size", job.getJobSize().getId());
        values.put("job_type", job.getJobType().getId());
        values.put("job_promo", gson.toJson(job.getJobPromo(), JobPromo.class));
        values.put("job_code", job.getJobCode());
        values.put("selected_quote_id", job.getSelectedQuoteId());
        values.put("selected_date", job.getSelectedDate().getTime());
        values.put("hot_sale", job.isHotSale());
        values.put("unquoted_job", job.isUnquotedJob());
        values.put("lat", job.getLat());
        values.put("lng", job.getLng());
        values.put("contact_pref", job.isAdditionalContactPreference());
        // HashMap.class is passed as the declared type, so the metadata is written as a plain JSON
        // object that setJob reads back into a raw Map.
        values.put("metadata",  gson.toJson(job.getMetadata(), HashMap.class));
        values.put("show_in_tab", job.getTab());
        values.put("insurance", gson.toJson(job.getInsurance(), Insurance.class));
        values.put("isCorpJob", job.isCorpJob());
        values.put("jobSubtype", job.getJobSubtype());
        values.put("workflow_type", job.getWorkflowType());
        values.put("assigned", job.isAssigned());
        values.put("address", job.getAddress());
        values.put("extra_info", gson.toJson(job.getExtraInfo(), ExtraInfo.class));
        values.put("ondemand", job.isJobOnDemand());
        values.put("corp_site_name", job.getCorpSiteName());
        return values;
    }

    /**
     * Reads positional columns 0 to 35 of a visit row. Index 28 is not read, so any value at that
     * position is ignored. The JSON columns are parsed with a plain Gson, not the one from
     * createGson.
     */
    public static CompanyVisit buildCompanyVisitFromDbCursor(Cursor cursor) {
        CompanyVisit visit = new CompanyVisit();

        visit.setId(cursor.getLong(0));
        visit.setJobId(cursor.getLong(1));
        visit.setQuoteId(cursor.getLong(2));
        // The visit date is stored as milliseconds. companyVisitToContentValues skips it when it
        // is null, so the column keeps whatever the database holds for a missing value.
        visit.setWhenDdMmYyyy(new Date(cursor.getLong(3)));
        visit.setWhenTimeMilitaryFrom(cursor.getInt(4));
        visit.setWhenTimeMilitaryTo(cursor.getInt(5));
        // The stored moment is an id converted back to a VisitMoment through byId. It is written
        // from getMoment().getId().
        visit.setMoment(VisitMoment.byId(cursor.getInt(6)));
        visit.setGeneratedCode(cursor.getInt(7));
        visit.setPhone(cursor.getString(8));
        visit.setAddress(cursor.getString(9));
        visit.setLocationCode(cursor.getString(10));
        visit.setLocationName(cursor.getString(11));
        visit.setJobWithCoord(BooleanUtils.toBoolean(cursor.getInt(12)));
        visit.setLat(cursor.getDouble(13));
        visit.setLng(cursor.getDouble(14));
        visit.setCustomerName(cursor.getString(15));
        visit.setJobTitle(cursor.getString(16));
        visit.setJobCode(cursor.getString(17));
        visit.setJobDescription(cursor.getString(18));
        visit.setJobStatus(cursor.getString(19));
        visit.setJobSubtype(cursor.getString(20));
        visit.setSubCategory(cursor.getString(21));
        visit.setCityParentName(cursor.getString(22));
        visit.setCityParentCode(cursor.getString(23));
        visit.setProNotif(cursor.getString(24));
        visit.setJobIsRoute(BooleanUtils.toBoolean(cursor.getInt(25)));
        visit.setRouteId(cursor.getLong(26));
        visit.setStopNumber(cursor.getInt(27));
        // A default Gson is used here without CustomDateTypeAdapter, and
        // companyVisitToContentValues does the same, so any Date inside Insurance or ExtraInfo
        // uses Gson's own format in both directions for visits.
        visit.setInsurance(new Gson().fromJson(cursor.getString(29), Insurance.class));
        visit.setJobOnDemand(BooleanUtils.toBoolean(cursor.getInt(30)));
        visit.setAmountToBePaidInCents(cursor.getInt(31));
        visit.setValidCancel(BooleanUtils.toBoolean(cursor.getInt(32)));
        visit.setResellerType(cursor.getString(33));
        visit.setWorkflowType(cursor.getString(34));
        visit.setExtraInfo(new Gson().fromJson(cursor.getString(35), ExtraInfo.class));
        return visit;
    }

    /**
     * Writes a visit under column names that mirror the positional reads in
     * buildCompanyVisitFromDbCursor. Only the visit date and the moment are checked for null. All
     * other object getters used here are put directly, and for the JSON fields a null object is
     * passed to Gson's toJson.
     */
    public static ContentValues companyVisitToContentValues(CompanyVisit visit) {
        ContentValues values = new ContentValues();
        values.put("id", visit.getId());
        values.put("job_id", visit.getJobId());
        values.put("quote_id", visit.getQuoteId());
        // With the key left out, an insert uses the column's default and an update keeps the
        // stored value, rather than the write failing on a null Date.
        if (visit.getWhenDdMmYyyy() != null) {
            values.put("when_visit", visit.getWhenDdMmYyyy().getTime());
        }
        values.put("when_time_from", visit.getWhenTimeMilitaryFrom());
        values.put("when_time_to", visit.getWhenTimeMilitaryTo());
        // The moment is stored by its id, and only when it is present.
        if (visit.getMoment() != null) {
            values.put("moment", visit.getMoment().getId());
        }
        values.put("generated_code", visit.getGeneratedCode());
        values.put("phone", visit.getPhone());
        values.put("address", visit.getAddress());
        values.put("location_code", visit.getLocationCode());
        values.put("location_name", visit.getLocationName());
        values.put("job_is_with_coord", visit.isJobWithCoord());
        values.put("lat", visit.getLat());
        values.put("lng", visit.getLng());

        values.put("customer_name", visit.getCustomerName());
        values.put("job_title", visit.getJobTitle());
        values.put("job_code", visit.getJobCode());
        values.put("job_description", visit.getJobDescription());
        values.put("job_status", visit.getJobStatus());
        values.put("job_subtype", visit.getJobSubtype());
        values.put("subcategory", visit.getSubCategory());
        values.put("city_parent_name", visit.getCityParentName());
        values.put("city_parent_code", visit.getCityParentCode());
        values.put("pro_notif", visit.getProNotif());
        values.put("job_is_route", visit.isJobIsRoute());
        values.put("route_id", visit.getRouteId());
        values.put("stop_number", visit.getStopNumber());
        // Serialized with a plain Gson so that the format matches what
        // buildCompanyVisitFromDbCursor parses.
        values.put("insurance", new Gson().toJson(visit.getInsurance(), Insurance.class));
        values.put("ondemand", visit.isJobOnDemand());
        values.put("amountToBePaidInCents", visit.getAmountToBePaidInCents());
        values.put("valid_cancel", visit.isValidCancel());
        values.put("reseller_type", visit.getResellerType());
        values.put("workflow_type", visit.getWorkflowType());
        values.put("extra_info", new Gson().toJson(visit.getExtraInfo(), ExtraInfo.class));
        return values;
    }

    /**
     * The trailing space and the single placeholder let this fragment be joined with an ORDER BY
     * clause. The ? is bound from the selection arguments given with the query.
     */
    public static String FILTER_BY_STATUS = "status = ? ";
    /**
     * Each ORDER fragment starts with a space so it can be appended straight after a WHERE clause.
     */
    public static String ORDER_BY_ID = " ORDER BY id ASC";
    public static String ORDER_VISIT_WHEN = " ORDER BY when_visit ASC";
    public static String ORDER_VISIT_WHEN_AND_PRO_NOTIF = " ORDER BY when_visit ASC, pro_notif";
    public static String ORDER_JOB_STATUS_CREATED_ON = " ORDER BY job_type DESC, created_on DESC";

    /**
     * The placeholder takes the tab number, the value written to show_in_tab by jobToContentValues
     * and routeToContentValues.
     */
    public static String SELECT_JOBS_FOR_TAB = "SELECT * FROM job WHERE show_in_tab = ?";
    /**
     * Joined, this reads "SELECT * FROM attachment WHERE status = ?  ORDER BY id ASC", so it needs
     * exactly one selection argument for the status.
     */
    public static String SELECT_ATTACHMENTS_FOR_STATUS = "SELECT * FROM attachment WHERE " + FILTER_BY_STATUS + ORDER_BY_ID;
    public static String SELECT_VISIT_NOTIFICATIONS_FOR_STATUS = "SELECT * FROM visit_notification WHERE " + FILTER_BY_STATUS + ORDER_BY_ID;

    /**
     * Returns true only for a visit dated on the current calendar day, as DateUtils.isSameDay
     * checks it, whose job is not marked finished in either form, and whose pro notification is
     * null or none of the seven listed moments. Status and notification are compared to enum names
     * without regard to case. The visit date and job status must be non-null, because isSameDay
     * rejects a null date and equalsIgnoreCase is called on the status. For example, a visit today
     * with pro_notif "not_going" returns false, and one today with a null pro_notif and status
     * "SCHEDULED" returns true.
     */
    public static boolean isUpcomingTodayVisit(CompanyVisit visit) {
        return DateUtils.isSameDay(visit.getWhenDdMmYyyy(), new Date())
                && !visit.getJobStatus().equalsIgnoreCase(JobStatus.PROVIDER_MARK_FINISHED.name())
                && !visit.getJobStatus().equalsIgnoreCase(JobStatus.FINISHED.name())
                && (
                visit.getProNotif() == null
                        || !(visit.getProNotif().equalsIgnoreCase(ArrivalMoment.NOT_AT_HOME.name())
                        || visit.getProNotif().equalsIgnoreCase(ArrivalMoment.CANT_START_JOB.name())
                        || visit.getProNotif().equalsIgnoreCase(ArrivalMoment.NOT_GOING.name())
                        || visit.getProNotif().equalsIgnoreCase(ArrivalMoment.TO_SEND_BUDGET.name())
                        || visit.getProNotif().equalsIgnoreCase(ArrivalMoment.CANT_FINISH_JOB.name())
                        || visit.getProNotif().equalsIgnoreCase(ArrivalMoment.JOB_WITHOUT_PROBLEM.name())
                        || visit.getProNotif().equalsIgnoreCase(ArrivalMoment.FINAL_JOB_QUESTIONS.name())
                )
        );
    }

    /**
     * TypeToken keeps the generic element type that a raw class would lose, so Gson writes and
     * reads typed lists and sets. For instance, setofLong makes the stored ids come back as Long,
     * not Double.
     */
    public static Type listOfString = new TypeToken<List<String>>() {}.getType();
    public static Type listOfWaypoint = new TypeToken<List<MobileWaypoint>>() {}.getType();
    public static Type setofLong = new TypeToken<Set<Long>>() {}.getType();

    /**
     * Stores a route with its points, status, city, tags, waypoints and category ids as JSON, and
     * its creation date as milliseconds. The keys are written in the same order as the positional
     * indices read by buildRouteFromDbCursor. getCreatedOn() must be non-null, because it is
     * dereferenced without a check.
     */
    public static ContentValues routeToContentValues(MobileRoute route) {
        ContentValues values = new ContentValues();
        Gson gson = createGson();

        values.put("id", route.getId());
        values.put("starting_point", gson.toJson(route.getStartingPoint(), LatLng.class));
        values.put("starting_address", route.getStartingAddress());
        values.put("finish_point", gson.toJson(route.getFinishPoint(), LatLng.class));
        values.put("when_date", route.getWhenDate());
        values.put("start_time", route.getStartTime());
        values.put("transport_id", route.getTransportId());
        values.put("route_status", gson.toJson(route.getStatus(), RouteStatus.class));
        values.put("tags", gson.toJson(route.getTags(), listOfString));
        values.put("fixed_cost_cents", route.getFixedCostCents());
        values.put("total_items_cost_cents", route.getTotalItemsCostCents());
        values.put("total_item_count", route.getTotalItemCount());
        values.put("estimated_volume_m3", route.getEstimatedVolumeM3());
        values.put("estimated_time_minutes", route.getEstimatedTimeMinutes());
        values.put("estimated_distance", route.getEstimatedDistance());
        values.put("requires_transportation", route.isRequiresTransportation());
        values.put("reseller_id", route.getResellerId());
        values.put("created_on", route.getCreatedOn().getTime());
        values.put("city", gson.toJson(route.getCity(), Location.class));
        // listOfWaypoint is used here and in buildRouteFromDbCursor, so the waypoints come back as
        // MobileWaypoint objects rather than Gson's untyped maps.
        values.put("waypoints", gson.toJson(route.getWaypoints(), listOfWaypoint));
        values.put("job_cats_ids", gson.toJson(route.getJobCategoryIds(), setofLong));
        values.put("show_in_tab", route.getTab());
        return values;
    }

    /**
     * Reads positional columns 0 to 21 of a route row, in the same order as the keys written by
     * routeToContentValues. It uses the same createGson configuration for every JSON column.
     */
    public static MobileRoute buildRouteFromDbCursor(Cursor c) {
        MobileRoute route = new MobileRoute();
        Gson gson = createGson();
        route.setId(c.getLong(0));
        route.setStartingPoint(gson.fromJson(c.getString(1), LatLng.class));
        route.setStartingAddress(c.getString(2));
        route.setFinishPoint(gson.fromJson(c.getString(3), LatLng.class));
        route.setWhenDate(c.getString(4));
        route.setStartTime(c.getInt(5));
        route.setTransportId(c.getInt(6));
        route.setStatus(gson.fromJson(c.getString(7), RouteStatus.class));
        // Tags are written with listOfString but read here with the raw ArrayList.class. JSON
        // strings still come back as Strings under Gson's default mapping.
        route.setTags(gson.fromJson(c.getString(8), ArrayList.class));
        route.setFixedCostCents(c.getInt(9));
        route.setTotalItemsCostCents(c.getInt(10));
        route.setTotalItemCount(c.getInt(11));
        route.setEstimatedVolumeM3(c.getDouble(12));
        route.setEstimatedTimeMinutes(c.getInt(13));
        route.setEstimatedDistance(c.getDouble(14));
        route.setRequiresTransportation(BooleanUtils.toBoolean(c.getInt(15)));
        route.setResellerId(c.getInt(16));
        route.setCreatedOn(new Date(c.getLong(17)));
        route.setCity(gson.fromJson(c.getString(18), Location.class));
        route.setWaypoints(gson.fromJson(c.getString(19), listOfWaypoint));
        // setofLong restores the category ids as a Set of Long values, matching the type used when
        // they were written.
        route.setJobCategoryIds(gson.fromJson(c.getString(20), setofLong));
        route.setTab(c.getInt(21));
        return route;
    }
}
