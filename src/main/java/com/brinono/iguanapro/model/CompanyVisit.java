/*
 * Plain data holder for one visit with getters and setters, plus a few derived answers. The
 * workflow, reseller and subtype checks compare a constant against the field, so a null field
 * gives false rather than an exception. isFromYesterday and getNotifText read the date and
 * proNotif fields. The two formatted getters turn the military-time window into text through one
 * shared helper.
 */
package com.brinono.iguanapro.model;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import java.util.Date;

/**
 * A scheduled visit of the pro to a job, as listed by the visits endpoint and kept in the visit
 * table. whenDdMmYyyy is the visit day (local midnight); the window is in military time, e.g. 900
 * to 1300. proNotif is the name of the last ArrivalMoment sent, or null.
 */
public class CompanyVisit extends BaseModel {

    /**
     * Fixed identifier that Java serialisation uses to match stored forms of this class.
     */
    private static final long serialVersionUID = -2291437254612890512L;

    /**
     * Each constant is compared with equals against one text field by the predicates below;
     * matching is exact and case-sensitive.
     */
    private static final String ELECTRICITY_WORKFLOW = "ELECTRICITY";
    private static final String CORP_RESELLER = "B2B";
    /**
     * B2B and B2B2C are distinct values, so a B2B2C visit is not a corp reseller visit.
     */
    private static final String B2B2C_RESELLER = "B2B2C";
    private static final String WARRANTY_SUBTYPE = "WARRANTY";

    private long id;
    private long jobId;
    private long quoteId;
    /**
     * May be null; isFromYesterday then answers false.
     */
    private Date whenDdMmYyyy;
    /**
     * Stored as a bare number, e.g. 930 for half past nine; formatMilitaryTime adds the colon.
     */
    private int whenTimeMilitaryFrom;
    private int whenTimeMilitaryTo;
    private VisitMoment moment;
    private int generatedCode;
    private String phone;
    private String address;
    private String locationCode;
    private String locationName;
    private boolean jobWithCoord;
    /**
     * lat and lng are primitives and read 0.0 until set.
     */
    private double lat;
    private double lng;
    private String customerName;
    private String jobTitle;
    private String jobCode;
    private String jobDescription;
    private String jobStatus;
    private String jobSubtype;
    private String subCategory;
    private String cityParentName;
    private String cityParentCode;
    /**
     * Holds an ArrivalMoment constant name; getNotifText converts it with valueOf.
     */
    private String proNotif;
    private boolean jobIsRoute;
    /**
     * routeId and stopNumber are plain numbers that read 0 until set; nothing here ties them to
     * jobIsRoute.
     */
    private long routeId;
    private int stopNumber;
    /**
     * Null means no insurance, which hasAssurance reports.
     */
    private Insurance insurance;
    private boolean jobOnDemand;
    private int amountToBePaidInCents;
    private boolean validCancel;
    private String resellerType;
    private String workflowType;
    /**
     * Stored as given; nothing in this class reads it beyond its getter.
     */
    private ExtraInfo extraInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(long quoteId) {
        this.quoteId = quoteId;
    }

    public Date getWhenDdMmYyyy() {
        return whenDdMmYyyy;
    }

    public void setWhenDdMmYyyy(Date whenDdMmYyyy) {
        this.whenDdMmYyyy = whenDdMmYyyy;
    }

    public int getWhenTimeMilitaryFrom() {
        return whenTimeMilitaryFrom;
    }

    public void setWhenTimeMilitaryFrom(int whenTimeMilitaryFrom) {
        this.whenTimeMilitaryFrom = whenTimeMilitaryFrom;
    }

    public int getWhenTimeMilitaryTo() {
        return whenTimeMilitaryTo;
    }

    public void setWhenTimeMilitaryTo(int whenTimeMilitaryTo) {
        this.whenTimeMilitaryTo = whenTimeMilitaryTo;
    }

    public VisitMoment getMoment() {
        return moment;
    }

    public void setMoment(VisitMoment moment) {
        this.moment = moment;
    }

    public int getGeneratedCode() {
        return generatedCode;
    }

    public void setGeneratedCode(int generatedCode) {
        this.generatedCode = generatedCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public boolean isJobWithCoord() {
        return jobWithCoord;
    }

    public void setJobWithCoord(boolean jobWithCoord) {
        this.jobWithCoord = jobWithCoord;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobSubtype() {
        return jobSubtype;
    }

    public void setJobSubtype(String jobSubtype) {
        this.jobSubtype = jobSubtype;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getCityParentName() {
        return cityParentName;
    }

    public void setCityParentName(String cityParentName) {
        this.cityParentName = cityParentName;
    }

    public String getCityParentCode() {
        return cityParentCode;
    }

    public void setCityParentCode(String cityParentCode) {
        this.cityParentCode = cityParentCode;
    }

    public String getProNotif() {
        return proNotif;
    }

    public void setProNotif(String proNotif) {
        this.proNotif = proNotif;
    }

    public boolean isJobIsRoute() {
        return jobIsRoute;
    }

    public void setJobIsRoute(boolean jobIsRoute) {
        this.jobIsRoute = jobIsRoute;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }

    public boolean isJobOnDemand() {
        return jobOnDemand;
    }

    public void setJobOnDemand(boolean jobOnDemand) {
        this.jobOnDemand = jobOnDemand;
    }

    public int getAmountToBePaidInCents() {
        return amountToBePaidInCents;
    }

    public void setAmountToBePaidInCents(int amountToBePaidInCents) {
        this.amountToBePaidInCents = amountToBePaidInCents;
    }

    public boolean isValidCancel() {
        return validCancel;
    }

    public void setValidCancel(boolean validCancel) {
        this.validCancel = validCancel;
    }

    public String getResellerType() {
        return resellerType;
    }

    public void setResellerType(String resellerType) {
        this.resellerType = resellerType;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Only null-checks the insurance object; its contents are not looked at.
     */
    public boolean hasAssurance() {
        return insurance != null;
    }

    public boolean isElectricityWorkflowType() {
        return ELECTRICITY_WORKFLOW.equals(workflowType);
    }

    public boolean isCorpResellerType() {
        return CORP_RESELLER.equals(resellerType);
    }

    public boolean isB2B2CResellerType() {
        return B2B2C_RESELLER.equals(resellerType);
    }

    /**
     * Compares jobSubtype, not workflowType, with WARRANTY.
     */
    public boolean isWarranty() {
        return WARRANTY_SUBTYPE.equals(jobSubtype);
    }

    /**
     * True when the visit day is yesterday in the device's time zone.
     */
    public boolean isFromYesterday() {
        // addDays subtracts one day from now, and isSameDay compares era, year and day of year, so
        // the time of day is ignored. A visit stored at midnight yesterday and one stored at 23:59
        // yesterday both count; today's does not.
        return whenDdMmYyyy != null && DateUtils.isSameDay(whenDdMmYyyy, DateUtils.addDays(new Date(), -1));
    }

    /**
     * Compares ids only; a visit whose id is still 0 matches a selected id of 0.
     */
    public boolean isSelected(long selectedVisitId) {
        return id == selectedVisitId;
    }

    /**
     * The label of the ArrivalMoment named by proNotif, e.g. ARRIVING gives "Estoy en Camino".
     * proNotif must be a constant name; an empty one gives an empty text.
     */
    public String getNotifText() {
        // isEmpty treats null and the empty text alike, so a visit with no notification gives an
        // empty label.
        if (StringUtils.isEmpty(proNotif)) {
            return "";
        }
        // valueOf is exact and case-sensitive; a name that matches no ArrivalMoment constant
        // throws IllegalArgumentException.
        return ArrivalMoment.valueOf(proNotif).getLabel();
    }

    /**
     * Both formatted getters share formatMilitaryTime, so 900 and 1300 read "9:00" and "13:00".
     */
    public String getWhenMilitaryTimeFromFormatted() {
        return formatMilitaryTime(whenTimeMilitaryFrom);
    }

    public String getWhenMilitaryTimeToFormatted() {
        return formatMilitaryTime(whenTimeMilitaryTo);
    }

    /**
     * Inserts a colon before the last two digits, so 930 gives "9:30" and 1415 gives "14:15". A
     * one-digit value is taken as an hour and zero-padded, so 9 gives "09".
     */
    private static String formatMilitaryTime(int militaryTime) {
        // Works on the decimal digits of the number rather than on arithmetic, so the minutes are
        // whatever the last two digits hold.
        String time = String.valueOf(militaryTime);
        // Only a single character gets padding, which covers 0 through 9.
        if (time.length() < 2) {
            // The value 0 becomes "000" after padding and is cut to its last two characters, "00".
            return StringUtils.right("00" + time, 2);
        }
        StringBuilder sb = new StringBuilder(time);
        // The insert index is length minus two, so for 2359 the colon goes at index 2, giving
        // "23:59".
        sb.insert(time.length() - 2, ":");
        return sb.toString();
    }
}
