/*
 * Translates a data-type name into the matching typed call on a PlcOperate, so point tables can
 * name types as text. Reads come back as strings from the operate implementation, while writes
 * first parse the text value into the boxed type. The static ping helper is what PlcHelper uses to
 * choose a reachable device address.
 */
package com.zentevan.plc.sdk.device;

import com.zentevan.plc.sdk.device.enums.DataTypeEnum;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: PLC操作
 */
@Component
public class PLCUtil {

    private static final Logger log = LoggerFactory.getLogger(PLCUtil.class);

    /**
     * 根据PLC类型、地址、数据类型进行数据读取返回数据
     */
    public String readPlc(String address, String dataType, PlcOperate plcOperate, int strlen) {
        // An unrecognised type does not throw; it yields a fixed message string, which readPlcData
        // then stores as that address's reading.
        String result = "";
        // 字符串读取长度固定为20,忽略传入值
        strlen = 20;
        // The name is upper-cased before lookup, so "float" and "FLOAT" select the same case.
        switch (DataTypeEnum.getDataTypeByValue(dataType.toUpperCase())) {
            case FLOAT:
                result = plcOperate.readFloat(address);
                break;
            case BOOLEAN:
                result = plcOperate.readBoolean(address);
                break;
            case SHORT:
                result = plcOperate.readShort(address);
                break;
            case STRING:
                result = plcOperate.readString(address,strlen);
                break;
            case LONG:
                result = plcOperate.readLong(address);
                break;
            case BYTE:
                result = plcOperate.readByte(address);
                break;
            case DOUBLE:
                result = plcOperate.readDouble(address);
                break;
            case INTEGER:
                result = plcOperate.readInteger(address);
                break;
            default:
                result = "没有该数据类型";
                break;
        }
        return result;
    }

    /**
     * 根据PLC地址、数据类型、值进行数据写入
     */
    public void writePlc(String address, String dataType, String value, PlcOperate plcOperate) {

        // Values are parsed with the wrapper valueOf methods, so "abc" for INTEGER throws
        // NumberFormatException to the caller. BOOLEAN never throws: any text other than "true",
        // in any letter case, becomes false.
        switch (DataTypeEnum.getDataTypeByValue(dataType.toUpperCase())) {
            case FLOAT:
                plcOperate.write(address, Float.valueOf(value));
                break;
            case BOOLEAN:
                plcOperate.write(address, Boolean.valueOf(value));
                break;
            case SHORT:
                plcOperate.write(address, Short.valueOf(value));
                break;
            case STRING:
                // Strings are always written as length 20 in ascii, matching the fixed read length
                // in readPlc. writePlc2 lets the caller choose both.
                plcOperate.write(address, value,20,"ascii");
                break;
            case LONG:
                plcOperate.write(address, Long.valueOf(value));
                break;
            case BYTE:
                plcOperate.write(address, Byte.valueOf(value));
                break;
            case DOUBLE:
                plcOperate.write(address, Double.valueOf(value));
                break;
            case INTEGER:
                plcOperate.write(address, Integer.valueOf(value));
                break;
            default:
                log.error("没有该数据类型");
                break;
        }
    }
    /**
     * 根据PLC地址、数据类型、值进行数据写入
     */
    public void writePlc2(String address, String dataType, String value, int length,String encoding, PlcOperate plcOperate) {

        // Only STRING is accepted; any other type is logged and nothing is written.
        switch (DataTypeEnum.getDataTypeByValue(dataType.toUpperCase())) {
            case STRING:
                plcOperate.write(address, value,length,encoding);
                break;
            default:
                log.error("没有该数据类型");
                break;
        }
    }

    /**
     * ping IP
     *
     * @param ip 入参IP
     * @return true:可连接
     */
    public static Boolean ping(String ip) {
        boolean reachable = false;
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            // Waits up to 5000 ms. An unknown host or an I/O error is logged and reported as
            // false.
            reachable = inetAddress.isReachable(5000);
        } catch (UnknownHostException e) {
            log.error(e.getMessage());
        }catch (IOException e){
            log.error(e.getMessage());
        }
        return reachable;
    }
}
