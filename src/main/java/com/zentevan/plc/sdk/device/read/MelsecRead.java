/*
 * Forwards each PlcOperate call to one method of a caller-supplied MelsecMcNet client and passes
 * the library result through checked before using it. The client is the only state; connect and
 * close act on that same client, which this class never creates or replaces, so the caller decides
 * when the session opens and ends.
 */
package com.zentevan.plc.sdk.device.read;

import HslCommunication.Core.Types.OperateResult;
import HslCommunication.Profinet.Melsec.MelsecMcNet;

import com.zentevan.plc.sdk.device.PlcOperate;

/**
 * PlcOperate adapter over a MelsecMcNet client. Reads return the library result's Content as text;
 * a failed read or write throws with the library's message. connect() returns the IsSuccess flag.
 */
public class MelsecRead implements PlcOperate {

    /**
     * Set once by the constructor; every read, write, connect and close goes through it.
     */
    private MelsecMcNet plcNet;

    public MelsecRead(MelsecMcNet melsecMcNet){
        this.plcNet = melsecMcNet;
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
        // Passes a fixed length of 1; use readString(address, strLen) to read longer text.
        return checked(plcNet.ReadString(address, (short)1)).Content.toString();
    }

    @Override
    public String readString(String address, String encoding) {
        return checked(plcNet.ReadString(address, (short)1, encoding)).Content.toString();
    }

    @Override
    public String readString(String address, int strLen) {
        // The int is narrowed to short, so a length above 32767 wraps, e.g. 40000 becomes -25536.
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
        // Reads a length of 1 and prints the first byte of the returned buffer as a signed
        // decimal, so a byte 0xFF gives "-1".
        return String.valueOf(checked(plcNet.Read(address, (short)1)).Content[0]);
    }

    @Override
    public Boolean connect() {
        // Skips checked, so a failed connection returns false instead of throwing.
        return plcNet.ConnectServer().IsSuccess;
    }

    @Override
    public void close() {
      plcNet.ConnectClose();
    }

    @Override
    public void write(String plcAddress, String value) {
        // The write result carries no content; checked is called only so a failure throws.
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
        // Unboxing throws NullPointerException for a null value before anything is sent.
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
        // The byte is sign-extended to a 16-bit value, so Byte -1 is written as short -1.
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

    /**
     * Makes the same call as Write above; PlcOperate declares both spellings.
     */
    @Override
    public void write(String plcAddress, String value, int length, String encoding) {
        checked(plcNet.Write(plcAddress,value,length,encoding));
    }


    /**
     * Gives back a successful library result; a failed one throws with the library's message.
     */
    private static <T extends OperateResult> T checked(T result) {
        // A failed result becomes IllegalStateException with the library's Message, so no caller
        // reads Content from it.
        if (!result.IsSuccess) {
            throw new IllegalStateException(result.Message);
        }
        return result;
    }
}
