/*
 * A pending event that carries a file to send for a job, with its attachment code, the entity type
 * it belongs to and an optional visit report title. The job, timing, retry, location and status
 * data go to the PendingEvent constructor. toReadableString dumps all of these for logs.
 */
package com.brinono.iguanapro.model;

import java.util.Date;

public class MobileAttachment extends PendingEvent  {

    private static final long serialVersionUID = -2466967683108305915L;

    private String filePath;

	private AttachmentCode attachCode;
	private AttachmentEntityType attachEntityType;
	private String visitReportTitle;
			
	/**
	 * Leaves id as set by PendingEvent. Use the other constructor when an id is already known.
	 */
	public MobileAttachment(long jobId, String filePath, AttachmentCode attachCode, AttachmentEntityType attachEntityType, String visitReportTitle, Date createdOn, int procRetriesToday, Date dayToProcess, double lastLat, double lastLng, Date lastLatLngDate, PendingEventStatus status, Date sentOn) {
	    super(jobId, createdOn, procRetriesToday, dayToProcess, lastLat, lastLng, lastLatLngDate, status, sentOn);
		this.filePath = filePath;
		this.attachCode = attachCode;
		this.attachEntityType = attachEntityType;
		this.visitReportTitle = visitReportTitle;
	}
	
    /**
     * Delegates to the constructor without an id, then sets the id afterwards. Because this() must
     * come first, the id cannot be passed through the chained call.
     */
    public MobileAttachment(long id, long jobId, String filePath, AttachmentCode attachCode, AttachmentEntityType attachEntityType, String visitReportTitle, Date createdOn, int procRetriesToday, Date dayToProcess, double lastLat, double lastLng, Date lastLatLngDate, PendingEventStatus status, Date sentOn) {
        this(jobId, filePath, attachCode, attachEntityType, visitReportTitle, createdOn, procRetriesToday, dayToProcess, lastLat, lastLng, lastLatLngDate, status, sentOn);
        this.id = id;
    }

    public String getFilePath() {
		return filePath;
	}

	public AttachmentCode getAttachCode() {
	    return attachCode;
	}

	public AttachmentEntityType getAttachEntityType() {
        return attachEntityType;
    }

    public String getVisitReportTitle() {
	    return visitReportTitle;
    }

	/**
	 * Null fields print as "null", except status: getValue() is called on it, so a null status
	 * throws NullPointerException. id, jobId and the timing fields come from PendingEvent.
	 */
	public String toReadableString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MobileAttachment [");
		builder.append("id= ")
	           .append(id)
			   .append(", jobId=")
			   .append(jobId)
			   .append(", filePath=")
			   .append(filePath)
			   .append(", attachCode=")
			   .append(attachCode)
			   .append(", attachEntityType=")
			   .append(attachEntityType)
			   .append(", visitReportTitle=")
			   .append(visitReportTitle)
			   .append(", createdOn=")
			   .append(createdOn)
			   .append(", procRetriesToday=")
			   .append(procRetriesToday)
			   .append(", dayToProcess=")
			   .append(dayToProcess)
			   .append(", lastLat=")
			   .append(lastLat)
			   .append(", lastLng=")
			   .append(lastLng)
			   .append(", lastLatLngDate=")
			   .append(lastLatLngDate)
			   .append(", status=")
			   .append(status.getValue())
			   .append(", sentOn=")
			   .append(sentOn)
			   .append("]");
	    return builder.toString();
    }
}
