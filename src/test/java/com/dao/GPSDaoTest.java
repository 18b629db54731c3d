/*
 * Writes BUS01 days with five and three hourly records, then checks that queryAll and queryPage
 * keep only records whose gpsTime lies between the from and end times, both inclusive, across
 * days. Pages index into that combined range, count is the whole range's size, and a call letter
 * outside the root or a negative count gives no records.
 */
package com.dao;

import static org.junit.Assert.assertEquals;

import com.HistoryFiles;
import com.entity.GPSInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class GPSDaoTest {
	private final GPSDao dao = GPSDao.getInstance();

	@BeforeClass
	public static void writeDays() throws Exception {
		// No 2026-12-17 files exist, so queries over these three days must pass the missing day.
		HistoryFiles.write("BUS01", "2026-12-16", "2026-12-16 08:00:00", "2026-12-16 09:00:00",
				"2026-12-16 10:00:00", "2026-12-16 11:00:00", "2026-12-16 12:00:00");
		HistoryFiles.write("BUS01", "2026-12-18", "2026-12-18 07:00:00", "2026-12-18 08:00:00",
				"2026-12-18 09:00:00");
	}

	private static Timestamp at(String time) {
		return Timestamp.valueOf(time);
	}

	@SuppressWarnings("unchecked")
	private static List<String> times(Object records) {
		List<String> times = new ArrayList<String>();
		for (GPSInfo info : (List<GPSInfo>) records) {
			times.add(info.getGpsTime().toString());
		}
		return times;
	}

	@Test
	public void queryAllTrimsToTheRangeAcrossDays() throws Exception {
		List<GPSInfo> list = dao.queryAll("BUS01", at("2026-12-16 09:00:00"), at("2026-12-18 08:00:00"));
		assertEquals("[2026-12-16 09:00:00.0, 2026-12-16 10:00:00.0, 2026-12-16 11:00:00.0, "
				+ "2026-12-16 12:00:00.0, 2026-12-18 07:00:00.0, 2026-12-18 08:00:00.0]", times(list).toString());
		// Record 1 of the 16th: lon 116.25 + 1 = 117.25, lat 39.5 + 1 = 40.5, course 181, mileage
		// 1001, isAlarm 1 % 2 = 1, and the receive time two seconds later.
		assertEquals("{GPSTime:2026-12-16 09:00:00 receiveTime:2026-12-16 09:00:02 lon:117.25 lat:40.5 "
				+ "speed:42.5 course:181 mileage:1001 isPosition:1 isAlarm:1 temperature1:-3.5 temperature2:4.25 "
				+ "state:state1 referencePosition:near stop 2026-12-16 09:00:00}", list.get(0).toString());
	}

	@Test
	public void queryPageCountsAllAndPagesAcrossDays() throws Exception {
		// The range holds six records, indexes 0 to 5; starting at index 2 with count 3 gives
		// 11:00, 12:00 and the 18th's 07:00, while count stays 6.
		Map<String, Object> page = dao.queryPage("BUS01", at("2026-12-16 09:00:00"), at("2026-12-18 08:00:00"), 2, 3);
		assertEquals(6, page.get("count"));
		assertEquals("[2026-12-16 11:00:00.0, 2026-12-16 12:00:00.0, 2026-12-18 07:00:00.0]",
				times(page.get("list")).toString());
	}

	@Test
	public void readAllTrimsStartAndEndDays() throws Exception {
		// The start day's records all lie before the from time.
		assertEquals("[2026-12-18 07:00:00.0, 2026-12-18 08:00:00.0]",
				times(dao.queryAll("BUS01", at("2026-12-16 13:00:00"), at("2026-12-18 08:00:00"))).toString());
		// The count reflects the same trim, not the 16th's five records.
		assertEquals(2, dao.queryPage("BUS01", at("2026-12-16 13:00:00"), at("2026-12-18 08:00:00"), 0, 10).get("count"));
		// The end day ends at its last record at or before the end time, or gives none.
		assertEquals("[2026-12-16 10:00:00.0, 2026-12-16 11:00:00.0]",
				times(dao.queryAll("BUS01", at("2026-12-16 10:00:00"), at("2026-12-16 11:30:00"))).toString());
		// The 18th's first record, 07:00, is after the 06:00 end, so that day adds nothing.
		assertEquals("[2026-12-16 12:00:00.0]",
				times(dao.queryAll("BUS01", at("2026-12-16 12:00:00"), at("2026-12-18 06:00:00"))).toString());
	}

	@Test
	public void fromTimeWithMillisecondsStillReachesTheEndDay() throws Exception {
		// BUS02 has only the end day, whose single record sits exactly at midnight, the end time.
		HistoryFiles.write("BUS02", "2026-12-18", "2026-12-18 00:00:00");
		assertEquals("[2026-12-18 00:00:00.0]",
				times(dao.queryAll("BUS02", at("2026-12-16 10:00:00.5"), at("2026-12-18 00:00:00"))).toString());
	}

	@Test
	public void leavingTheRootOrANegativeCountGivesNothing() throws Exception {
		// This path leads to a sibling of gps.rootDir; the query must find nothing even though the
		// file exists.
		HistoryFiles.write("../other", "2026-12-16", "2026-12-16 08:00:00");
		assertEquals(0, dao.queryAll("../other", at("2026-12-16 00:00:00"), at("2026-12-16 23:00:00")).size());
		Map<String, Object> page = dao.queryPage("BUS01", at("2026-12-16 09:00:00"), at("2026-12-18 08:00:00"), 0, -1);
		assertEquals(0, ((List<?>) page.get("list")).size());
	}
}
