/*
 * Forwards each PlcOperate call to one method of a caller-supplied SiemensS7Net client, passing
 * the result through checked, which throws on failure. Unlike the Melsec and Modbus adapters, it
 * reads a plain string without a length, writes a plain string with an explicit "ascii" encoding,
 * and sends a Byte as a single byte rather than a 16-bit value.
 */
package com.zentevan.plc.sdk.device.read;

import HslCommunication.Core.Types.OperateResult;
import HslCommunication.Profinet.Siemens.SiemensS7Net;

import com.zentevan.plc.sdk.device.PlcOperate;

/**
 * @Description: 西门子读写操作
 */
public class SiemensRead implements PlcOperate {

    /**
     * Set once by the constructor; connect, close and every read and write use it.
     */
    private SiemensS7Net plcNet;

    public SiemensRead(SiemensS7Net siemensS7Net){
        this.plcNet = siemensS7Net;
    }

    @Override
    public String readFloat(String address) {
        return checked(plcNet.ReadFloat(address)).Content.toString();
    }

    @Override
    public String readBoolean(String address) {
        return checked(plcNet.ReadBool(address)).Content.toString();
    }

    @Override
    public String readString(String address) {
        // Uses the length-free library overload, while the encoding overload below fixes the
        // length at 1.
        return checked(plcNet.ReadString(address)).Content.toString();
    }

    @Override
    public String readString(String address,String encoding) {
        return checked(plcNet.ReadString(address, (short)1, encoding)).Content.toString();

    }

    @Override
    public String readString(String address, int strLen) {
        // Narrowed to short, so a length of 40000 wraps to -25536.
        return checked(plcNet.ReadString(address, (short)strLen)).Content.toString();
    }

    @Override
    public String readDouble(String address) {
        return checked(plcNet.ReadDouble(address)).Content.toString();
    }

    @Override
    public String readShort(String address) {
        return checked(plcNet.ReadInt16(address)).Content.toString();
    }

    @Override
    public String readInteger(String address) {
        return checked(plcNet.ReadInt32(address)).Content.toString();
    }

    @Override
    public String readLong(String address) {
        return checked(plcNet.ReadInt64(address)).Content.toString();
    }

    @Override
    public String readByte(String address) {
        // Prints the first byte signed: Byte -1, written as 0xFF by write(address, Byte), reads
        // back as "-1".
        return String.valueOf(checked(plcNet.Read(address, (short)1)).Content[0]);
    }

    @Override
    public Boolean connect() {
        // Skips checked: a failed connection returns false rather than throwing.
        return plcNet.ConnectServer().IsSuccess;
    }

    @Override
    public void close() {
        plcNet.ConnectClose();
    }

    @Override
    public void write(String plcAddress, String value) {
        // The encoding is fixed here; the four-argument write takes a length and any encoding.
        checked(plcNet.Write(plcAddress,value,"ascii"));
    }

    @Override
    public void write(String plcAddress, byte[] value) {
        checked(plcNet.Write(plcAddress,value));
    }

    @Override
    public void Write(String address, String value, int length, String encoding) {

        checked(plcNet.Write(address,value,length,encoding));
    }

    @Override
    public void write(String plcAddress, Float value) {
        // A null value fails with NullPointerException on unboxing, before any request.
        checked(plcNet.Write(plcAddress,value.floatValue()));
    }

    @Override
    public void write(String plcAddress, Double value) {
        checked(plcNet.Write(plcAddress,value.doubleValue()));
    }

    @Override
    public void write(String plcAddress, Long value) {
        checked(plcNet.Write(plcAddress,value.longValue()));
    }

    @Override
    public void write(String plcAddress, Byte value) {
        // byteValue keeps the value as one byte, unlike the 16-bit write in the other adapters.
        checked(plcNet.Write(plcAddress,value.byteValue()));
    }

    @Override
    public void write(String plcAddress, Integer value) {
        checked(plcNet.Write(plcAddress,value.intValue()));
    }

    @Override
    public void write(String plcAddress, Boolean value) {
        checked(plcNet.Write(plcAddress,value.booleanValue()));
    }

    @Override
    public void write(String plcAddress, Short value) {
        checked(plcNet.Write(plcAddress,value.shortValue()));
    }

    @Override
    public void write(String address, String value, int length, String encoding) {
        // Same call as Write above; PlcOperate declares both spellings.
        checked(plcNet.Write(address,value,length,encoding));
    }

    /**
     * Gives back a successful library result; a failed one throws with the library's message.
     */
    private static <T extends OperateResult> T checked(T result) {
        // Turns a failed result into IllegalStateException with the library's Message, so no read
        // uses Content of a failed result.
        if (!result.IsSuccess) {
            throw new IllegalStateException(result.Message);
        }
        return result;
    }
}
