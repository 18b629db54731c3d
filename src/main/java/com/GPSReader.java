/*
 * Decodes one GPS record from two memory-mapped files: a fixed 76-byte record read at the index
 * buffer's current position, and two text fields that the record locates by offset and length in
 * the info buffer.
 */
package com;

import com.entity.GPSInfo;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.sql.Timestamp;

public class GPSReader {
	/**
	 * 根据索引信息文件，从数据文件取出gps信息
	 * 
	 * @param indexBuff索引文件
	 * @param infoBuff元信息文件
	 * @return gps信息
	 * @throws IOException
	 */
	public static GPSInfo readGPSInfo(MappedByteBuffer indexBuff,
			MappedByteBuffer infoBuff) throws IOException {
		// Relative reads advance the index buffer by one record. The caller sets its position
		// once, and each later call reads the next record. The info buffer is positioned
		// absolutely for each text field.
		GPSInfo info = new GPSInfo();
		info.setGpsTime(new Timestamp(indexBuff.getLong()));
		info.setReceiveTime(new Timestamp(indexBuff.getLong()));
		info.setLon(indexBuff.getDouble());
		info.setLat(indexBuff.getDouble());
		info.setSpeed(indexBuff.getDouble());
		info.setCourse(indexBuff.getShort());
		info.setMileage(indexBuff.getInt());
		info.setIsPosition(indexBuff.get());
		info.setIsAlarm(indexBuff.get());
		info.setTemperature1(indexBuff.getDouble());
		info.setTemperature2(indexBuff.getDouble());
		
		// 状态：在元信息文件中的偏移和长度
		int stateStart = indexBuff.getInt();
		short stateLength = indexBuff.getShort();
		// The length is a signed short, so a field can be up to 32767 bytes. The bytes are decoded
		// with the platform default charset.
		byte[] bstate = new byte[stateLength];
		infoBuff.position(stateStart);
		infoBuff.get(bstate);
		info.setState(new String(bstate));
		// 参考位置：在元信息文件中的偏移和长度
		int positionStart = indexBuff.getInt();
		short positionLength = indexBuff.getShort();
		byte[] bposition = new byte[positionLength];
		infoBuff.position(positionStart);
		infoBuff.get(bposition);
		info.setReferencePosition(new String(bposition));
		return info;
	}
}
