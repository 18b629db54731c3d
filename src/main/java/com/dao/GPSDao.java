/*
 * Answers time-range queries over a per-vehicle history kept as one .index/.info file pair per day
 * under a root directory. readAll lists the day files in range and trims the first and last by
 * binary search on record time. queryAll reads all of them; queryPage totals them, narrows them to
 * one page with getSub, then reads. The chosen ranges travel as start and end indexes set on the
 * FileInfo objects, which readRecords reads through GPSReader.
 */
package com.dao;

import com.GPSReader;
import com.entity.FileInfo;
import com.entity.GPSInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GPSDao {
	/**
	 * Created eagerly; with a private constructor, getInstance is the only way to get it.
	 */
	private static GPSDao instance=new GPSDao();
	private static String rootDir=System.getProperty("gps.rootDir", "E:\\history");
	private GPSDao(){
		
	}
	public static GPSDao getInstance(){
		return instance;
	}
	
	public Map<String,Object> queryPage(String callLetter,Timestamp startTime,Timestamp endTime,int startIndex,int count) throws IOException{
		List<FileInfo> list = readAll(callLetter,startTime,endTime);
		
		// The total covers every file in range and is taken before getSub moves any file's start
		// or end index.
		int countAll=0;
		for(FileInfo inf:list){
			countAll+=inf.getAvailableCount();
		}
		
		List<FileInfo> listPage=getSub(list, startIndex, count);
		List<GPSInfo> listGps=readRecords(listPage);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("count", countAll);
		map.put("list", listGps);
		return map;
	}
	public List<GPSInfo> queryAll(String callLetter,Timestamp startTime,Timestamp endTime) throws IOException{
		List<FileInfo> list = readAll(callLetter,startTime,endTime);
		return readRecords(list);
	}
	private List<GPSInfo> readRecords(List<FileInfo> list) throws IOException{
		List<GPSInfo> gpsInfoList=new ArrayList<GPSInfo>();
		for (FileInfo info : list) {
			try (RandomAccessFile indexF=new RandomAccessFile(info.getIndexFile(), "r");
					RandomAccessFile infoF=new RandomAccessFile(info.getInfoFile(), "r")) {
				FileChannel indexC = indexF.getChannel();
				FileChannel infoC = infoF.getChannel();
				MappedByteBuffer indexBuff=indexC.map(FileChannel.MapMode.READ_ONLY, 0, indexF.length());
				MappedByteBuffer infoBuff=infoC.map(FileChannel.MapMode.READ_ONLY, 0, infoF.length());
				// Record n starts at byte n*76. With startIndex 3 the buffer starts at byte 228,
				// and each GPSReader call moves it one record on.
				indexBuff.position((int) (info.getStartIndex()*GPSInfo.SIZE_INDEX));
			
				for (int i = 0; i < info.getAvailableCount(); i++) {
					GPSInfo gpsInfo = GPSReader.readGPSInfo(indexBuff, infoBuff);
					gpsInfoList.add(gpsInfo);
				}
			}
		}
		return gpsInfoList;
	}
	private List<FileInfo> readAll(String callLetter,Timestamp fromTime,Timestamp endTime) throws IOException{
		// Days are taken in the default time zone, matching the yyyy-MM-dd file names.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

		Calendar ts = Calendar.getInstance();
		ts.setTime(fromTime);
		// Truncating the start to midnight lets the loop step whole days and still reach endTime's
		// day. For example, 10:00 on one day to 09:00 the next visits two dates.
		ts.set(Calendar.HOUR_OF_DAY, 0);
		ts.set(Calendar.MINUTE, 0);
		ts.set(Calendar.SECOND, 0);
		ts.set(Calendar.MILLISECOND, 0);

		Calendar te = Calendar.getInstance();
		te.setTime(endTime);

		List<FileInfo> list = new ArrayList<FileInfo>();
		String callLetterDir = rootDir + File.separator + callLetter;
		// A callLetter whose canonical path falls outside rootDir yields an empty list, and no
		// files are read.
		if (!isInsideRootDir(new File(callLetterDir))) {
			return list;
		}
		while (!(ts.after(te))) {
			String date = sdf.format(ts.getTime());
			File indexFile = new File(callLetterDir + File.separator + date
					+ ".index");
			File infoFile = new File(callLetterDir + File.separator + date
					+ ".info");
			if (indexFile.exists() && infoFile.exists()) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.setIndexFile(indexFile);
				fileInfo.setInfoFile(infoFile);
				fileInfo.setDate(date);
				fileInfo.setCount(indexFile.length()/GPSInfo.SIZE_INDEX);
				list.add(fileInfo);
			}
			ts.add(Calendar.DAY_OF_MONTH, 1);
		}

		if (list.size() < 1) {
			return list;
		}

		FileInfo firstFileInfo = list.get(0);
		String searchStartTime = sdf.format(fromTime);
		String searchEndTime = sdf.format(endTime);
		// Trimming happens only when a file exists for the start date itself. A later first file
		// keeps the start index it already had.
		if (searchStartTime.equals(firstFileInfo.getDate())) {
			// 如果是查询的起始时间，则查找起始位置
			String dateStart = firstFileInfo.getDate();
			File fileStart = new File(callLetterDir + File.separator
					+ dateStart + ".index");
			long k1 = searchFirstLPosition(fileStart, fromTime.getTime());
			// -1 means every record in the file is earlier than fromTime, so the start is set past
			// the last record and the file gives none.
			firstFileInfo.setStartIndex(k1 != -1 ? k1 : fileStart.length()/GPSInfo.SIZE_INDEX);
		}

		FileInfo lastFileInfo = list.get(list.size()-1);
		if (searchEndTime.equals(lastFileInfo.getDate())) {
			// 如果是查询的结束时间，则查找结束位置
			String dateEnd = lastFileInfo.getDate();
			File fileEnd = new File(callLetterDir + File.separator + dateEnd
					+ ".index");
			// The first record later than endTime, less one, is the last at or before it (-1 when
			// the first record is already later). -1 from the search means every record in the
			// file is at or before endTime, so the end index is left as it was.
			long k2 = searchFirstLPosition(fileEnd, endTime.getTime() + 1);
			if (k2 != -1) {
				lastFileInfo.setEndIndex(k2 - 1);
			}
		}
		return list;
	}
	private static boolean isInsideRootDir(File dir) throws IOException {
		String base = new File(rootDir).getCanonicalPath();
		String path = dir.getCanonicalPath();
		// Comparing against the base plus a separator keeps a sibling such as history2 from
		// matching a base named history.
		return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	/**
	 * Subtracts each file's available count from startIndex until the index falls inside a file,
	 * then takes count records from there across the files that follow. For example, with counts
	 * 100 and 50 and startIndex 120, the first file is skipped and reading starts 20 records into
	 * the second. The returned files carry their new indexes, and a negative count gives an empty
	 * list.
	 */
	private List<FileInfo> getSub(List<FileInfo> list,int startIndex,int count) {
		boolean head=false;
		int refStart=startIndex,refCount=count;
		List<FileInfo> subList=new ArrayList<FileInfo>();
		if (count<0) {
			return subList;
		}
		for (int i = 0; i < list.size(); i++) {
			FileInfo info = list.get(i);
			if (!head) {
				// 寻找起点
				if (refStart >= info.getAvailableCount()) {
					refStart -= info.getAvailableCount();
				} else {
					head = true;
					info.setStartIndex(refStart+info.getStartIndex());
					subList.add(info);
					if (info.getAvailableCount()>=refCount) {
						info.setEndIndex(refCount+info.getStartIndex()-1);
						return subList;
					}else{
						refCount -= info.getAvailableCount();
					}
				}
			}else{
				// 已找到起点
				subList.add(info);
				if (info.getAvailableCount()>=refCount) {
					info.setEndIndex(refCount-info.getStartIndex()-1);
					return subList;
				}else{
					refCount -= info.getAvailableCount();
				}
			}
		}
		return subList;
	}
	/**
	 * Binary search over the index file for the first record whose leading long, the GPS time, is
	 * at or after time. Records are taken as sorted by that time. Returns -1 when even the last
	 * record is earlier, and only the probed records are read.
	 */
	private long searchFirstLPosition(File file, long time) throws IOException {
		RandomAccessFile rac = null;
		try {
			rac = new RandomAccessFile(file, "r");
			long size = rac.length() / GPSInfo.SIZE_INDEX;

			long startIndex = 0;
			long endIndex = size - 1;

			if (rac.readLong() >= time) {
				return startIndex;
			}

			rac.seek(endIndex * GPSInfo.SIZE_INDEX);
			if (rac.readLong() < time) {
				return -1;
			}

			// Record startIndex is always earlier than time and record endIndex never is. For
			// example, with times 10,20,30,40 and time 25: mid 1 moves start to 1, mid 2 moves end
			// to 2, the loop stops, and 2 is returned.
			while (startIndex < endIndex - 1) {
				long compareIndex = (startIndex + endIndex) / 2;
				rac.seek(compareIndex * GPSInfo.SIZE_INDEX);
				long compareValue = rac.readLong();
				if (compareValue >= time) {
					endIndex = compareIndex;
				} else {
					startIndex = compareIndex;
				}
			}
			return endIndex;
		} finally {
			if (rac != null) {
				rac.close();
			}
		}
	}
}
