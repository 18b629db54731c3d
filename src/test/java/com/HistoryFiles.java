/*
 * Each index record holds two times, numbers and flags, then an offset and a length for each of
 * two strings whose bytes go to the info file; the .info file is written only after the whole
 * index is closed.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Timestamp;

/**
 * Writes one day's file pair under gps.rootDir/callLetter in the layout GPSReader reads. Record i
 * gets fixed values made from i and its gpsTime.
 */
public class HistoryFiles {
	public static void write(String callLetter, String date, String... gpsTimes) throws IOException {
		File dir = new File(System.getProperty("gps.rootDir"), callLetter);
		dir.mkdirs();
		// The info bytes are kept in memory so that info.size() gives each string's offset before
		// its bytes are appended.
		ByteArrayOutputStream info = new ByteArrayOutputStream();
		DataOutputStream index = new DataOutputStream(new FileOutputStream(new File(dir, date + ".index")));
		for (int i = 0; i < gpsTimes.length; i++) {
			long time = Timestamp.valueOf(gpsTimes[i]).getTime();
			index.writeLong(time);
			// The receive time is two seconds after gpsTime; with the fields below, each index
			// record takes 76 bytes.
			index.writeLong(time + 2000);
			index.writeDouble(116.25 + i);
			index.writeDouble(39.5 + i);
			index.writeDouble(42.5);
			index.writeShort(180 + i);
			index.writeInt(1000 + i);
			index.writeByte(1);
			// The second flag byte shows as isAlarm, alternating 0 and 1 by record number.
			index.writeByte(i % 2);
			index.writeDouble(-3.5);
			index.writeDouble(4.25);
			writeString(index, info, "state" + i);
			writeString(index, info, "near stop " + gpsTimes[i]);
		}
		index.close();
		Files.write(new File(dir, date + ".info").toPath(), info.toByteArray());
	}

	private static void writeString(DataOutputStream index, ByteArrayOutputStream info, String text) throws IOException {
		byte[] bytes = text.getBytes();
		index.writeInt(info.size());
		index.writeShort(bytes.length);
		info.write(bytes);
	}
}
