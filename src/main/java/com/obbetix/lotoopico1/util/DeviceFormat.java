/*
 * Turns device serial and identifier values into byte keys, and formats packed version and time
 * numbers. SN_TO_Android_Macid builds a six-byte id from serial bytes in the shared gAndroid_Macid
 * array. Both convertHexDataToMacId overloads parse a decimal string into eight key bytes, reset
 * pspecial_key and expand the key to 16 bytes through Get_Special_Key_8byte_to_16byte. The static
 * formatters and getNowTime pack or unpack fields with bit shifts.
 */
package com.obbetix.lotoopico1.util;

import com.obbetix.blemanager.util.ByteUtil;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.util.formatutil.DateUtil;

import java.math.BigInteger;
import java.util.Calendar;

/**
 * 对SN  信息进行处理类
 */
public class DeviceFormat {
	byte[] pspecial_key;
    /**
     * Reused across calls: when the prefix test fails, the previous result is returned unchanged,
     * or six zeros on first use.
     */
    byte[] gAndroid_Macid = new byte[6];

	public byte[] SN_TO_Android_Macid(byte[] sn){

		long randkc=0;


		// Only serials whose first three bytes match this prefix are converted; sn must hold at
		// least three bytes.
		if (sn[0]==0x37 && sn[1]==0x30 && sn[2]==0x39)
		{
			// Digits are read from index 1 on, subtracting 0x30 from each ASCII digit to build a
			// decimal number; bits 32 down to 0 of that number fill bytes 0 to 4, highest first,
			// and byte 5 is always zero.
			randkc=sn[1]-0x30;
			for (byte i=2; i < sn.length; i++)
				randkc=randkc*10+(sn[i]-0x30);
			gAndroid_Macid[0]=(byte) (randkc>>32&0x00FF);
			gAndroid_Macid[1]=(byte)(randkc>>24&0x00FF);
			gAndroid_Macid[2]=(byte)(randkc>>16&0x00FF);
			gAndroid_Macid[3]=(byte)(randkc>>8 &0x00FF);
			gAndroid_Macid[4]=(byte)(randkc>>0 &0x00FF);
			gAndroid_Macid[5]=(byte)0x0;
		}
		return gAndroid_Macid;
	}
	public static String convertHexToStringBleNum(int num) {
		// Splits num into nibble and byte fields: 0x123456 gives 1.2-52.5.6.
		return String.format( "%d.%d-%d.%d.%d", (byte) ((num >> 20) & 0x0f), (byte) ((num >> 16) & 0x0f),
				(byte) ((num >> 8) & 0xff), (byte) ((num >> 4) & 0x0f), (byte)(num & 0x0f));
	}
	/**
	 * 将获得的版本号转换为字符串
	 */
	public static String convertHexToStringVersion_2(int num) {
		StringBuffer str=new StringBuffer();
		// Highest byte first: 0x01020304 gives 1.2.3.4.
		str.append(String.format( "%d.", ((num&0xFF000000) >> 24)));
		str.append(String.format( "%d.", ((num & 0xFF0000) >> 16)));
		str.append(String.format( "%d.", ((num & 0xFF00) >> 8)));
		str.append(String.format( "%d", ((num & 0xFF))));
		return str+"";
	}


	public static String convertHexToStringVersion(int num) {
		StringBuffer str=new StringBuffer();
		// Lowest byte first, the reverse of convertHexToStringVersion_2: 0x01020304 gives 4.3.2.1.
		str.append(String.format("%d.", (num & 0x0FF)));
		str.append(String.format( "%d." , ((num & 0xFF00) >> 8)));
		str.append(String.format( "%d.", ((num & 0xFF0000) >> 16)));
		str.append(String.format( "%d", ((num&0xFF000000) >> 24)));
		return str+"";
	}

	/**
	 * 设备信息转换
	 */
	public byte[] convertHexDataToMacId(String macIdStr) {
		// The string is parsed as a decimal number; toByteArray returns its big-endian
		// two's-complement form, whose length depends on the value.
		BigInteger bi = new BigInteger(macIdStr);
		// A fresh zeroed array is needed because the expansion only ORs bits in; reusing the old
		// array would mix in bits from the previous key.
		pspecial_key = new byte[16];
		byte[] rawBytes = bi.toByteArray();
		byte[] keyBytes;
		LogUtils.i("a===3原始--" + ByteUtil.byte2HexStr(rawBytes));
		if(rawBytes.length == 8){	// 原始8 个字节
			keyBytes = new byte[8];
			for (int i = 0; i < keyBytes.length; i++) {
				keyBytes[i] = (byte) (rawBytes[i] & 0xff);
			}
		}else{
			// The result is low byte first and short inputs are zero-padded: 258 gives bytes 02 01
			// followed by six zeros.
			keyBytes = new byte[8];
			for (int i = 0; i < keyBytes.length && i < rawBytes.length; i++) {
				keyBytes[i] = (byte) (rawBytes[rawBytes.length-1-i] & 0xff);  // 取末尾8个字节并倒序
			}
		}

		LogUtils.i("a===3处理--" + ByteUtil.byte2HexStr(keyBytes));
		Get_Special_Key_8byte_to_16byte(keyBytes);
		return pspecial_key;
	}
	/**
	 * 设备信息转换
	 * @param keepOrder 是否 无翻转
	 */
	public byte[] convertHexDataToMacId(boolean keepOrder,String macIdStr) {
		BigInteger bi = new BigInteger(macIdStr);
		pspecial_key = new byte[16];
		byte[] rawBytes = bi.toByteArray();
		byte[] keyBytes;
		LogUtils.i("a===3原始--" + ByteUtil.byte2HexStr(rawBytes));
		if(rawBytes.length == 8){	// 原始8 个字节
			keyBytes = new byte[8];
			// With keepOrder false, an eight-byte value is reversed like the other lengths; with
			// true, it keeps its big-endian order as the one-argument overload does.
			if(keepOrder)
			 for (int i = 0; i < keyBytes.length; i++) {
				keyBytes[i] = (byte) (rawBytes[i] & 0xff);
			}
			else
				for (int i = 0; i < keyBytes.length; i++) {
					keyBytes[7-i] = (byte) (rawBytes[i] & 0xff);
				}
		}else{
			keyBytes = new byte[8];
			for (int i = 0; i < keyBytes.length && i < rawBytes.length; i++) {
				keyBytes[i] = (byte) (rawBytes[rawBytes.length-1-i] & 0xff);  // 取末尾8个字节并倒序
			}
		}

		LogUtils.i("a===3处理--" + ByteUtil.byte2HexStr(keyBytes));
		Get_Special_Key_8byte_to_16byte(keyBytes);
		return pspecial_key;
	}
	/**
	 * 将8字节的每一位按索引表分发到16字节的 pspecial_key 中的两个位置
	 */
	public int Get_Special_Key_8byte_to_16byte(byte[] keyBytes) {
		 short[] byte_array_idx = {
				52, 127, 74, 91, 117, 58, 3, 67, 106, 56, 6, 50, 4, 70, 7, 61,
				40, 72, 78, 99, 116, 22, 27, 63, 37, 76, 13, 111, 121, 2, 42, 104,
				90, 28, 17, 102, 119, 112, 43, 11, 51, 96, 114, 16, 100, 54, 87, 92,
				20, 49, 64, 25, 124, 66, 41, 113, 48, 103, 73, 18, 31, 75, 9, 47,
				5, 95, 80, 97, 39, 98, 108, 14, 126, 81, 89, 65, 15, 34, 23, 77,
				71, 94, 82, 69, 1, 0, 109, 107, 60, 29, 105, 21, 86, 36, 30, 32,
				59, 84, 88, 44, 38, 12, 35, 115, 19, 101, 93, 125, 79, 118, 55, 68,
				120, 26, 45, 24, 57, 8, 10, 122, 83, 85, 110, 53, 62, 33, 46, 123,
				};

			short byte_val_min_one_bit;
			for (int i = 0; i < 64; i++) {
				/** 只转换1 bit or 0 bit **/
				if((keyBytes[i / 8] & (1 << (i % 8))) > 0){
					byte_val_min_one_bit = 1;
				}else{
					byte_val_min_one_bit = 0;
				}
				// Each key bit is copied to two positions taken from table entries 2i and 2i+1;
				// position p means bit p%8 of pspecial_key byte p/8, so pspecial_key must already
				// be a zeroed 16-byte array.
				pspecial_key[byte_array_idx[i * 2 + 0] / 8] |= (byte_val_min_one_bit << (byte_array_idx[i * 2 + 0] % 8));
				pspecial_key[byte_array_idx[i * 2 + 1] / 8] |= (byte_val_min_one_bit << (byte_array_idx[i * 2 + 1] % 8));
			}
		// Always returns 0; the result is left in pspecial_key.
		return 0;
	}
	public int getNowTime(){
		DateUtil dateUtil = new DateUtil();
		Calendar c;
		c = dateUtil.getTimeZoneDate();
		int time = generalGetCompactTimeWithYear((short)c.get(Calendar.YEAR),
				(short)(c.get(Calendar.MONTH)+1), (short)c.get(Calendar.DAY_OF_MONTH),
				(short)c.get(Calendar.HOUR_OF_DAY), (short)c.get(Calendar.MINUTE),
				(short)c.get(Calendar.SECOND));
		return time;
	}
	int generalGetCompactTimeWithYear(short year, short month, short day, short hour, short minute, short second){
		// Packs the date into the high 16 bits as (year-1980)<<9 | month<<5 | day, and the time
		// into the low 16 bits as hour<<11 | minute<<5 | second/2. The & 0xffff stops a negative
		// short time half from sign-extending over the date. For 12:30:46, the low half is
		// 24576+960+23 = 25559.
		return (int) ((((short)((((short) (((short)((short)(year - 1980) << 9)) | (month << 5))) | day)) << 16)) | ((((short)(((short)(hour << 11) | minute << 5) | second >> 1))) & 0xffff));
	}
}
