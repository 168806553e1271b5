/*
 * Common contract for PLC drivers. Reads return values as strings, connect reports success, and
 * the overloaded write methods take the boxed types that PLCUtil parses from text.
 */
package com.zentevan.plc.sdk.device;

/**
 * @description: PLC操作
 */
public interface PlcOperate {

    String readFloat(String address);

    String readBoolean(String address);

    String readString(String address);

    String readString(String address, String encoding);

    String readString(String address, int length);

    String readDouble(String address);

    String readShort(String address);

    String readInteger(String address);

    String readLong(String address);

    String readByte(String address);

    Boolean connect();

    void close();

    void write(String address, String value);

    void write(String address, byte[] value);

    void Write(String address,String value,int length,String encoding);

    void write(String address, Float value);

    void write(String address, Double value);

    void write(String address, Long value);

    void write(String address, Byte value);

    void write(String address, Integer value);

    void write(String address, Boolean value);

    void write(String address, Short value);

    /**
     * PLCUtil uses this overload for STRING writes, passing length 20 and "ascii" unless writePlc2
     * supplies other values.
     */
    void write(String address, String value,int length,String encoding);
}
