/*
 * Holds one decoded GPS record as plain fields with getters and setters. GPSReader fills it, and
 * toString prints it.
 */
package com.entity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class GPSInfo {
	/**
	 * Byte length of one index record: two longs (16), five doubles (40), a short, an int and two
	 * bytes (8), then an int offset and a short length for each of two text fields (12), 76 in
	 * all. GPSDao divides file lengths by it and multiplies record numbers by it.
	 */
	public static final int SIZE_INDEX = 76;
	
	/**
	 * Read from the record's first long, which is the value GPSDao's binary search compares.
	 */
	private Timestamp gpsTime;
	private Timestamp receiveTime;
	private double lon;
	private double lat;
	private double speed;
	private short course;
	private int mileage;
	private byte isPosition;
	private byte isAlarm;
	private double temperature1;
	private double temperature2;
	/**
	 * This field and referencePosition are not in the index record itself. They come from the info
	 * file, at the offset and length the record gives.
	 */
	private String state;
	private String referencePosition;

	public Timestamp getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(Timestamp gpsTime) {
		this.gpsTime = gpsTime;
	}

	public Timestamp getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = receiveTime;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public short getCourse() {
		return course;
	}

	public void setCourse(short course) {
		this.course = course;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public byte getIsPosition() {
		return isPosition;
	}

	public void setIsPosition(byte isPosition) {
		this.isPosition = isPosition;
	}

	public byte getIsAlarm() {
		return isAlarm;
	}

	public void setIsAlarm(byte isAlarm) {
		this.isAlarm = isAlarm;
	}

	public double getTemperature1() {
		return temperature1;
	}

	public void setTemperature1(double temperature1) {
		this.temperature1 = temperature1;
	}

	public double getTemperature2() {
		return temperature2;
	}

	public void setTemperature2(double temperature2) {
		this.temperature2 = temperature2;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReferencePosition() {
		return referencePosition;
	}

	public void setReferencePosition(String referencePosition) {
		this.referencePosition = referencePosition;
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		String sep = " ";
		// A formatter made inside the call is never shared between threads, as SimpleDateFormat is
		// not thread-safe. Both timestamps must be non-null, or format throws.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append("{GPSTime:").append(sdf.format(gpsTime)).append(sep);
		sb.append("receiveTime:").append(sdf.format(receiveTime)).append(sep);
		sb.append("lon:").append(lon).append(sep);
		sb.append("lat:").append(lat).append(sep);
		sb.append("speed:").append(speed).append(sep);
		sb.append("course:").append(course).append(sep);
		sb.append("mileage:").append(mileage).append(sep);
		sb.append("isPosition:").append(isPosition).append(sep);
		sb.append("isAlarm:").append(isAlarm).append(sep);
		sb.append("temperature1:").append(temperature1).append(sep);
		sb.append("temperature2:").append(temperature2).append(sep);
		sb.append("state:").append(state).append(sep);
		sb.append("referencePosition:").append(referencePosition).append("}");
		return sb.toString();
	}
}
