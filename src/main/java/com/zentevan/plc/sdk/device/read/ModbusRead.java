/*
 * Forwards each PlcOperate call to one method of a caller-supplied ModbusTcpNet client, passing
 * the result through checked, which throws on failure. It differs from MelsecRead only in
 * readString with an encoding, which decodes the raw register bytes locally, and in readByte,
 * which takes the second byte of the raw read.
 */
package com.zentevan.plc.sdk.device.read;

import HslCommunication.Core.Types.OperateResult;
import HslCommunication.ModBus.ModbusTcpNet;

import com.zentevan.plc.sdk.device.PlcOperate;

import java.nio.charset.Charset;

/**
 * PlcOperate adapter over a ModbusTcpNet client, shaped like MelsecRead. Reads return the library
 * result's Content as text, a failed read or write throws, and connect() returns IsSuccess.
 */
public class ModbusRead implements PlcOperate {

    /**
     * Set once by the constructor; every call to the device goes through it.
     */
    private ModbusTcpNet plcNet;

    public ModbusRead(ModbusTcpNet modbusTcpNet){
        this.plcNet = modbusTcpNet;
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
      // Fixed length of 1; readString(address, strLen) reads longer text.
      return checked(plcNet.ReadString(address, (short)1)).Content.toString();
    }

    /**
     * Decodes exactly the bytes of one 16-bit register, e.g. two ASCII characters; Charset.forName
     * throws for an unknown encoding name.
     */
    @Override
    public String readString(String address, String encoding) {
     // The library's Modbus byte transform decodes every string as US-ASCII, so the register's
     // bytes are decoded here in the caller's encoding.
     return new String(checked(plcNet.Read(address, (short)1)).Content, Charset.forName(encoding));
    }

    @Override
    public String readString(String address, int strLen) {
      // Narrowed to short: a length of 40000 wraps to -25536.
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

    /**
     * String.valueOf prints the byte signed, so a register 0x00FF reads as "-1" and the register's
     * first byte is ignored.
     */
    @Override
    public String readByte(String address) {
      // write(address, Byte) stores a big-endian register, so its byte is the register's second byte.
      return String.valueOf(checked(plcNet.Read(address, (short)1)).Content[1]);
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
        // No content is returned; checked only turns a failure into an exception.
        checked(plcNet.Write(plcAddress,value));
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
        // Sign-extended to 16 bits: Byte 5 is stored as 0x0005 and Byte -1 as 0xFFFF, whose second
        // byte readByte returns.
        checked(plcNet.Write(plcAddress,value.shortValue()));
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
    public void write(String plcAddress, String value, int length, String encoding) {
        // Same call as Write above; PlcOperate declares both spellings.
        checked(plcNet.Write(plcAddress,value,length,encoding));
    }

    /**
     * Gives back a successful library result; a failed one throws with the library's message.
     */
    private static <T extends OperateResult> T checked(T result) {
        // Turns a failed result into IllegalStateException carrying the library's Message, so
        // reads never use Content of a failed result.
        if (!result.IsSuccess) {
            throw new IllegalStateException(result.Message);
        }
        return result;
    }
}
