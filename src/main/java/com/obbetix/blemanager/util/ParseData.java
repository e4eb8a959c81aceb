/*
 * Converts between typed value lists and raw bytes. getData slices a received byte array into one
 * value per entry of a type list. setData turns typed values into strings of byte values, and the
 * three String-to-array methods turn space-separated decimal strings back into arrays. getBytesize
 * supplies the width of each type. Both list methods walk their type list in order, so the order
 * of entries in the list fixes the byte layout.
 */
package com.obbetix.blemanager.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ParseData {
    /**
     * 将接收的数据按类型组解析，currData为数据类型集合
     */
    public List getData(List currData, byte[] bytes){
        List result = new ArrayList();
        // byteValue is indexed in step with bytes, so it relies on exactly one hex token per byte.
        String[] byteValue = ByteUtil.byte2HexStr(bytes).split(" ");
        // Running offsets: index.get(i) is where entry i starts and index.get(i + 1) is where it
        // ends, so the types int then short give offsets 0, 4, 6.
        ArrayList<Integer> index = new ArrayList();
        int start = 0;
        index.add(0);
        for (int i = 0;i < currData.size(); i++){
            start = Integer.parseInt("" + index.get(i));
            int end = getBytesize(ParaTypeUtil.getType(currData.get(i)), currData.get(i)) + start;
            index.add(end);
            String dataTemp = "";
            switch (ParaTypeUtil.getType(currData.get(i))){
                case "byte[]":
                case "short[]":
                case "int[]":
                    // A zero-width array entry (null, or a type getBytesize does not size) takes
                    // every remaining byte, but only when it is the last entry; anywhere else it
                    // takes nothing.
                    if (start == end && i + 1 == currData.size()){
                        for (; start < byteValue.length; start++){
                            // Array entries come out as signed decimal bytes separated by spaces,
                            // so 0xFF gives -1.
                            dataTemp = dataTemp + bytes[start] + " ";
                        }
                        result.add(dataTemp);
                    } else {
                        for (; start < end; start++){
                            dataTemp = dataTemp + bytes[start] + " ";
                        }
                        result.add(dataTemp);
                    }
                    break;
                // Scalar bytes are prepended, so the field is read little-endian: tokens 34 then
                // 12 build 1234, which parses as hex to 4660, always added as a Long.
                default:
                    try {
                        for (; start < end; start++){
                            dataTemp = byteValue[start] + dataTemp;
                        }
                        result.add(Long.parseLong(dataTemp, 16));
                    }catch (Exception e){
                        LogUtils.i("BleManager" + byteValue.length);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * 将数据类型组转为 字符串
     */
    public List setData(List currData){
        List result = new ArrayList();
        for (int i = 0; i < currData.size(); i++){
            int typeSize = getBytesize(ParaTypeUtil.getType(currData.get(i)), currData.get(i));
            String dataTemp = "";
            // A type with no case here adds nothing, so the result can be shorter than currData.
            switch (ParaTypeUtil.getType(currData.get(i))){
                case "byte":
                    for (int j = 0; j < typeSize; j++){
                        // typeSize is 1 for byte, so the value is appended once in decimal.
                        dataTemp = dataTemp + Byte.parseByte("" + currData.get(i));
                    }
                    result.add(dataTemp);
                    break;
                case "char":
                case "short":
                    for (int j = 0; j < typeSize; j++){
                        // Each converted byte is appended in signed decimal with no separator; the
                        // byte order comes from ByteUtil.
                        dataTemp = dataTemp + ByteUtil.shortToByte(Short.parseShort("" + currData.get(i)))[j];
                    }
                    result.add(dataTemp);
                    break;
                case "int":
                    for (int j = 0; j < typeSize; j++){
                        dataTemp = dataTemp + ByteUtil.intToByte(Integer.parseInt("" + currData.get(i)))[j];
                    }
                    result.add(dataTemp);
                    break;
                case "long":
                    for (int j = 0; j < typeSize; j++){
                        dataTemp = dataTemp + ByteUtil.longToByte(Long.parseLong("" + currData.get(i)))[j];
                    }
                    result.add(dataTemp);
                    break;
                case "byte[]":
                case "short[]":
                case "int[]":
                    Object data = currData.get(i);
                    for (int j = 0; j < typeSize; j++){
                        // Array.get reads any primitive array reflectively, so one loop serves all
                        // three array types; each element is followed by a space.
                        dataTemp = dataTemp + Array.get(data, j) + " ";
                    }
                    result.add(dataTemp);
                    break;
            }
        }
        return result;
    }

    /**
     * 将空格分隔的字符串转为字节数组
     */
    public byte[] StringtoByteArray(String str){
        // Starting empty means a null str, which makes split throw, returns a zero-length array.
        byte[] bytes = {};
        try {
            String[] byteString = str.split(" ");
            // Allocated before parsing, so a bad token stops the loop and leaves that slot and
            // every later one at 0: "5 x 7" gives {5, 0, 0}.
            bytes = new byte[byteString.length];
            for (int i = 0; i < byteString.length; i++){
                bytes[i] = Byte.parseByte(byteString[i]);
            }
        }catch (Exception ignored){
        }
        return bytes;
    }

    public short[] StringtoShortArray(String str){
        short[] bytes = {};
        try {
            String[] byteString = str.split(" ");
            bytes = new short[byteString.length];
            for (int i = 0; i < byteString.length; i++){
                // Each token must fit the byte range -128 to 127 even though the result is
                // short[].
                bytes[i] = Byte.parseByte(byteString[i]);
            }
        }catch (Exception ignored){
        }
        return bytes;
    }

    public int[] StringtointArray(String str){
        int[] bytes = {};
        try {
            String[] byteString = str.split(" ");
            bytes = new int[byteString.length];
            for (int i = 0; i < byteString.length; i++){
                bytes[i] = Integer.parseInt(byteString[i]);
            }
        }catch (Exception ignored){
        }
        return bytes;
    }

    /**
     * 根据类型返回对应在二进制数组中的长度
     */
    private int getBytesize(String type, Object data){
        // Unlisted types and null arrays fall through to 0, which getData treats as a trailing
        // array of any length.
        switch (type){
            case "byte":
                return 1;
            case "short":
            case "char":
                return 2;
            case "int":
                return 4;
            case "long":
                return 8;
            case "byte[]":
                if (data != null){
                    return ((byte[]) data).length;
                }
                break;
            case "int[]":
                if (data != null){
                    return ((int[]) data).length;
                }
                break;
        }
        return 0;
    }
}
