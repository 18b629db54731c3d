package com.entity;

import java.io.File;

/**
 * One day's file pair and the records a query takes from it. startIndex and endIndex are both
 * inclusive; until they are set, they cover the whole index file.
 */
public class FileInfo {
	private File indexFile;
	private File infoFile;
	private String date;
	private long startIndex;
	private long endIndex;

	public File getIndexFile() {
		return indexFile;
	}

	public void setIndexFile(File indexFile) {
		this.indexFile = indexFile;
	}

	public File getInfoFile() {
		return infoFile;
	}

	public void setInfoFile(File infoFile) {
		this.infoFile = infoFile;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The number of records in the index file; the end is its last record until setEndIndex.
	 */
	public void setCount(long count) {
		this.endIndex = count - 1;
	}

	public long getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(long startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(long endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * Computed from the current indexes, because getSub moves startIndex and then reads this again.
	 */
	public long getAvailableCount() {
		return endIndex - startIndex + 1;
	}
}
