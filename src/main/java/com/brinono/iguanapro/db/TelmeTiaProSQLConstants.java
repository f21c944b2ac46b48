/*
 * Holds the SQLite schema as string constants: the database name and version, column-name keys,
 * and CREATE/DROP statements for the job, checklist events, route, company visit, visit
 * notification, special project light events and attachment tables. It also holds a DROP statement
 * for one more events table that has no CREATE statement here. Column keys are shared across
 * tables, so renaming one key renames that column in every CREATE string that uses it. Interface
 * fields are implicitly public static final, and each concatenation is a compile-time constant
 * that gets inlined into the classes that read it. Each DROP statement uses IF EXISTS, so it
 * succeeds whether or not the table is present.
 */
package com.brinono.iguanapro.db;

/**
 * Database specific. Table names, columns, creation and drops
 */
public interface TelmeTiaProSQLConstants {
    //Database
    String DATABASE_NAME = "TelmetiaPro";
    /**
     * One version number covers the whole schema rather than one per table, so a change to any
     * CREATE string below shares this single value.
     */
    int DATABASE_VERSION = 27;
    //Job table
    String TABLE_JOB = "job";
    /**
     * Primary key of every table created here. In job, route and company_visit it is a plain
     * INTEGER PRIMARY KEY, which SQLite treats as the rowid, and an id of a deleted top row can be
     * given out again. The other tables add AUTOINCREMENT, so their ids are never reused.
     */
    String KEY_ID = "id";
    /**
     * Stored as INTEGER both in the job table and in the visit notification table.
     */
    String KEY_VISIT_ID = "visit_id";
    String KEY_SUBCATEGORY = "subcategory";
    /**
     * Shared INTEGER column of the job, route, visit notification and attachment tables.
     */
    String KEY_CREATED_ON = "created_on";
    /**
     * Table column order comes from the CREATE string, not from these declarations: job stores
     * created_on, last_modified, end_date in that order.
     */
    String KEY_END_DATE = "end_date";
    String KEY_LAST_MODIFIED = "last_modified";
    String KEY_CITY = "city";
    String KEY_CITY_NAME = "city_name";
    String KEY_CITY_ONLY_NAME = "city_only_name";
    String KEY_CITY_PARENT_NAME = "city_parent_name";
    /**
     * The two city parent columns also appear in company_visit, so each company visit row carries
     * its own copy rather than a join to job.
     */
    String KEY_CITY_PARENT_CODE = "city_parent_code";

    /**
     * Declared beside the other city keys but placed near the end of the job CREATE, after
     * insurance.
     */
    String KEY_CITY_LAT = "city_lat";
    String KEY_CITY_LNG = "city_lng";
    String KEY_TITLE = "title";
    /**
     * Used as a TEXT column in both the job table and the company_visit table.
     */
    String KEY_WORKFLOW_TYPE = "workflow_type";
    String KEY_DESCRIPTION = "description";
    /**
     * Used as a TEXT column in the job, visit notification and attachment tables.
     */
    String KEY_STATUS = "status";
    String KEY_TIME_FRAME = "time_frame";
    String KEY_SCHEDULE = "schedule";
    String KEY_QUOTES = "quotes";
    String KEY_PICTURES = "pictures";
    /**
     * The job CREATE gives this column INTEGER affinity, so a fractional number written here is
     * stored as REAL only when it cannot be converted losslessly to an integer.
     */
    String KEY_FINAL_PRICE = "final_price";
    String KEY_JOB_SIZE = "job_size";
    String KEY_JOB_TYPE = "job_type";
    String KEY_JOB_PROMO = "job_promo";
    String KEY_JOB_CODE = "job_code";
    String KEY_SELECTED_QUOTE_ID = "selected_quote_id";
    String KEY_SELECTED_DATE = "selected_date";
    String KEY_HOT_SALE = "hot_sale";
    String KEY_UNQUOTED_JOB = "unquoted_job";
    /**
     * The lat/lng pair is REAL in both job and company_visit, so both tables store coordinates as
     * floating-point numbers.
     */
    String KEY_LAT = "lat";
    String KEY_LNG = "lng";
    String KEY_CONTACT_PREF = "contact_pref";
    String KEY_METADATA = "metadata";
    /**
     * The constant name and the column name differ: the column is show_in_tab. It is an INTEGER
     * column of both job and route.
     */
    String KEY_TAB = "show_in_tab";
    String KEY_INSURANCE = "insurance";
    /**
     * Column names here are camelCase, unlike most snake_case columns. BOOLEAN is not a native
     * SQLite type; the name gives NUMERIC affinity, so true and false land as 1 and 0.
     */
    String KEY_IS_CORP_JOB = "isCorpJob";
    /**
     * Distinct from KEY_JOB_SUBTYPE ("job_subtype"). The job table uses this jobSubtype column,
     * and company_visit uses the other one.
     */
    String KEY_JOB_SUBTYPE_MOBILE = "jobSubtype";
    String KEY_JOB_ASSIGNED = "assigned";
    String KEY_ACTIVITY_LINK = "activity_link";
    String KEY_ADDRESS = "address";
    String KEY_EXTRAS = "extras";
    /**
     * Appears in the job, company_visit and visit notification CREATE strings.
     */
    String KEY_EXTRA_INFO = "extra_info";
    /**
     * TEXT in both the job table and company_visit.
     */
    String KEY_ONDEMAND = "ondemand";
    /**
     * Last column of the job table; the CREATE string closes right after it.
     */
    String KEY_CORP_SITE_NAME = "corp_site_name";


    //Create table
    String CREATE_JOB_TABLE = "CREATE TABLE " + TABLE_JOB+"("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_VISIT_ID + " INTEGER, "
            + KEY_SUBCATEGORY + " TEXT, "
            + KEY_CREATED_ON + " INTEGER, "
            + KEY_LAST_MODIFIED + " INTEGER, "
            + KEY_END_DATE + " INTEGER, "
            + KEY_CITY + " TEXT, "
            + KEY_CITY_NAME + " TEXT, "
            + KEY_CITY_ONLY_NAME + " TEXT, "
            + KEY_CITY_PARENT_NAME + " TEXT, "
            + KEY_CITY_PARENT_CODE + " TEXT, "

            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_STATUS+ " TEXT, "
            + KEY_TIME_FRAME + " TEXT, "
            + KEY_SCHEDULE + " TEXT, "
            + KEY_QUOTES + " INTEGER, "
            + KEY_PICTURES + " TEXT, "
            + KEY_FINAL_PRICE + " INTEGER, "
            + KEY_JOB_SIZE + " INTEGER, "
            + KEY_JOB_TYPE + " INTEGER, "
            + KEY_JOB_PROMO + " TEXT, "
            + KEY_JOB_CODE + " TEXT, "
            + KEY_SELECTED_QUOTE_ID + " INTEGER, "
            + KEY_SELECTED_DATE + " INTEGER, "
            + KEY_HOT_SALE + " INTEGER, "
            + KEY_UNQUOTED_JOB+ " INTEGER, "
            + KEY_LAT + " REAL, "
            + KEY_LNG + " REAL, "
            + KEY_CONTACT_PREF + " INTEGER, "
            + KEY_METADATA + " TEXT, "
            + KEY_TAB + " INTEGER, "
            + KEY_INSURANCE + " TEXT, "
            + KEY_CITY_LAT + " REAL, "
            + KEY_CITY_LNG + " REAL, "
            + KEY_IS_CORP_JOB + " BOOLEAN, "
            + KEY_JOB_SUBTYPE_MOBILE + " TEXT, "
            + KEY_WORKFLOW_TYPE + " TEXT,"
            + KEY_JOB_ASSIGNED + " BOOLEAN, "
            + KEY_ADDRESS + " TEXT, "
            + KEY_EXTRA_INFO + " TEXT, "
            + KEY_ONDEMAND + " TEXT, "
            + KEY_CORP_SITE_NAME + " TEXT"
            +" )";
    //Drop table
    String DROP_JOB_TABLE = "DROP TABLE IF EXISTS "+TABLE_JOB;

    //**********************************************************************************************//
    //Checlist Events table
    String TABLE_CHECKLIST_EVENTS = "checklist_events";
    /**
     * Used in both the checklist events table and the special project light events table. Both
     * have the same two-column shape: an autoincrement id and one TEXT column holding each event
     * as JSON.
     */
    String KEY_JSON_EVENT = "json_event";
    //Create table
    String CREATE_CHECKLIST_EVENTS_TABLE = "CREATE TABLE " + TABLE_CHECKLIST_EVENTS+"("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_JSON_EVENT + " TEXT"
            +")";
    //Drop table
    String DROP_CHECKLIST_EVENTS_TABLE = "DROP TABLE IF EXISTS "+TABLE_CHECKLIST_EVENTS;

    //**********************************************************************************************//
    //Route table
    String TABLE_ROUTE = "route";
    /**
     * The route's start and finish are stored as TEXT, not as separate lat/lng REAL columns like
     * job and company_visit.
     */
    String KEY_STARTING_POINT = "starting_point";
    String KEY_STARTING_ADDRESS = "starting_address";
    String KEY_FINISH_POINT = "finish_point";
    /**
     * The route's date and start time are INTEGER columns.
     */
    String KEY_WHEN_DATE = "when_date";
    String KEY_START_TIME = "start_time";
    String KEY_TRANSPORT_ID = "transport_id";
    String KEY_ROUTE_STATUS = "route_status";
    String KEY_TAGS = "tags";
    /**
     * Both cost columns are INTEGER, so amounts held in cents stay whole numbers with no
     * floating-point rounding.
     */
    String KEY_FIXED_COST_CENTS = "fixed_cost_cents";
    String KEY_TOTAL_ITEMS_COST_CENTS = "total_items_cost_cents";
    String KEY_TOTAL_ITEM_COUNT = "total_item_count";
    /**
     * Volume and distance are REAL, while the estimated time in minutes is INTEGER.
     */
    String KEY_ESTIMATED_VOLUME_M3 = "estimated_volume_m3";
    String KEY_ESTIMATED_TIME_MINUTES = "estimated_time_minutes";
    String KEY_ESTIMATED_DISTANCE = "estimated_distance";
    /**
     * BOOLEAN here gets NUMERIC affinity, as in the other tables.
     */
    String KEY_REQUIRES_TRANSPORTATION = "requires_transportation";
    String KEY_RESELLER_ID = "reseller_id";
    /**
     * Waypoints and job category ids are each one TEXT column, so each holds a whole serialized
     * list. Route also reuses the created_on, city and show_in_tab columns.
     */
    String KEY_WAYPOINTS = "waypoints";
    String KEY_JOB_CATS_IDS = "job_cats_ids";
    //Create table
    String CREATE_ROUTE_TABLE = "CREATE TABLE " + TABLE_ROUTE+"("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_STARTING_POINT + " TEXT, "
            + KEY_STARTING_ADDRESS + " TEXT, "
            + KEY_FINISH_POINT + " TEXT, "
            + KEY_WHEN_DATE + " INTEGER, "
            + KEY_START_TIME + " INTEGER, "
            + KEY_TRANSPORT_ID + " INTEGER, "
            + KEY_ROUTE_STATUS + " TEXT, "
            + KEY_TAGS + " TEXT, "
            + KEY_FIXED_COST_CENTS + " INTEGER, "
            + KEY_TOTAL_ITEMS_COST_CENTS + " INTEGER, "
            + KEY_TOTAL_ITEM_COUNT + " INTEGER, "
            + KEY_ESTIMATED_VOLUME_M3 + " REAL, "
            + KEY_ESTIMATED_TIME_MINUTES + " INTEGER, "
            + KEY_ESTIMATED_DISTANCE + " REAL, "
            + KEY_REQUIRES_TRANSPORTATION + " BOOLEAN, "
            + KEY_RESELLER_ID + " INTEGER, "
            + KEY_CREATED_ON + " INTEGER, "
            + KEY_CITY + " TEXT, "
            + KEY_WAYPOINTS + " TEXT, "
            + KEY_JOB_CATS_IDS + " TEXT, "
            + KEY_TAB + " INTEGER"
            +")";
    //Drop table
    String DROP_ROUTE_TABLE = "DROP TABLE IF EXISTS "+TABLE_ROUTE;
    //**********************************************************************************************//
    //Company Visit table
    String TABLE_COMPANY_VISIT = "company_visit";
    /**
     * INTEGER link column of the company_visit, visit notification and attachment tables.
     */
    String KEY_JOB_ID = "job_id";
    String KEY_QUOTE_ID = "quote_id";
    /**
     * The column is when_visit rather than when, which is an SQL keyword and would need quoting as
     * a column name.
     */
    String KEY_WHEN = "when_visit";
    /**
     * The visit's time window is two INTEGER columns, from and to.
     */
    String KEY_WHEN_TIME_FROM = "when_time_from";
    String KEY_WHEN_TIME_TO = "when_time_to";
    String KEY_MOMENT = "moment";
    /**
     * This column has INTEGER affinity, so a numeric-looking text value is stored as a number, and
     * any leading zeros are dropped.
     */
    String KEY_GENERATED_CODE = "generated_code";
    String KEY_PHONE = "phone";
    String KEY_LOCATION_CODE = "location_code";
    String KEY_LOCATION_NAME = "location_name";
    /**
     * BOOLEAN, so it holds 0 or 1 under NUMERIC affinity.
     */
    String KEY_JOB_IS_WITH_COORD = "job_is_with_coord";
    String KEY_CUSTOMER_NAME = "customer_name";
    /**
     * A company visit row keeps its own copies of job fields in separate columns (job_title,
     * job_description, job_status, job_subtype), but job_code reuses KEY_JOB_CODE, the same name
     * as in the job table.
     */
    String KEY_JOB_TITLE = "job_title";

    String KEY_JOB_DESCRIPTION = "job_description";
    String KEY_JOB_STATUS = "job_status";
    String KEY_JOB_SUBTYPE = "job_subtype";
    String KEY_PRO_NOTIF = "pro_notif";
    /**
     * These three columns tie a visit to a route: a BOOLEAN flag, an INTEGER route id and an
     * INTEGER stop number.
     */
    String KEY_JOB_IS_ROUTE = "job_is_route";
    String KEY_ROUTE_ID = "route_id";
    String KEY_STOP_NUMBER = "stop_number";
    /**
     * The column name is camelCase: amountToBePaidInCents.
     */
    String KEY_AMOUNT_CENTS = "amountToBePaidInCents";
    String KEY_VALID_CANCEL = "valid_cancel";
    /**
     * The last known lat/lng pair is REAL in the visit notification and attachment tables.
     */
    String KEY_LAST_LAT = "last_lat";
    String KEY_LAST_LNG = "last_lng";
    /**
     * Part of company_visit, stored as TEXT.
     */
    String KEY_RESELLER_TYPE = "reseller_type";
    //Create table
    String CREATE_COMPANY_VISIT_TABLE = "CREATE TABLE " + TABLE_COMPANY_VISIT+"("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_JOB_ID + " INTEGER, "
            + KEY_QUOTE_ID + " INTEGER, "
            + KEY_WHEN + " INTEGER, "
            + KEY_WHEN_TIME_FROM + " INTEGER, "
            + KEY_WHEN_TIME_TO + " INTEGER, "
            + KEY_MOMENT + " TEXT, "
            + KEY_GENERATED_CODE + " INTEGER, "
            + KEY_PHONE + " TEXT, "
            + KEY_ADDRESS + " TEXT, "
            + KEY_LOCATION_CODE + " TEXT, "
            + KEY_LOCATION_NAME + " TEXT, "
            + KEY_JOB_IS_WITH_COORD + " BOOLEAN, "

            + KEY_LAT + " REAL, "
            + KEY_LNG + " REAL, "
            + KEY_CUSTOMER_NAME + " TEXT, "
            + KEY_JOB_TITLE + " TEXT, "
            + KEY_JOB_CODE + " TEXT, "
            + KEY_JOB_DESCRIPTION + " TEXT, "
            + KEY_JOB_STATUS + " TEXT, "
            + KEY_JOB_SUBTYPE + " TEXT, "
            + KEY_SUBCATEGORY + " TEXT, "
            + KEY_CITY_PARENT_NAME + " TEXT, "
            + KEY_CITY_PARENT_CODE + " TEXT, "

            + KEY_PRO_NOTIF + " TEXT, "
            + KEY_JOB_IS_ROUTE + " BOOLEAN, "
            + KEY_ROUTE_ID + " INTEGER, "
            + KEY_STOP_NUMBER + " INTEGER, "
            + KEY_LAST_MODIFIED + " INTEGER,"

            + KEY_INSURANCE + " TEXT, "
            + KEY_ONDEMAND +" TEXT, "
            + KEY_AMOUNT_CENTS + " INTEGER, "
            + KEY_VALID_CANCEL + " BOOLEAN, "
            + KEY_RESELLER_TYPE + " TEXT, "
            + KEY_WORKFLOW_TYPE + " TEXT, "

            + KEY_EXTRA_INFO + " TEXT"
            +" )";
    //Drop table
    String DROP_COMPANY_VISIT_TABLE = "DROP TABLE IF EXISTS "+TABLE_COMPANY_VISIT;

    //**********************************************************************************************//
    //Visit Notification table
    String TABLE_VISIT_NOTIF = "visit_notification";

    String KEY_NOTIF_ID = "notif_id";
    /**
     * Arrival data for a visit notification: the moment is TEXT, while the time and minutes are
     * INTEGER.
     */
    String KEY_ARRIVAL_MOMENT = "arrival_moment";
    String KEY_ARRIVAL_TIME = "arrival_time";
    String KEY_ARRIVAL_MINUTES = "arrival_minutes";
    String KEY_ARRIVAL_COMMENTS = "arrival_comments";
    /**
     * Both flags are BOOLEAN, so they hold 0 or 1.
     */
    String KEY_ON_TIME = "on_time";
    String KEY_NOTIFY_ADMIN = "notify_admin";
    /**
     * The arrival coordinates are REAL, and their timestamp is stored in the separate
     * arrival_lat_lng_date column.
     */
    String KEY_ARRIVAL_LAT = "arrival_lat";
    String KEY_ARRIVAL_LNG = "arrival_lng";

    /**
     * The visit notification and attachment tables share the same tracking columns: retries today,
     * last intent day, last lat/lng and its date, status and sent_on.
     */
    String KEY_PROC_RETRIES_TODAY = "proc_retries_today";
    String KEY_LAST_PROC_INTENT_DAY = "last_proc_intent_day";
    /**
     * The column name stays exactly last_laslngDate; queries must spell it this way.
     */
    String KEY_LAST_LAT_LNG_DATE = "last_laslngDate";
    String KEY_SENT_ON = "sent_on";
    /**
     * Only the visit notification table has this column.
     */
    String KEY_ARRIVAL_LAT_LNG_DATE = "arrival_lat_lng_date";
//Create table
    String CREATE_VISIT_NOTIF_TABLE = "CREATE TABLE " + TABLE_VISIT_NOTIF+"("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_VISIT_ID + " INTEGER, "
            + KEY_JOB_ID + " INTEGER, "
            + KEY_ARRIVAL_MOMENT + " TEXT, "
            + KEY_ARRIVAL_TIME + " INTEGER, "
            + KEY_ARRIVAL_MINUTES + " INTEGER, "
            + KEY_ARRIVAL_COMMENTS + " TEXT, "
            + KEY_ON_TIME + " BOOLEAN, "
            + KEY_NOTIFY_ADMIN + " BOOLEAN, "
            + KEY_ARRIVAL_LAT + " REAL, "
            + KEY_ARRIVAL_LNG + " REAL, "
            + KEY_EXTRA_INFO + " STRING, "

            + KEY_CREATED_ON + " INTEGER, "
            + KEY_PROC_RETRIES_TODAY + " INTEGER, "
            + KEY_LAST_PROC_INTENT_DAY + " INTEGER, "
            + KEY_LAST_LAT + " REAL, "
            + KEY_LAST_LNG + " REAL, "
            + KEY_LAST_LAT_LNG_DATE + " INTEGER, "
            + KEY_ARRIVAL_LAT_LNG_DATE + " INTEGER, "
            + KEY_STATUS + " TEXT, "
            + KEY_SENT_ON + " INTEGER"
            +")";
    //Drop table
    String DROP_VISIT_NOTIF_TABLE = "DROP TABLE IF EXISTS "+TABLE_VISIT_NOTIF;

    //**********************************************************************************************//
    //Special Projects Light Events table
    String TABLE_SPECIAL_PROJECT_LIGHTS_EVENTS = "special_project_lights_events";
    //Create table
    String CREATE_SPECIAL_PROJECT_LIGHT_EVENTS_TABLE = "CREATE TABLE " + TABLE_SPECIAL_PROJECT_LIGHTS_EVENTS+"("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_JSON_EVENT + " TEXT"
            +")";
    //Drop table
    String DROP_SPECIAL_PROJECT_LIGHT_EVENTS_TABLE = "DROP TABLE IF EXISTS "+TABLE_SPECIAL_PROJECT_LIGHTS_EVENTS;

    //**********************************************************************************************//
    //Legacy events table (drop only)
    String TABLE_SANTANDER_EVENTS = "santander_events";
    /**
     * Of the keys in this section, only KEY_VISIT_REPORT_TITLE appears in a CREATE statement here,
     * in the attachment table.
     */
    String KEY_ACTION_TYPE = "action_type";
    String KEY_JSON_TABLE = "json_table";
    String KEY_REPORT_VISIT_ID = "report_visit_id";
    String KEY_REPORT_NEXT_VISIT_DATE = "report_next_visit_date";
    String KEY_REPORT_NEXT_VISIT_RANGE = "report_next_visit_range";
    String KEY_VISIT_REPORT_TITLE = "visit_report_title";
    //Drop table
    String DROP_SANTADER_EVENTS_TABLE = "DROP TABLE IF EXISTS "+TABLE_SANTANDER_EVENTS;

    //**********************************************************************************************//
    //attachment table (create, drop)
    String TABLE_ATTACHMENT = "attachment";
    /**
     * The attachment table keeps the file path, code and entity type as TEXT, next to an INTEGER
     * job id.
     */
    String KEY_FILE_PATH = "file_path";
    String KEY_ATTACH_CODE = "attach_code";
    String KEY_ATTACH_ENTITY_TYPE = "attach_entity_type";
    //Create table
    String CREATE_ATTACHMENT_TABLE = "CREATE TABLE " + TABLE_ATTACHMENT+"("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_JOB_ID + " INTEGER, "
            + KEY_FILE_PATH + " TEXT, "
            + KEY_ATTACH_CODE + " TEXT, "
            + KEY_ATTACH_ENTITY_TYPE + " TEXT, "
            + KEY_VISIT_REPORT_TITLE + " TEXT, "
            + KEY_CREATED_ON + " INTEGER, "

            + KEY_PROC_RETRIES_TODAY + " INTEGER, "
            + KEY_LAST_PROC_INTENT_DAY + " INTEGER, "
            + KEY_LAST_LAT + " REAL, "
            + KEY_LAST_LNG + " REAL, "
            + KEY_LAST_LAT_LNG_DATE + " INTEGER, "
            + KEY_STATUS + " TEXT, "
            + KEY_SENT_ON + " INTEGER"
            +")";
    //Drop table
    String DROP_ATTACHMENT_TABLE = "DROP TABLE IF EXISTS "+TABLE_ATTACHMENT;
}
