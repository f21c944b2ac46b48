/*
 * Holds a job's date and its from/to time window in two forms: military hhmm integers and plain
 * whenTime values. The formatting methods render a window end as "h:mm" text, or fall back to a
 * two-digit hour. Two static factories build instances from JSON: one from a dd/mm/yyyy date
 * string with a required time pair, the other from epoch millis with every field optional.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;
import com.brinono.commons.util.MarbStringUtils;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class JobSchedule implements Serializable {

	private static final long serialVersionUID = -3351489377620639441L;
	protected Date when;
	/**
	 * Military values are hhmm integers, so 930 means 9:30 and 1415 means 14:15.
	 */
	private Integer militaryWhenTimeFrom;
	private Integer militaryWhenTimeTo;
	private Integer whenTimeFrom;
	private Integer whenTimeTo;
	
	/**
	 * Private so that the JSON factories can start from an empty schedule and fill it through the
	 * setters.
	 */
	private JobSchedule() {
		
	}
	
	public JobSchedule(Date when, Integer militaryWhenTimeFrom, Integer militaryWhenTimeTo, Integer whenTimeFrom, Integer whenTimeTo) {
		this.when = when;
		this.militaryWhenTimeFrom = militaryWhenTimeFrom;
		this.militaryWhenTimeTo = militaryWhenTimeTo;
		this.whenTimeFrom = whenTimeFrom;
        this.whenTimeTo = whenTimeTo;
	}

	public Date getWhen() {
		return when;
	}
	
	public void setWhen(Date when) {
		this.when = when;
	}
	
	public Integer getMilitaryWhenTimeFrom() {
		return militaryWhenTimeFrom;
	}
	
	/**
	 * Inserts a colon before the last two digits, so 930 gives "9:30" and 1415 gives "14:15". A
	 * null or one-digit value falls back to whenTimeFrom, or to the military value when
	 * whenTimeFrom is null, zero-padded to two digits, so 9 gives "09". If both are null the
	 * result is empty.
	 */
	public String getMilitaryTimeFromFormatted() {
	    if (this.militaryWhenTimeFrom == null || this.militaryWhenTimeFrom.toString().length() < 2) {
	        Integer t = whenTimeFrom != null ? whenTimeFrom : militaryWhenTimeFrom;
	        return t == null ? StringUtils.EMPTY : StringUtils.right("00" + t.toString(), 2);
	    } else {
	        StringBuilder sb = new StringBuilder(this.militaryWhenTimeFrom.toString());
	        sb.insert(this.militaryWhenTimeFrom.toString().length() - 2, ":");
	        return sb.toString();
	    }
	}
	/**
	 * Mirrors the from-side formatter for the end of the window: 1800 gives "18:00". A one-digit 5
	 * with whenTimeTo null gives "05", while a whenTimeTo of 7 gives "07".
	 */
	public String getMilitaryTimeToFormatted() {
        if (this.militaryWhenTimeTo == null || this.militaryWhenTimeTo.toString().length() < 2) {
            Integer t = whenTimeTo != null ? whenTimeTo : militaryWhenTimeTo;
            // StringUtils.right keeps only the last two characters, so padding "00" before 7
            // yields "07", and 123 would yield "23".
            return t == null ? StringUtils.EMPTY : StringUtils.right("00" + t.toString(), 2);
        } else {
            StringBuilder sb = new StringBuilder(this.militaryWhenTimeTo.toString());
            sb.insert(this.militaryWhenTimeTo.toString().length() - 2, ":");
            return sb.toString();
        }
    }
	
	public void setMilitaryWhenTimeFrom(Integer militaryWhenTimeFrom) {
		this.militaryWhenTimeFrom = militaryWhenTimeFrom;
	}
	
	public Integer getMilitaryWhenTimeTo() {
		return militaryWhenTimeTo;
	}
	
	public void setMilitaryWhenTimeTo(Integer militaryWhenTimeTo) {
		this.militaryWhenTimeTo = militaryWhenTimeTo;
	}
	/**
	 * Reads the day from "whenDdMmYyyy" through MarbStringUtils. The military keys are used only
	 * when both are present; otherwise the "from" and "to" keys are required, and a missing key
	 * throws NullPointerException. whenTimeFrom and whenTimeTo stay null.
	 */
	public static JobSchedule buildFromJson(JsonObject jSchedule) {
		JobSchedule s = new JobSchedule();
		s.setWhen(MarbStringUtils.dayStrDdMmYyyyToDate(jSchedule.get("whenDdMmYyyy").getAsString()));
		Integer iMilFrom;
		Integer iMilTo;
		if (jSchedule.has("militaryWhenTimeFrom") && jSchedule.has("militaryWhenTimeTo")) {
			iMilFrom = jSchedule.get("militaryWhenTimeFrom").getAsInt();
			iMilTo = jSchedule.get("militaryWhenTimeTo").getAsInt();
		} else {
			iMilFrom = jSchedule.get("from").getAsInt();
			iMilTo = jSchedule.get("to").getAsInt();			
		}
		s.setMilitaryWhenTimeFrom(iMilFrom);
		s.setMilitaryWhenTimeTo(iMilTo);
		return s;
	}
	
    /**
     * Every key is optional. An absent key or JSON null leaves that field null, and "whenInMillis"
     * is read as epoch milliseconds.
     */
    public static JobSchedule buildFromJsonSchedule(JsonObject jSchedule) {
        JobSchedule s = new JobSchedule();
        if (jSchedule.get("whenInMillis") != null && !jSchedule.get("whenInMillis").isJsonNull()) {
            s.setWhen(new Date(jSchedule.get("whenInMillis").getAsLong()));
        }
        if (jSchedule.get("militaryWhenTimeFrom") != null && !jSchedule.get("militaryWhenTimeFrom").isJsonNull()) {
            s.setMilitaryWhenTimeFrom(jSchedule.get("militaryWhenTimeFrom").getAsInt());
        }
        if (jSchedule.get("militaryWhenTimeTo") != null && !jSchedule.get("militaryWhenTimeTo").isJsonNull()) {
            s.setMilitaryWhenTimeTo(jSchedule.get("militaryWhenTimeTo").getAsInt());
        }
        if (jSchedule.get("whenTimeFrom") != null && !jSchedule.get("whenTimeFrom").isJsonNull()) {
            s.setWhenTimeFrom(jSchedule.get("whenTimeFrom").getAsInt());
        }
        if (jSchedule.get("whenTimeTo") != null && !jSchedule.get("whenTimeTo").isJsonNull()) {
            s.setWhenTimeTo(jSchedule.get("whenTimeTo").getAsInt());
        }
        return s;
    }

    public void setWhenTimeFrom(Integer whenTimeFrom) {
        this.whenTimeFrom = whenTimeFrom;
    }

    public void setWhenTimeTo(Integer whenTimeTo) {
        this.whenTimeTo = whenTimeTo;
    }




	
}
