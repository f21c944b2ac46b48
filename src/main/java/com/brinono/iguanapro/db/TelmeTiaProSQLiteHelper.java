/*
 * Keeps the app's local SQLite store in one process-wide helper that creates seven tables. Its
 * public methods write, read and delete attachments and visit notifications waiting to be sent,
 * jobs, company visits, routes, and two kinds of JSON events. Jobs, visits and routes are saved
 * with an update-then-insert upsert, one transaction per list, and read back through the cursor
 * builders in TelmeTiaProSQLUtils. Public methods open the database and delegate to private
 * overloads that take a SQLiteDatabase, so onUpgrade can reuse the same readers and writers on the
 * database it is handed. Most methods catch their own exceptions, log them and return an empty
 * list, null or nothing; the database open and rawQuery calls sit outside those try blocks, so
 * failures there reach the caller.
 */
package com.brinono.iguanapro.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.CheckListEvent;
import com.brinono.iguanapro.dashboard.entities.LocationFilter;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.model.AcceptedJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingBudgetJob;
import com.brinono.iguanapro.model.PendingEventStatus;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.model.SpecialProjectLightsEvent;
import com.brinono.iguanapro.model.UnquotedJob;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.util.CrashlyticsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Extends SQLiteOpenHelper so the platform calls onCreate on a new database and onUpgrade when
 * DATABASE_VERSION is higher than the version stored on the device.
 */
public class TelmeTiaProSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Tag for the Log.d calls in getTodayCompanyVisits and the two event getters.
	 */
	public static final String TAG = "IFixProSQLiteHelper";

	/**
	 * Built lazily by getInstance. Every caller shares this one helper and so the one
	 * SQLiteDatabase it caches.
	 */
	private static TelmeTiaProSQLiteHelper instance;

	/**
	 * synchronized so that two threads calling at once cannot each build a helper. It always
	 * passes the application context from TelmeTiaProApplication, so the helper keeps no reference
	 * to a shorter-lived context. The first call must come after that context is available.
	 */
	public static synchronized TelmeTiaProSQLiteHelper getInstance() {
		if (instance == null)
			instance = new TelmeTiaProSQLiteHelper(TelmeTiaProApplication.getAppContext());
		return instance;
	}

	/**
	 * Private, so instances come only from getInstance. The null factory selects the default
	 * cursor factory. Name and version come from TelmeTiaProSQLConstants, and raising the version
	 * is what makes the platform call onUpgrade.
	 */
	private TelmeTiaProSQLiteHelper(Context context) {
		super(context, TelmeTiaProSQLConstants.DATABASE_NAME, null, TelmeTiaProSQLConstants.DATABASE_VERSION);
	}

	/**
	 * Runs on a new database and again from onUpgrade after the tables are dropped. No table
	 * references another, so the seven CREATE statements can run in any order.
	 */
	@SuppressLint("SQLiteString")
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Readers fetch attachment rows by column position, from id at 0 to sent_on at 13. Adding
		// or moving a column here shifts the indices used in getAllPendingAttachments and
		// getAllAttachmentsForDbUpgrade. Dates are stored as epoch milliseconds in INTEGER
		// columns.
		String CREATE_MOBILE_ATTACHMENTS_TABLE = "CREATE TABLE attachment(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"job_id INTEGER, " +
				"file_path TEXT, " +
				"attach_code TEXT, " +
				"attach_entity_type TEXT, " +
				"visit_report_title TEXT, " +
				"created_on INTEGER, " +
				"proc_retries_today INTEGER, " +
				"last_proc_intent_day INTEGER, " +
                "last_lat REAL, " +
                "last_lng REAL, " +
                "last_laslngDate INTEGER, " +
				"status TEXT, " +
				"sent_on INTEGER" +
				")";

		// Column positions matter here as well. The readers take id at 0, skip notify_admin at 8,
		// take the extra_info JSON at 11, arrival_lat_lng_date at 18, status at 19 and sent_on at
		// 20. arrival_time and the two location-date columns stay NULL when the model has no value
		// for them.
		String CREATE_MOBILE_VISIT_NOTIFICATIONS_TABLE = "CREATE TABLE visit_notification(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"visit_id INTEGER, " +
				"job_id INTEGER, " +
				"arrival_moment TEXT, " +
				"arrival_time INTEGER, " +
				"arrival_minutes INTEGER, " +
				"arrival_comments TEXT, " +
				"on_time BOOLEAN, " +
				"notify_admin BOOLEAN, " +
                "arrival_lat REAL, " +
                "arrival_lng REAL, " +
				"extra_info STRING, " +
				"created_on INTEGER, " +
                "proc_retries_today INTEGER, " +
                "last_proc_intent_day INTEGER, " +
                "last_lat REAL, " +
                "last_lng REAL, " +
                "last_laslngDate INTEGER, " +
                "arrival_lat_lng_date INTEGER, " +
                "status TEXT, " +
                "sent_on INTEGER" +
				")";

		// job, company_visit and route use a plain INTEGER PRIMARY KEY without AUTOINCREMENT, and
		// the upsert methods match their rows by id. show_in_tab is the column that the job
		// getters and deleteAllJobsFromTab filter on.
		String CREATE_MOBILE_JOBS_TABLE = "CREATE TABLE job(" +
				"id INTEGER PRIMARY KEY, " +
				"visit_id INTEGER, " +
				"subcategory TEXT, " +
				"created_on INTEGER, " +
				"last_modified INTEGER, " +
				"end_date INTEGER, " +
				"city TEXT, " +
                "city_name TEXT, " +
                "city_only_name TEXT, " +
                "city_parent_name TEXT, " +
                "city_parent_code TEXT, " +
				"title TEXT, " +
				"description TEXT, " +
				"status TEXT, " +
				"time_frame TEXT, " +
				"schedule TEXT, " +
				"quotes INTEGER, " +
				"pictures TEXT, " +
				"final_price INTEGER, " +
				"job_size INTEGER, " +
				"job_type INTEGER, " +
				"job_promo TEXT, " +
				"job_code TEXT, " +
				"selected_quote_id INTEGER, " +
				"selected_date INTEGER, " +
				"hot_sale INTEGER, " +
				"unquoted_job INTEGER, " +
				"lat REAL, " +
				"lng REAL, " +
				"contact_pref INTEGER, " +
				"metadata TEXT, " +
				"show_in_tab INTEGER, " +
				"insurance TEXT, " +
				"city_lat REAL, " +
				"city_lng REAL, " +
				"isCorpJob BOOLEAN, " +
				"jobSubtype TEXT, " +
				"workflow_type TEXT," +
				"assigned BOOLEAN, " +
			    "address TEXT, " +
			    "extra_info TEXT, " +
			    "ondemand TEXT, " +
			    "corp_site_name TEXT " +
			    ")";

		// company_visit rows are only read through
		// TelmeTiaProSQLUtils.buildCompanyVisitFromDbCursor on SELECT * queries, so that builder
		// has to follow this column layout. quote_id is the second key that
		// addCompanyVisitListNotAll and deleteCompanyVisitsWhereNotIn compare against.
		String CREATE_COMPANY_VISIT_TABLE = "CREATE TABLE company_visit(" +
				"id INTEGER PRIMARY KEY, " +
				"job_id INTEGER, " +
				"quote_id INTEGER, " +
				"when_visit INTEGER, " +
				"when_time_from INTEGER, " +
				"when_time_to INTEGER, " +
				"moment TEXT, " +
				"generated_code INTEGER, " +
				"phone TEXT, " +
				"address TEXT, " +
				"location_code TEXT, " +
				"location_name TEXT, " +
				"job_is_with_coord BOOLEAN, " +
				"lat REAL, " +
				"lng REAL, " +
				"customer_name TEXT, " +
				"job_title TEXT, " +
				"job_code TEXT, " +
				"job_description TEXT, " +
				"job_status TEXT, " +
				"job_subtype TEXT, " +
				"subcategory TEXT, " +
				"city_parent_name TEXT, " +
                "city_parent_code TEXT, " +
				"pro_notif TEXT, " +
				"job_is_route BOOLEAN, " +
				"route_id INTEGER, " +
				"stop_number INTEGER, " +
				"last_modified INTEGER,"  +
			    "insurance TEXT, " +
			    "ondemand TEXT, " +
			    "amountToBePaidInCents INTEGER, " +
			    "valid_cancel BOOLEAN, " +
			    "reseller_type TEXT, " +
			    "workflow_type TEXT, " +
			    "extra_info TEXT " +
		        ")";

		// saveRouteDashboardOnLocalDb replaces route rows as a whole. show_in_tab holds the tab
		// number that getRoutes filters on.
		String CREATE_MOBILE_ROUTES_TABLE = "CREATE TABLE route(" +
				"id INTEGER PRIMARY KEY, " +
				"starting_point TEXT, " +
				"starting_address TEXT, " +
				"finish_point TEXT, " +
				"when_date INTEGER, " +
				"start_time INTEGER, " +
				"transport_id INTEGER, " +
				"route_status TEXT, " +
				"tags TEXT, " +
				"fixed_cost_cents INTEGER, " +
				"total_items_cost_cents INTEGER, " +
				"total_item_count INTEGER, " +
				"estimated_volume_m3 REAL, " +
				"estimated_time_minutes INTEGER, " +
				"estimated_distance REAL, " +
				"requires_transportation BOOLEAN, " +
				"reseller_id INTEGER, " +
				"created_on INTEGER, " +
                "city TEXT, " +
                "waypoints TEXT, " +
                "job_cats_ids TEXT, " +
				"show_in_tab INTEGER" +
				")";

		// Both event tables store each event as a single JSON string with an AUTOINCREMENT id. The
		// getters set that id on each event they return, and the delete methods remove rows by it.
		String CREATE_CHECK_LIST_EVENT_TABLE = "CREATE TABLE checklist_events(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"json_event TEXT" +
				")";

		String CREATE_SPECIAL_PROJECT_LIGHTS_EVENT_TABLE = "CREATE TABLE special_project_lights_events(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"json_event TEXT" +
				")";

		db.execSQL(CREATE_MOBILE_ATTACHMENTS_TABLE);
		db.execSQL(CREATE_MOBILE_VISIT_NOTIFICATIONS_TABLE);
		db.execSQL(CREATE_MOBILE_JOBS_TABLE);
		db.execSQL(CREATE_COMPANY_VISIT_TABLE);
		db.execSQL(CREATE_MOBILE_ROUTES_TABLE);
		db.execSQL(CREATE_CHECK_LIST_EVENT_TABLE);
		db.execSQL(CREATE_SPECIAL_PROJECT_LIGHTS_EVENT_TABLE);

	}

	/**
	 * Runs the same steps for every version jump and ignores oldVersion and newVersion. It copies
	 * the rows of four tables into memory, drops every table, recreates the tables through
	 * onCreate and reinserts the copies. Jobs, company visits and routes are not copied, so their
	 * tables come back empty after any upgrade. The platform runs onUpgrade inside its own
	 * transaction, so the per-row transactions of the add methods nest inside it. A nested
	 * transaction that ends without setTransactionSuccessful makes the whole outer transaction
	 * roll back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The lists start empty, so a failed read below still leaves something the reinsert loops
		// can iterate over.
		List<MobileAttachment> attachments = new ArrayList<>();
		List<MobileVisitNotification> visitNotifications = new ArrayList<>();
		List<CheckListEvent> checkListEvents = new ArrayList<>();
		List<SpecialProjectLightsEvent> specialProjectLightsEvents = new ArrayList<>();

		// The four readers catch row errors themselves, but their rawQuery calls sit outside their
		// own try blocks, so a missing table throws here. Such a throw skips the reads after it.
		// For example, if the attachment table is absent, the visit notifications and both event
		// lists also stay empty and are not restored.
		try {
			// keep all pending data in memory to restore it after the upgrade
			attachments = getAllAttachmentsForDbUpgrade(db);
			visitNotifications = getAllVisitNotificationsForDbUpgrade(db);
			checkListEvents = getCheckListEvents(db);
			specialProjectLightsEvents = getSpecialProjectLightsEvents(db);
		} catch (Exception ex) {
			CrashlyticsUtils.logExceptionWithExtraInfo(ex);
		}

		// Drop older tables if existed
		try {
			// The drops come after the reads, so the copies above are taken from the old schema.
			// IF EXISTS lets this run on databases that lack some of these tables. One name in
			// this list has no CREATE in onCreate, so that table is not recreated.
			db.execSQL("DROP TABLE IF EXISTS attachment");
			db.execSQL("DROP TABLE IF EXISTS visit_notification");
			db.execSQL("DROP TABLE IF EXISTS job");
			db.execSQL("DROP TABLE IF EXISTS company_visit");
			db.execSQL("DROP TABLE IF EXISTS route");
			db.execSQL("DROP TABLE IF EXISTS santander_events");
			db.execSQL("DROP TABLE IF EXISTS special_project_lights_events");
			db.execSQL("DROP TABLE IF EXISTS checklist_events");
		} catch (Exception ex) {
			CrashlyticsUtils.logExceptionWithExtraInfo(ex);
		}

		// Create tables again
		onCreate(db);

		// Reinsertion uses the same add methods as normal runtime writes. Attachments and visit
		// notifications get new AUTOINCREMENT ids because their adders never write id. The two
		// event kinds keep their old ids because their adders write any non-null id.
		insertAllAttachment(attachments, db);
		insertAllVisitNotification(visitNotifications, db);
		insertAllPendingCheckListEvents(checkListEvents, db);
		insertAllPendingSpecialProjectLightEvents(specialProjectLightsEvents, db);
	}

	/**
	 * Each of these four loops inserts row by row, and each row gets its own nested transaction.
	 * An empty list inserts nothing.
	 */
	private void insertAllAttachment(List<MobileAttachment> attachments, SQLiteDatabase db) {
		for (MobileAttachment attachment : attachments) {
			addAttachment(attachment, db);
		}
	}

	private void insertAllVisitNotification(List<MobileVisitNotification> visitNotifications, SQLiteDatabase db) {
		for (MobileVisitNotification visitNotification : visitNotifications) {
			addVisitNotification(visitNotification, db);
		}
	}

	private void insertAllPendingSpecialProjectLightEvents(List<SpecialProjectLightsEvent> specialProjectLightsEvents, SQLiteDatabase db) {
		for (SpecialProjectLightsEvent specialEvent : specialProjectLightsEvents) {
			addSpecialProjectLightsEvent(specialEvent, db);
		}
	}

	private void insertAllPendingCheckListEvents(List<CheckListEvent> checkListEvents, SQLiteDatabase db) {
		for (CheckListEvent event : checkListEvents) {
			addCheckListEvent(event, db);
		}
	}

	/**
	 * Inserts a new attachment row and lets SQLite assign the id. sent_on is never written, so a
	 * row restored during an upgrade loses its sent time but keeps its status. A null attach code,
	 * entity type, creation date or last-location date throws inside the try, and that row is not
	 * inserted.
	 */
	private void addAttachment(MobileAttachment mobileAttachment, SQLiteDatabase db) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("job_id", mobileAttachment.getJobId());
			values.put("file_path", mobileAttachment.getFilePath());
			values.put("attach_code", mobileAttachment.getAttachCode().getCode());
			values.put("attach_entity_type", mobileAttachment.getAttachEntityType().getCode());
			// stripAccents removes diacritics, so a title such as "Revisión" is stored as
			// "Revision". A null title stays null.
			values.put("visit_report_title", StringUtils.stripAccents(mobileAttachment.getVisitReportTitle()));
			values.put("created_on", mobileAttachment.getCreatedOn().getTime());
			// The retry counter always starts at 0 here, and the last processing day starts at the
			// creation time. On restore this resets any retry count the old row had.
			values.put("proc_retries_today", 0);
            values.put("last_proc_intent_day", mobileAttachment.getCreatedOn().getTime());
            values.put("last_lat", mobileAttachment.getLastLat());
            values.put("last_lng", mobileAttachment.getLastLng());
            values.put("last_laslngDate", mobileAttachment.getLastLatLngDate().getTime());
			values.put("status", mobileAttachment.getStatus().getValue());
			
			// insertOrThrow turns a constraint failure into an exception, which the catch logs.
			// Plain insert would return -1 instead.
			db.insertOrThrow("attachment", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Add Attachment: " + mobileAttachment.toReadableString());
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Public entry point for new attachments. It opens the writable database and uses the shared
	 * private insert, so runtime inserts and upgrade restores write the same columns.
	 */
	public void addAttachment(MobileAttachment mobileAttachment) {
		SQLiteDatabase db = this.getWritableDatabase();
		addAttachment(mobileAttachment, db);
	}

    /**
     * Returns only rows whose status text equals PENDING.getValue(); sent and expired rows are
     * left out by the bound argument.
     */
    public List<MobileAttachment> getAllPendingAttachments() {
        SQLiteDatabase db = this.getReadableDatabase();
        return getAllPendingAttachments(db);
    }
	
	/**
	 * Builds one MobileAttachment per cursor row. The try wraps the whole loop, so a row that
	 * fails to parse stops the loop and the method returns the rows built before it. Example: with
	 * five pending rows where the third has an unknown status text, the method returns the first
	 * two.
	 */
	private List<MobileAttachment> getAllPendingAttachments(SQLiteDatabase db) {
		List<MobileAttachment> attachments = new LinkedList<>();
		MobileAttachment aux ;
		
		// The positions read below require SELECT_ATTACHMENTS_FOR_STATUS to return the attachment
		// columns in table order from id through status, with one ? for the status text.
		String selectQuery = TelmeTiaProSQLUtils.SELECT_ATTACHMENTS_FOR_STATUS;
		Cursor cursor = db.rawQuery(selectQuery, new String[]{PendingEventStatus.PENDING.getValue()});

		try {
			if (cursor.moveToFirst()) {
				do {
					// id and job_id are read as text and parsed. A NULL job_id makes parseLong
					// throw, which ends the loop as described above.
					long id = Long.parseLong(cursor.getString(0));
					long jobId = Long.parseLong(cursor.getString(1));
					String filePath = cursor.getString(2);
					AttachmentCode attachCode = AttachmentCode.byCode(cursor.getString(3));
					AttachmentEntityType attachEntityType = AttachmentEntityType.byCode(cursor.getString(4));
					String visitReportTitle = cursor.getString(5);
					Date createdOn = new Date(cursor.getLong(6));
					int procRetries = cursor.getInt(7);
                    Date procIntentDay = new Date(cursor.getLong(8));
                    double lastLat = cursor.getDouble(9);
                    double lastLng = cursor.getDouble(10);
                    Date lastLatLngDate = new Date(cursor.getLong(11));
					// valueOf matches the stored text exactly against enum constant names, and any
					// other text throws IllegalArgumentException. sentOn is passed as null for
					// these pending rows.
					PendingEventStatus status = PendingEventStatus.valueOf(cursor.getString(12));

                    aux = new MobileAttachment(id, jobId, filePath, attachCode, attachEntityType, visitReportTitle, createdOn,
                            procRetries, procIntentDay, lastLat, lastLng, lastLatLngDate, status, null);
					attachments.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Attachments");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return attachments;
	}

	/**
	 * SELECT * returns columns in declaration order, so the numeric indices depend on column
	 * positions in the table being read. Status and sent_on are looked up by name.
	 */
	private List<MobileAttachment> getAllAttachmentsForDbUpgrade(SQLiteDatabase db) {
		List<MobileAttachment> attachments = new LinkedList<>();
		MobileAttachment aux = null;

		String selectQuery = "SELECT * FROM attachment" + TelmeTiaProSQLUtils.ORDER_BY_ID;
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					long id = Long.parseLong(cursor.getString(0));
					long jobId = Long.parseLong(cursor.getString(1));
					String filePath = cursor.getString(2);
					AttachmentCode attachCode = AttachmentCode.byCode(cursor.getString(3));
					AttachmentEntityType attachEntityType = AttachmentEntityType.byCode(cursor.getString(4));
					String visitReportTitle = cursor.getString(5);
					Date createdOn = new Date(cursor.getLong(6));
					int procRetries = cursor.getInt(7);
					Date procIntentDay = new Date(cursor.getLong(8));
					PendingEventStatus status = PendingEventStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("status")));

					Date sentOn = null;
					int sentOnIndex = cursor.getColumnIndexOrThrow("sent_on");
					if (!cursor.isNull(sentOnIndex)) {
						sentOn = new Date(cursor.getLong(sentOnIndex));
					}

					// Location fields are not read from the old row. lat and lng become 0 and the
					// location date becomes the current time, and addAttachment writes those
					// values when the row is restored.
					aux = new MobileAttachment(id, jobId, filePath, attachCode, attachEntityType, visitReportTitle, createdOn,
							procRetries, procIntentDay, 0, 0, new Date(), status, sentOn);
					attachments.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Attachments");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return attachments;
	}
	
	/**
	 * Sets status and sent time on the caller's object, then rewrites the whole row by id. The
	 * object must therefore carry the id it was read with.
	 */
	public void markAttachmentAsSent(MobileAttachment mobileAttachment) {
		mobileAttachment.setStatus(PendingEventStatus.SENT);
		mobileAttachment.setSentOn(new Date());
		updateAttachment(mobileAttachment);
	}

	/**
	 * Only the status changes. sentOn stays as it was, and updateAttachment writes sent_on only
	 * when it is non-null.
	 */
	public void markAttachmentAsExpired(MobileAttachment mobileAttachment) {
		mobileAttachment.setStatus(PendingEventStatus.EXPIRED);
		updateAttachment(mobileAttachment);
	}
	
	/**
	 * Updates by file path instead of id, so every row that shares that path is marked sent. A
	 * path that matches no row changes nothing and raises no error.
	 */
	public void markAttachmentAsSentByFilePath(String attachmentFilePath) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("status", PendingEventStatus.SENT.getValue());
			values.put("sent_on", new Date().getTime());

			db.update("attachment", values, "file_path= ?", new String[] { attachmentFilePath });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error marking attachment as sent by file path: " + attachmentFilePath);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rewrites every column of the row with the object's id, including the retry counter and the
	 * day to process, so callers change those fields on the object first. id is also put into
	 * values; it equals the WHERE argument, so it stays unchanged. If no row has that id, the
	 * update changes zero rows and reports nothing.
	 */
	public void updateAttachment(MobileAttachment attachment) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("id", attachment.getId());
			values.put("job_id", attachment.getJobId());
			values.put("file_path", attachment.getFilePath());
			values.put("attach_code", attachment.getAttachCode().getCode());
			values.put("attach_entity_type", attachment.getAttachEntityType().getCode());
			values.put("visit_report_title", StringUtils.stripAccents(attachment.getVisitReportTitle()));
			values.put("created_on", attachment.getCreatedOn().getTime());
			values.put("proc_retries_today", attachment.getProcRetriesToday());
			values.put("last_proc_intent_day", attachment.getDayToProcess().getTime());
            values.put("last_lat", attachment.getLastLat());
            values.put("last_lng", attachment.getLastLng());
            values.put("last_laslngDate", attachment.getLastLatLngDate().getTime());
			values.put("status", attachment.getStatus().getValue());
			// This method sets sent_on but never clears it: an object with a null sentOn leaves
			// the stored value in place.
			if (attachment.getSentOn() != null) {
				values.put("sent_on", attachment.getSentOn().getTime());
			}

			db.update("attachment", values, "id= ?",
					new String[] { String.valueOf(attachment.getId()) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Update Attachment: " + attachment.toReadableString());
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Inserts a new visit notification and lets SQLite assign the id. Optional dates (arrival
	 * time, both location dates and sent time) are left NULL when absent. A missing arrival moment
	 * or creation date throws instead, and the insert is skipped.
	 */
	private void addVisitNotification(MobileVisitNotification mobileVisitNotification, SQLiteDatabase db) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("visit_id", mobileVisitNotification.getVisitId());
			values.put("job_id", mobileVisitNotification.getJobId());
			values.put("arrival_moment", mobileVisitNotification.getArrivalMoment().getLabel());
			
			if (mobileVisitNotification.getArrivalTime() != null) {
				values.put("arrival_time", mobileVisitNotification.getArrivalTime().getTime());
			}
			
			values.put("arrival_minutes", mobileVisitNotification.getArrivalInMinutes());
			values.put("arrival_comments", mobileVisitNotification.getArrivalComments());
			values.put("on_time", mobileVisitNotification.isOnTime());
			// notify_admin is always written as false. The update method never writes it, so it
			// keeps this value.
			values.put("notify_admin", false);

			values.put("arrival_lat", mobileVisitNotification.getArrivalLat());
			values.put("arrival_lng", mobileVisitNotification.getArrivalLng());

			if( mobileVisitNotification.getArrivalLatLngDate() != null ) {
				values.put("arrival_lat_lng_date", mobileVisitNotification.getArrivalLatLngDate().getTime());
			}
			
			// extra_info holds ExtraInfo as JSON produced by Gson. The readers parse it back with
			// the same class, so the stored JSON must stay readable as ExtraInfo.
			values.put("extra_info", new Gson().toJson(mobileVisitNotification.getExtraInfo()));
			values.put("created_on", mobileVisitNotification.getCreatedOn().getTime());
			// As with attachments, the retry counter starts at 0 and the last processing day
			// starts at the creation time, including when a row is restored during an upgrade.
			values.put("proc_retries_today", 0);
            values.put("last_proc_intent_day", mobileVisitNotification.getCreatedOn().getTime());
            values.put("last_lat", mobileVisitNotification.getLastLat());
            values.put("last_lng", mobileVisitNotification.getLastLng());

            if( mobileVisitNotification.getLastLatLngDate() != null ) {
                values.put("last_laslngDate", mobileVisitNotification.getLastLatLngDate().getTime());
            }

			values.put("status", mobileVisitNotification.getStatus().getValue());

			if( mobileVisitNotification.getSentOn() != null ) {
				values.put("sent_on", mobileVisitNotification.getSentOn().getTime());
			}

			db.insertOrThrow("visit_notification", null, values);
			
			db.setTransactionSuccessful();
			// This log line runs only after setTransactionSuccessful is reached. The insert is
			// committed by endTransaction in finally.
			TelmeTiaProApplication.getInstance().logEntriesLog("VISIT_NOTIF: " + mobileVisitNotification.toReadableString());
		} catch (Exception e) {
			LogHelper.Companion.debug(e.getMessage());
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Add Visit Notif: " + mobileVisitNotification.toReadableString());
		} finally {
			db.endTransaction();
		}
	}
	
	public void addVisitNotification(MobileVisitNotification mobileVisitNotification) {
		SQLiteDatabase db = this.getWritableDatabase();
		addVisitNotification(mobileVisitNotification, db);
	}
	
	/**
	 * Reads pending visit notifications by position, following the visit_notification declaration
	 * order in onCreate. SELECT_VISIT_NOTIFICATIONS_FOR_STATUS must return its columns in that
	 * order. notify_admin, last_lat, last_lng, last_laslngDate and sent_on are not read, so the
	 * builder gets no values for them. As with attachments, one bad row ends the loop and the rows
	 * before it are returned.
	 */
	private List<MobileVisitNotification> getAllPendingVisitNotifications(SQLiteDatabase db) {
		List<MobileVisitNotification> mobileVisits = new LinkedList<>();
		MobileVisitNotification aux = null;

		String selectQuery = TelmeTiaProSQLUtils.SELECT_VISIT_NOTIFICATIONS_FOR_STATUS;
		Cursor cursor = db.rawQuery(selectQuery, new String[]{PendingEventStatus.PENDING.getValue()});

		try {
			if (cursor.moveToFirst()) {
				do {
					long visitNotifId = cursor.getLong(0);
					long visitId = cursor.getLong(1);
					long jobId = cursor.getLong(2);
					ArrivalMoment arrivalMoment = ArrivalMoment.byLabel(cursor.getString(3));
					Date arrivalTime = new Date(cursor.getLong(4));
					// arrival_minutes is parsed from text, so a NULL value throws
					// NumberFormatException and ends the loop.
					int arrivalInMinutes = Integer.parseInt(cursor.getString(5));
					String arrivalComments = cursor.getString(6);
					// toBoolean on an int is true for any non-zero value, which matches how the
					// boolean was stored as 1 or 0.
					boolean onTime = BooleanUtils.toBoolean(cursor.getInt(7));
					double arrivalLat = cursor.getDouble(9);
                    double arrivalLng = cursor.getDouble(10);
					ExtraInfo extraInfo = (new Gson()).fromJson(cursor.getString(11), ExtraInfo.class);
					Date createdOn = new Date(cursor.getLong(12));
					int procRetries = cursor.getInt(13);
                    Date procIntentDay = new Date(cursor.getLong(14));
                    // A stored value of 0 or less leaves arrivalLatLngDate null, so only positive
                    // timestamps become dates.
                    Date arrivalLatLngDate = null;
                    if( cursor.getLong(18) > 0 ) {
                        arrivalLatLngDate = new Date(cursor.getLong(18));
                    }
					PendingEventStatus status = PendingEventStatus.valueOf(cursor.getString(19));

					aux = new MobileVisitNotification.Builder()
                            .id(visitNotifId)
							.visitId(visitId)
							.jobId(jobId)
							.arrivalMoment(arrivalMoment)
							.arrivalTime(arrivalTime)
							.arrivalInMinutes(arrivalInMinutes)
							.arrivalComments(arrivalComments)
							.onTime(onTime)
                            .arrivalLat(arrivalLat)
                            .arrivalLng(arrivalLng)
                            .arrivalLatLngDate(arrivalLatLngDate)
							.extraInfo(extraInfo)
							.createdOn(createdOn)
                            .procRetriesToday(procRetries)
                            .dayToProcess(procIntentDay)
                            .status(status)
							.build();
					mobileVisits.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Visit Notif");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return mobileVisits;
	}

	/**
	 * Uses the same mapping as getAllPendingVisitNotifications, but over every row whatever its
	 * status, and it also reads sent_on at position 20. All positions here refer to the old table
	 * being upgraded.
	 */
	private List<MobileVisitNotification> getAllVisitNotificationsForDbUpgrade(SQLiteDatabase db) {
		List<MobileVisitNotification> mobileVisits = new LinkedList<>();
		MobileVisitNotification aux = null;

		String selectQuery = "SELECT * FROM visit_notification" + TelmeTiaProSQLUtils.ORDER_BY_ID;
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					long visitNotifId = cursor.getLong(0);
					long visitId = cursor.getLong(1);
					long jobId = cursor.getLong(2);
					ArrivalMoment arrivalMoment = ArrivalMoment.byLabel(cursor.getString(3));
					Date arrivalTime = new Date(cursor.getLong(4));
					int arrivalInMinutes = Integer.parseInt(cursor.getString(5));
					String arrivalComments = cursor.getString(6);
					boolean onTime = BooleanUtils.toBoolean(cursor.getInt(7));
					double arrivalLat = cursor.getDouble(9);
					double arrivalLng = cursor.getDouble(10);
					ExtraInfo extraInfo = (new Gson()).fromJson(cursor.getString(11), ExtraInfo.class);
					Date createdOn = new Date(cursor.getLong(12));
					int procRetries = cursor.getInt(13);
					Date procIntentDay = new Date(cursor.getLong(14));
					Date arrivalLatLngDate = null;
					if( cursor.getLong(18) > 0 ) {
						arrivalLatLngDate = new Date(cursor.getLong(18));
					}
					PendingEventStatus status = PendingEventStatus.valueOf(cursor.getString(19));

					// isNull is checked before getLong, so an unsent row keeps a null sentOn and
					// no date is built from a NULL column.
					Date sentOn = null;
					if (!cursor.isNull(20)) {
						sentOn = new Date(cursor.getLong(20));
					}

					aux = new MobileVisitNotification.Builder()
							.id(visitNotifId)
							.visitId(visitId)
							.jobId(jobId)
							.arrivalMoment(arrivalMoment)
							.arrivalTime(arrivalTime)
							.arrivalInMinutes(arrivalInMinutes)
							.arrivalComments(arrivalComments)
							.onTime(onTime)
							.arrivalLat(arrivalLat)
							.arrivalLng(arrivalLng)
							.arrivalLatLngDate(arrivalLatLngDate)
							.extraInfo(extraInfo)
							.createdOn(createdOn)
							.procRetriesToday(procRetries)
							.dayToProcess(procIntentDay)
							.status(status)
							.sentOn(sentOn)
							.build();
					mobileVisits.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Visit Notif");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return mobileVisits;
	}

	/**
	 * Public wrapper used at runtime and by excludeRescheduledAndNotYetSynced, which is how the
	 * company-visit getters consult this table.
	 */
	public List<MobileVisitNotification> getAllPendingVisitNotifications() {
		SQLiteDatabase db = this.getReadableDatabase();
		return getAllPendingVisitNotifications(db);
	}
	
	/**
	 * Same pattern as markAttachmentAsSent: change the caller's object, then rewrite the row by
	 * id.
	 */
	public void markVisitNotificationAsSent(MobileVisitNotification mobileVisitNotification) {
		mobileVisitNotification.setStatus(PendingEventStatus.SENT);
		mobileVisitNotification.setSentOn(new Date());
		updateVisitNotification(mobileVisitNotification);
	}

	public void markVisitNotificationAsExpired(MobileVisitNotification mobileVisitNotification) {
		mobileVisitNotification.setStatus(PendingEventStatus.EXPIRED);
		updateVisitNotification(mobileVisitNotification);
	}
	
	/**
	 * Writes back every column except notify_admin, which keeps its inserted value. Null optional
	 * dates are left out of values, so previously stored arrival times, location dates and sent
	 * times are kept and not cleared.
	 */
	public void updateVisitNotification(MobileVisitNotification mobileVisitNotification) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("id", mobileVisitNotification.getId());
			values.put("visit_id", mobileVisitNotification.getVisitId());
			values.put("job_id", mobileVisitNotification.getJobId());
			values.put("arrival_moment", mobileVisitNotification.getArrivalMoment().getLabel());
			
			if (mobileVisitNotification.getArrivalTime() != null) {
				values.put("arrival_time", mobileVisitNotification.getArrivalTime().getTime());
			}
			
			values.put("arrival_minutes", mobileVisitNotification.getArrivalInMinutes());
			values.put("arrival_comments", mobileVisitNotification.getArrivalComments());
			values.put("on_time", mobileVisitNotification.isOnTime());
			values.put("arrival_lat", mobileVisitNotification.getArrivalLat());
			values.put("arrival_lng", mobileVisitNotification.getArrivalLng());

			if (mobileVisitNotification.getArrivalLatLngDate() != null) {
				values.put("arrival_lat_lng_date", mobileVisitNotification.getArrivalLatLngDate().getTime());
			}

			values.put("extra_info", new Gson().toJson(mobileVisitNotification.getExtraInfo()));
			values.put("created_on", mobileVisitNotification.getCreatedOn().getTime());
			values.put("proc_retries_today", mobileVisitNotification.getProcRetriesToday());
			values.put("last_proc_intent_day", mobileVisitNotification.getDayToProcess().getTime());
			values.put("last_lat", mobileVisitNotification.getLastLat());
			values.put("last_lng", mobileVisitNotification.getLastLng());

			if (mobileVisitNotification.getLastLatLngDate() != null) {
				values.put("last_laslngDate", mobileVisitNotification.getLastLatLngDate().getTime());
			}

			values.put("status", mobileVisitNotification.getStatus().getValue());
			if (mobileVisitNotification.getSentOn() != null) {
				values.put("sent_on", mobileVisitNotification.getSentOn().getTime());
			}

			db.update("visit_notification", values, "id= ?",
					new String[] { String.valueOf(mobileVisitNotification.getId()) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Update Visit Notif: " + mobileVisitNotification.toReadableString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Wraps the single job in a list, so a one-job save goes through the same upsert transaction
	 * as a batch.
	 */
	public void addOrUpdateJob(MobileJob mobileJob) {
		List<MobileJob> singleJobList = new ArrayList<>();
		singleJobList.add(mobileJob);
		addJobList(singleJobList);
	}
	
	/**
	 * Upserts a batch. Each job is first updated by id and inserted only when no row matched. All
	 * jobs share one transaction, so an exception on any job rolls back the whole batch. Example:
	 * for three jobs where the second throws, none of the three is saved, not even the first.
	 */
	public void addJobList(List<MobileJob> jobs) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			for (MobileJob job : jobs) {
				ContentValues values = TelmeTiaProSQLUtils.jobToContentValues(job);
				// update returns the number of rows changed. 0 means the id is not stored yet, so
				// the same values are inserted. id is the primary key, so at most one row can
				// match.
				int rows = db.update("job", values, "id= ?",
						new String[] { String.valueOf(job.getId()) });
				if (rows == 0) {
					db.insertOrThrow("job", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Add Job List");
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns null both when no row has this id and when building the job throws, so callers
	 * cannot tell the two cases apart.
	 */
	public MobileJob getJobById(long jobId) {
		MobileJob mobileJob = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM job WHERE id = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(jobId) });

		try {
			if (cursor.moveToFirst()) {
				mobileJob = TelmeTiaProSQLUtils.buildJobFromDbCursor(cursor);
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Job by Id: " + jobId);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return mobileJob;
	}

	/**
	 * The bound 3 is the show_in_tab value read here, and deleteAllAcceptedJobs removes the same
	 * set. Rows are built by buildAcceptedJobFromDbCursor in the order that
	 * ORDER_JOB_STATUS_CREATED_ON gives.
	 */
	public List<AcceptedJob> getAcceptedJobs() {
		List<AcceptedJob> acceptedJobs = new ArrayList<>();
		AcceptedJob aux = null;

		String selectQuery = TelmeTiaProSQLUtils.SELECT_JOBS_FOR_TAB +
				TelmeTiaProSQLUtils.ORDER_JOB_STATUS_CREATED_ON;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(3) });

		try {
			if (cursor.moveToFirst()) {
				do {
					aux = TelmeTiaProSQLUtils.buildAcceptedJobFromDbCursor(cursor);
					acceptedJobs.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Accepted Jobs");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return acceptedJobs;
	}

	/**
	 * Same query as getAcceptedJobs but with tab 0. getUnquotedJobsLocations and
	 * getAllUnquotedJobsSubcategories read the same show_in_tab = 0 rows.
	 */
	public List<UnquotedJob> getUnquotedJobs() {
		List<UnquotedJob> unquotedJobs = new ArrayList<>();
		UnquotedJob aux = null;

		String selectQuery = TelmeTiaProSQLUtils.SELECT_JOBS_FOR_TAB + TelmeTiaProSQLUtils.ORDER_JOB_STATUS_CREATED_ON;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(0) });
		
		try {
			if (cursor.moveToFirst()) {
				do {
					aux = TelmeTiaProSQLUtils.buildUnquotedJobFromDbCursor(cursor);
					unquotedJobs.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Unquoted Jobs");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return unquotedJobs;
	}

	/**
	 * Same query with tab 2, the set that deleteAllPendingBudgetJobs clears.
	 */
	public List<PendingBudgetJob> getPendingBudgetJobs() {
		List<PendingBudgetJob> pendingBudgetJobs = new ArrayList<>();
		PendingBudgetJob aux = null;

		String selectQuery = TelmeTiaProSQLUtils.SELECT_JOBS_FOR_TAB + TelmeTiaProSQLUtils.ORDER_JOB_STATUS_CREATED_ON;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(2) });

		try {
			if (cursor.moveToFirst()) {
				do {
					aux = TelmeTiaProSQLUtils.buildPendingBudgetJobFromDbCursor(cursor);
					pendingBudgetJobs.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Unquoted Jobs");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return pendingBudgetJobs;
	}

	/**
	 * Deletes by the job's id only. Deleting an id that is not stored changes nothing.
	 */
	public void deleteJob(MobileJob mobileJob) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.delete("job", "id = ?",
					new String[] { String.valueOf(mobileJob.getId()) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Delete Job: " + mobileJob.toString());
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Same delete as deleteJob, for callers that have only the id.
	 */
	public void deleteJobById(long jobId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.delete("job", "id = ?",
					new String[] { String.valueOf(jobId) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Delete Job by Id: " + jobId);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes jobs of every tab, unlike the deleteAll methods for single tabs, which filter on
	 * show_in_tab.
	 */
	public void deleteAllJobs() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("job", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Delete All Jobs");
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Single-visit shortcut that reuses the batch upsert.
	 */
	public void addOrUpdateCompanyVisit(CompanyVisit companyVisit) {
		List<CompanyVisit> singleVisitList = new ArrayList<>();
		singleVisitList.add(companyVisit);
		addCompanyVisitList(singleVisitList);
	}
	
	/**
	 * Upserts only the visits that appear in neither exclusion set. Both sets hold ids as strings,
	 * so each visit's id and quote id go through String.valueOf before the lookup. Example: a
	 * visit with id 7 and quote id 15 is skipped when the first set holds "7" or the second holds
	 * "15"; otherwise it is updated by id or inserted. The batch shares one transaction, so one
	 * failure rolls back every visit in it.
	 */
	public void addCompanyVisitListNotAll(List<CompanyVisit> companyVisits, Set<String> visitsIdsToExclude, Set<String> visitQuoteIdsToExclude) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			for (CompanyVisit visit : companyVisits) {
				if (! visitsIdsToExclude.contains(String.valueOf(visit.getId())) && ! visitQuoteIdsToExclude.contains(String.valueOf(visit.getQuoteId()))) {
					ContentValues values = TelmeTiaProSQLUtils.companyVisitToContentValues(visit);
					int rows = db.update("company_visit", values, "id= ?",
							new String[] { String.valueOf(visit.getId()) });
					if (rows == 0) {
						db.insertOrThrow("company_visit", null, values);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Company Visits");
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Same upsert as addCompanyVisitListNotAll, without the exclusion sets.
	 */
	public void addCompanyVisitList(List<CompanyVisit> companyVisits) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			for (CompanyVisit visit : companyVisits) {
				ContentValues values = TelmeTiaProSQLUtils.companyVisitToContentValues(visit);
				int rows = db.update("company_visit", values, "id= ?",
						new String[] { String.valueOf(visit.getId()) });
				if (rows == 0) {
					db.insertOrThrow("company_visit", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Company Visits");
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns null when no row matches and also when building the visit throws.
	 */
	public CompanyVisit getCompanyVisitById(long visitId) {
		CompanyVisit companyVisit = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM company_visit WHERE id = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(visitId) });

		try {
			if (cursor.moveToFirst()) {
				companyVisit = TelmeTiaProSQLUtils.buildCompanyVisitFromDbCursor(cursor);
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Company  Visit By Id: " + visitId);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return companyVisit;
	}

	/**
	 * job_id is not unique in company_visit. When several visits share a job, this returns
	 * whichever row SQLite yields first, and without ORDER BY that order is not guaranteed.
	 */
	public CompanyVisit getCompanyVisitByJobId(long jobId) {
		CompanyVisit companyVisit = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM company_visit WHERE job_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(jobId) });

		try {
			if (cursor.moveToFirst()) {
				companyVisit = TelmeTiaProSQLUtils.buildCompanyVisitFromDbCursor(cursor);
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Company Visit By Job Id: " + jobId);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return companyVisit;
	}

	/**
	 * Reads every visit in the order ORDER_VISIT_WHEN_AND_PRO_NOTIF gives, then drops those that
	 * excludeRescheduledAndNotYetSynced removes. If a row fails to build, the loop ends and the
	 * exclusion still runs on the rows read so far.
	 */
	public List<CompanyVisit> getAllCompanyVisits() {
		List<CompanyVisit> companyVisits = new ArrayList<>();
		CompanyVisit companyVisit = null;

		String selectQuery = "SELECT * FROM company_visit" +
				TelmeTiaProSQLUtils.ORDER_VISIT_WHEN_AND_PRO_NOTIF;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					companyVisit = TelmeTiaProSQLUtils.buildCompanyVisitFromDbCursor(cursor);
					companyVisits.add(companyVisit);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Company Visits");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return excludeRescheduledAndNotYetSynced(companyVisits);
	}

	/**
	 * Unlike getAllCompanyVisits, this applies isUpcomingTodayVisit to each row during the scan.
	 * The logged count is taken before the rescheduling exclusion, so it can be larger than the
	 * size of the returned list.
	 */
	public List<CompanyVisit> getTodayCompanyVisits() {
		List<CompanyVisit> companyVisits = new ArrayList<>();
		CompanyVisit companyVisit = null;

		String selectQuery = "SELECT * FROM company_visit" +
				TelmeTiaProSQLUtils.ORDER_VISIT_WHEN;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					companyVisit = TelmeTiaProSQLUtils.buildCompanyVisitFromDbCursor(cursor);

					if (TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit)) {
						companyVisits.add(companyVisit);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get Today Company Visis");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		Log.d(TAG, "Total Visits Found: " + companyVisits.size());
		return excludeRescheduledAndNotYetSynced(companyVisits);
	}

	/**
	 * Drops a visit when a pending visit notification carries its id and that notification is a
	 * visit report with a next visit scheduled. Example: visit 42, whose pending notification has
	 * report data with a next visit schedule, is removed; visit 43, whose only pending
	 * notification is not a visit report, is kept. The nested loops make visits times
	 * notifications comparisons.
	 */
	private List<CompanyVisit> excludeRescheduledAndNotYetSynced(List<CompanyVisit> companyVisits) {
		// Opens its own readable database through the public getter. The early return gives back
		// the input list itself when nothing is pending.
		List<MobileVisitNotification> existingVisitNotifications = getAllPendingVisitNotifications();
		if (existingVisitNotifications.isEmpty()) {
			return companyVisits; // No pending notifications to compare against
		}

		List<CompanyVisit> finalCompanyVisitList = new ArrayList<>();
		for (CompanyVisit companyVisit : companyVisits) {
			boolean rescheduled = false;
			for (MobileVisitNotification existingVisitNotification : existingVisitNotifications) {
				// The helper returns false for a rescheduled notification, so the negation makes a
				// match mean the same visit id and a rescheduled notification.
				if (companyVisit.getId() == existingVisitNotification.getVisitId()
						&& !VisitNotificationIsNotRescheduled(existingVisitNotification)) {
					rescheduled = true;
					break;
				}
			}
			if (!rescheduled) {
				finalCompanyVisitList.add(companyVisit);
			}
		}

		return finalCompanyVisitList;
	}

	/**
	 * Returns false only when the extra info is a visit report whose converted data has a non-null
	 * next visit schedule. Missing extra info, a notification that is not a report, or data that
	 * converts to null all count as not rescheduled.
	 */
	private boolean VisitNotificationIsNotRescheduled(MobileVisitNotification existingVisitNotification) {
		if (existingVisitNotification.getExtraInfo() != null && existingVisitNotification.getExtraInfo().isVisitReport()) {
			VisitReportExtraInfoData data = VisitReportExtraInfoData.toObject(existingVisitNotification.getExtraInfo());
			return data == null || data.getNextVisitSchedule() == null;
		}

		return true;
	}

	/**
	 * Deletes by primary key. An unknown id removes nothing.
	 */
	public void deleteCompanyVisit(long visitId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.delete("company_visit", "id = ?",
					new String[] { String.valueOf(visitId) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error on Delete Company visits");
		} finally {
			db.endTransaction();
		}
	}

	public void deleteAllCompanyVisits() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.delete("company_visit", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error on Delete All Company visits");
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * The sets hold the ids and quote ids to keep. Rows whose id or
	 * quote id is not in them are deleted. When both sets are empty, every company visit is
	 * deleted.
	 */
	public void deleteCompanyVisitsWhereNotIn(Set<String> visitIdsToKeep, Set<String> quoteIdsToKeep) {
		// Both sets are copied to String arrays so their elements can be bound as query arguments.
		// The placeholder counts below come from the same sets, so the counts and the arguments
		// always line up.
		String[] visitIdsToKeepArgs = visitIdsToKeep.toArray(new String[0]);
		String[] quoteIdsToKeepArgs = quoteIdsToKeep.toArray(new String[0]);
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();
		try {
			// When both sets are given, the OR keeps a row only if its id and its quote id are
			// each in their set. Example: with keep ids {1, 2} and quote ids {10}, row (1, 10)
			// stays, while rows (2, 11) and (3, 10) are deleted. Each id is a separate bound
			// parameter, so a set larger than SQLite's parameter limit makes delete throw, and the
			// rollback leaves every row in place.
			if (! visitIdsToKeep.isEmpty() && ! quoteIdsToKeep.isEmpty()) {
				db.delete("company_visit",
						"id not in ("+ makePlaceholders(visitIdsToKeep.toArray().length) +") OR " +
								"quote_id not in (" +
								makePlaceholders(quoteIdsToKeep.toArray().length) + ")",
						ArrayUtils.addAll(visitIdsToKeepArgs, quoteIdsToKeepArgs));
			} else if (! visitIdsToKeep.isEmpty()) {
				db.delete("company_visit",
						"id not in ("+ makePlaceholders(visitIdsToKeep.toArray().length) +")",
						visitIdsToKeepArgs);
			} else if (! quoteIdsToKeep.isEmpty()) {
				db.delete("company_visit",
						"quote_id not in (" +
								makePlaceholders(quoteIdsToKeep.toArray().length) + ")", quoteIdsToKeepArgs);
			} else {
				db.delete("company_visit", null, null);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error on Delete All Visits Where not in");
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds a comma-separated list of len question marks for an IN clause; for example, 3 gives
	 * "?,?,?". The builder is sized to exactly len * 2 - 1 characters. Callers reach it only with
	 * non-empty sets, and a len below 1 throws.
	 */
	private String makePlaceholders(int len) {
	    if (len < 1) {
	        // It will lead to an invalid query anyway ..
	        throw new RuntimeException("No placeholders");
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}

	/**
	 * Single-route shortcut over the batch upsert.
	 */
	public void addOrUpdateRoute(MobileRoute mobileRoute) {
		List<MobileRoute> singleRoute = new ArrayList<>();
		singleRoute.add(mobileRoute);
		addRouteList(singleRoute);
	}
	
	/**
	 * Upserts routes by id in one transaction, with the same update-then-insert pattern as
	 * addJobList. A failure on any route rolls back the whole list.
	 */
	public void addRouteList(List<MobileRoute> routes) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();
		try {
			for (MobileRoute route : routes) {
				ContentValues values = TelmeTiaProSQLUtils.routeToContentValues(route);
				int rows = db.update("route", values, "id= ?",
						new String[] { String.valueOf(route.getId()) });
				if (rows == 0) {
					db.insertOrThrow("route", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Add Route List");
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the routes whose show_in_tab equals tab. saveRouteDashboardOnLocalDb sets tab 1 on
	 * claimed routes before saving them.
	 */
	public List<MobileRoute> getRoutes(int tab) {
		List<MobileRoute> routes = new ArrayList<>();
		MobileRoute aux = null;

		String selectQuery = "SELECT * FROM route WHERE show_in_tab = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(tab) });

		try {
			if (cursor.moveToFirst()) {
				do {
					aux = TelmeTiaProSQLUtils.buildRouteFromDbCursor(cursor);
					routes.add(aux);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All Routes");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return routes;
	}

	public void deleteAllRoutes() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();
		try {
			db.delete("route", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error on Delete All Routes");
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empties the five data tables in one transaction, so either all of them are cleared or none
	 * is. The two JSON event tables are not touched, so the events stored there remain after this
	 * call.
	 */
	public void cleanDb() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.delete("attachment", null, null);
			db.delete("company_visit", null, null);
			db.delete("job", null, null);
			db.delete("visit_notification", null, null);
			db.delete("route", null, null);
			db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error on Deleting All Tables. CleanDb");
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LocationFilter> getUnquotedJobsLocations() {
        SQLiteDatabase db = this.getReadableDatabase();
        return getUnquotedJobsLocations(db);
    }

    private ArrayList<LocationFilter> getUnquotedJobsLocations(SQLiteDatabase db) {
        ArrayList<LocationFilter> locationsList = new ArrayList<>();
        // DISTINCT applies to all four columns together, so a city listed under two different
        // parent values appears twice. Only jobs with show_in_tab 0 contribute, the same rows that
        // getUnquotedJobs reads.
        String selectQuery = "SELECT DISTINCT city, city_only_name, city_parent_code, city_parent_name FROM job " +
                "WHERE show_in_tab = 0 " +
                "ORDER BY city_only_name";
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    String cityValue = cursor.getString(0);
                    String cityName = cursor.getString(1);
                    String cityCodeParent = cursor.getString(2);
                    String cityNameParent = cursor.getString(3);
                    locationsList.add(new LocationFilter(cityValue, cityName, cityCodeParent, cityNameParent));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "getJobsLocations");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return locationsList;
    }

    public ArrayList<String> getAllUnquotedJobsSubcategories() {
        SQLiteDatabase db = this.getReadableDatabase();
        return getAllUnquotedJobsSubcategories(db);
    }

    /**
     * Returns each distinct subcategory of the tab-0 jobs once, sorted by subcategory.
     */
    private ArrayList<String> getAllUnquotedJobsSubcategories(SQLiteDatabase db) {
        ArrayList<String> subcategoriesList = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT subcategory FROM job " +
                "WHERE show_in_tab = 0 " +
                "ORDER BY subcategory";
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    String subcategoryValue = cursor.getString(0);
                    subcategoriesList.add(subcategoryValue);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "getAllJobsSubcategories");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return subcategoriesList;
    }

    public List<SpecialProjectLightsEvent> getSpecialProjectLightsEvents() {
        Log.d(TAG, "Getting All Special Project Lights events");
        SQLiteDatabase db = this.getReadableDatabase();
        return getSpecialProjectLightsEvents(db);
    }

    /**
     * Rebuilds each event from its JSON and then sets the row id on it;
     * deleteSpecialProjectLightsEvent later matches on that id. Both the runtime code and
     * onUpgrade read events through this method.
     */
    private List<SpecialProjectLightsEvent> getSpecialProjectLightsEvents(SQLiteDatabase db) {
        List<SpecialProjectLightsEvent> specialProjectLightsEventList = new LinkedList<>();
        SpecialProjectLightsEvent aux = null;

        String selectQuery = "SELECT * FROM special_project_lights_events" + TelmeTiaProSQLUtils.ORDER_BY_ID;
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    long specialProjectLightsEventId = cursor.getLong(0);
                    String jsonEvent = cursor.getString(1);

                    aux = new SpecialProjectLightsEvent(jsonEvent);
                    aux.setId(specialProjectLightsEventId);
                    specialProjectLightsEventList.add(aux);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All SpecialProjectLights Events");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return specialProjectLightsEventList;
    }

    public void addSpecialProjectLightsEvent(SpecialProjectLightsEvent specialProjectLightsEvent) {
        SQLiteDatabase db = this.getWritableDatabase();
        addSpecialProjectLightsEvent(specialProjectLightsEvent, db);
    }

    /**
     * Writes id only when the event already has one. New events get an AUTOINCREMENT id, while
     * events restored by onUpgrade keep their old id. Inserting an id that already exists throws a
     * constraint error, which is logged, and nothing is inserted.
     */
    private void addSpecialProjectLightsEvent(SpecialProjectLightsEvent specialProjectLightsEvent, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            if (specialProjectLightsEvent.getId() != null) {
                values.put("id", specialProjectLightsEvent.getId());
            }
            values.put("json_event", specialProjectLightsEvent.getJsonEvent());
            db.insertOrThrow("special_project_lights_events", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Add SpecialProjectLightEvent: " + specialProjectLightsEvent.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the row with the event's id. An event without an id binds the text "null", which
     * matches no row.
     */
    public void deleteSpecialProjectLightsEvent(SpecialProjectLightsEvent specialProjectLightsEvent) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            db.delete("special_project_lights_events",
                    "id = ?",
                    new String[] { String.valueOf(specialProjectLightsEvent.getId()) });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Delete SpecialProjectLightsEvent: " + specialProjectLightsEvent.toString());
        } finally {
            db.endTransaction();
        }
    }

    // CHECK LIST EVENTS
    public void addCheckListEvent(CheckListEvent checkListEvent) {
        // Same design as the special project lights events: a public wrapper over a private insert
        // that onUpgrade also uses.
        SQLiteDatabase db = this.getWritableDatabase();
        addCheckListEvent(checkListEvent, db);
    }

    /**
     * Works like addSpecialProjectLightsEvent: a non-null id is written so that restored events
     * keep their id; otherwise SQLite assigns one.
     */
    private void addCheckListEvent(CheckListEvent checkListEvent, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            if (checkListEvent.getId() != null) {
                values.put("id", checkListEvent.getId());
            }
            values.put("json_event", checkListEvent.getJsonEvent());
            db.insertOrThrow("checklist_events", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Add CheckListEvent: " + checkListEvent.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes one event by id. Events returned by getCheckListEvents carry that id because the
     * getter sets it from the row.
     */
    public void deleteCheckListEvent(CheckListEvent checkListEvent) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            db.delete("checklist_events", "id = ?",
                    new String[]{String.valueOf(checkListEvent.getId())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Delete CheckListEvent: " + checkListEvent.toString());
        } finally {
            db.endTransaction();
        }
    }

    public List<CheckListEvent> getCheckListEvents() {
        Log.d(TAG, "Getting All CheckListEvents");
        SQLiteDatabase db = this.getReadableDatabase();
        return getCheckListEvents(db);
    }

    /**
     * Reads events in the order ORDER_BY_ID gives and sets each row id on its event. As elsewhere,
     * a failing row ends the loop and the events read so far are returned.
     */
    private List<CheckListEvent> getCheckListEvents(SQLiteDatabase db) {
        List<CheckListEvent> checkListEventList = new LinkedList<>();
        CheckListEvent aux = null;

        String selectQuery = "SELECT * FROM checklist_events" + TelmeTiaProSQLUtils.ORDER_BY_ID;
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    long checkListEventId = cursor.getLong(0);
                    String jsonEvent = cursor.getString(1);

                    aux = new CheckListEvent(jsonEvent);
                    aux.setId(checkListEventId);
                    checkListEventList.add(aux);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Get All CheckList Events");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return checkListEventList;
    }

    /**
     * Copying into a List<MobileJob> works because PendingBudgetJob is a MobileJob. The jobs then
     * go through the same upsert as any other job list.
     */
    public void savePendingBudgetJobs(List<PendingBudgetJob> pendingBudgetJobs) {
        List<MobileJob> transformedList = new ArrayList<MobileJob>(pendingBudgetJobs);
        addJobList(transformedList);
    }

    public void deleteAllPendingBudgetJobs() {
        deleteAllJobsFromTab(2);
    }

    public void deleteAllAcceptedJobs() {
        deleteAllJobsFromTab(3);
    }

    public void deleteAllUnquotedJobs() {
        deleteAllJobsFromTab(0);
    }

    /**
     * Deletes only the jobs with one show_in_tab value: 0 for unquoted, 2 for pending budget and 3
     * for accepted, the same numbers the matching getters bind.
     */
    private void deleteAllJobsFromTab(int tab) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            db.delete("job",
                    "show_in_tab = ?", new String[] { String.valueOf(tab) });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Delete deleteAllPendingBudgetJobs");
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Replaces the stored routes with the dashboard's unassigned and claimed routes. Claimed
	 * routes get tab 1 on the caller's own objects before saving.
	 */
	public void saveRouteDashboardOnLocalDb(RouteDashboard routeDashboard) {
		List<MobileRoute> allRoutes = new ArrayList<>();

		for (MobileRoute claimedRoute :  routeDashboard.getClaimedRoutes()) {
			claimedRoute.setTab(1);
		}

		allRoutes.addAll(routeDashboard.getUnassignedRoutes());
		allRoutes.addAll(routeDashboard.getClaimedRoutes());

		// Delete and insert run in separate transactions. If addRouteList fails after
		// deleteAllRoutes succeeded, the route table stays empty until the next save.
		deleteAllRoutes();
		addRouteList(allRoutes);
	}
}
