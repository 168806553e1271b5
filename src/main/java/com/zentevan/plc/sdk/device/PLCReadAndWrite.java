/*
 * Reads and writes PLC points described by JSON point tables, passing each entry to PLCUtil, which
 * turns the type name into the matching PlcOperate call. Each method connects the given
 * PlcOperate, walks the table and then closes the connection, on the exception path as well.
 * readPlcData2 also waits five seconds via PlcHelper and asks it for a new instance when a read
 * fails.
 */
package com.zentevan.plc.sdk.device;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: PLC读写操作
 */
@Component
public class PLCReadAndWrite {

    private static final Logger log = LoggerFactory.getLogger(PLCReadAndWrite.class);

    /**
     * 按点表读取PLC数据
     */
    public Map<String, Object> readPlcData(PlcOperate plcOperate, String pointTables) {
        // Keyed by PLC address, with each reading as text. An exception clears it, so callers get
        // every reading or an empty map, never a partial set.
        Map mapConText = new HashMap<>();
        PLCUtil plcUtil = new PLCUtil();
        try {
            //点表格式
            Map<String, Object> pointTable = JSON.parseObject(pointTables);
            if (plcOperate.connect()) {
                for (Map.Entry<String, Object> entry : pointTable.entrySet()) {
                    if (entry.getValue() != null && !"".equals(entry.getValue())) {
                        String plcAddress = entry.getKey();  //地址
                        String datatype = (String) entry.getValue();    //类型
                        // The length 0 has no effect, because readPlc always reads strings with
                        // length 20.
                        String info = plcUtil.readPlc(plcAddress, datatype, plcOperate, 0);
                        mapConText.put(entry.getKey(), info);
                    }
                }
            } else {
                log.info("服务器连接失败");
            }
            // This close runs after both a successful and a failed connect. After an exception
            // earlier in the block, the catch closes instead.
            plcOperate.close();
        } catch (Exception e) {
            log.error(e.getMessage());
            mapConText.clear();
            if (plcOperate != null) {
                plcOperate.close();
            }
        }
        return mapConText;
    }


    /**
     * 按点表读取PLC数据,失败时重新获取操作实例
     */
    public Map<String, Object> readPlcData2(PlcHelper plcHelper, PlcOperate plcOperate, String pointTables) {
        Map mapConText = new HashMap<>();
        PLCUtil plcUtil = new PLCUtil();
        try {
            //点表格式
            Map<String, Object> pointTable = JSON.parseObject(pointTables);
            if (plcOperate.connect()) {
                for (Map.Entry<String, Object> entry : pointTable.entrySet()) {
                    if (entry.getValue() != null && !"".equals(entry.getValue())) {
                        String plcAddress = entry.getKey();  //地址
                        String datatype = (String) entry.getValue();    //类型
                        String info = plcUtil.readPlc(plcAddress, datatype, plcOperate, 0);
                        mapConText.put(entry.getKey(), info);
                    }
                }
            } else {
                log.info("服务器连接失败");
                // getAutomation returns null when it cannot build an instance, hence the null
                // check before closing.
                plcOperate = plcHelper.getAutomation();
            }
            if (plcOperate != null) {
                plcOperate.close();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            mapConText.clear();
            if (plcOperate != null) {
                plcOperate.close();
            }
            // The old instance is closed before the five-second pause, and only after the pause is
            // a new one requested.
            plcHelper.sleep();
            plcOperate = plcHelper.getAutomation();
        }
        return mapConText;
    }


    /**
     * @description: 执行PLC写操作 地址和点位
     */
    public Boolean execWrite(PlcOperate plcOperate, String pointTables) {
        // Parsed outside the try, so malformed JSON reaches the caller instead of producing false.
        // The type nests under the address: for example, {"DB1.0":{"FLOAT":"1.5"}} writes 1.5 as a
        // float to DB1.0, and one address may list several types.
        Map<String, Object> maps = JSON.parseObject(pointTables);
        PLCUtil plcUtil = new PLCUtil();
        Boolean result = false;
        try {
            if (null == plcOperate) {
                log.error("获取 操作实例失败,查看配置参数：{}");
                return result;
            }
            if (plcOperate.connect()) {
                for (Map.Entry<String, Object> entry : maps.entrySet()) {
                    String plcAddress = entry.getKey();
                    Map<String, Object> one = JSON.parseObject(entry.getValue().toString());
                    for (Map.Entry<String, Object> map : one.entrySet()) {
                        String datatype = map.getKey();
                        String value = map.getValue().toString();
                        // A failing write jumps to the catch, which returns false. Writes already
                        // sent for earlier entries stay on the device.
                        plcUtil.writePlc(plcAddress, datatype, value, plcOperate);
                    }
                    // Set once an address finishes all its writes; a failed write sets it back in
                    // the catch. An empty table therefore returns false.
                    result = true;
                }
            } else {
                result = false;
            }
            plcOperate.close();
        } catch (Exception e) {
            log.error(e.getMessage());
            result = false;
            plcOperate.close();
        }
        return result;
    }

}
