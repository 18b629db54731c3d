/*
 * Writes a two-record day for call letter READER, maps its index and info files read-only and
 * reads them with GPSReader.readGPSInfo, checking that the second record's numbers and info-file
 * strings match what HistoryFiles wrote for record 1.
 */
package com;

import static org.junit.Assert.assertEquals;

import com.entity.GPSInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;

import org.junit.Test;

public class GPSReaderTest {
	@Test
	public void readsConsecutiveRecordsWhole() throws Exception {
		HistoryFiles.write("READER", "2026-12-16", "2026-12-16 08:00:00", "2026-12-16 09:00:00");
		File dir = new File(System.getProperty("gps.rootDir"), "READER");
		RandomAccessFile index = new RandomAccessFile(new File(dir, "2026-12-16.index"), "r");
		RandomAccessFile info = new RandomAccessFile(new File(dir, "2026-12-16.info"), "r");
		// Both buffers start at position zero, so the first call returns record 0, whose state is
		// "state0".
		MappedByteBuffer indexBuff = index.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, index.length());
		MappedByteBuffer infoBuff = info.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, info.length());

		assertEquals("state0", GPSReader.readGPSInfo(indexBuff, infoBuff).getState());
		GPSInfo second = GPSReader.readGPSInfo(indexBuff, infoBuff);
		assertEquals(Timestamp.valueOf("2026-12-16 09:00:00"), second.getGpsTime());
		assertEquals(4.25, second.getTemperature2(), 0);
		assertEquals("state1", second.getState());
		assertEquals("near stop 2026-12-16 09:00:00", second.getReferencePosition());
		// Two reads leave the index buffer exactly two records in, so each call consumes one whole
		// record.
		assertEquals(GPSInfo.SIZE_INDEX * 2, indexBuff.position());
		index.close();
		info.close();
	}
}
