/*
 * Holds the connection settings for one device and builds PlcOperate instances from them.
 * setAddress chooses a reachable host, and getAutomation passes that host with the port, model and
 * PLC type to ServerAutomation. The stored point table can be parsed into a map on request, and
 * sleep supplies the five-second pause used between reconnect attempts.
 */
package com.zentevan.plc.sdk.device;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 操作PlC辅助类
 */
public class PlcHelper {
    private static final Logger log = LoggerFactory.getLogger(PlcHelper.class);
    private String address;
    private String plcType;
    private String siemensPLCS;
    private String pointTables;
    private String addressTemp;
    private int port;

    public PlcHelper(String siemensPLCS, String addressTemp, String plcType, int port) {
        this.siemensPLCS = siemensPLCS;
        this.addressTemp = addressTemp;
        this.plcType = plcType;
        this.port = port;
    }

    /**
     * With a comma-separated list such as "hostA, hostB", each entry is trimmed and pinged in
     * order, and the first reachable one is kept. If none answers, an IllegalStateException names
     * the whole list.
     */
    public void setAddress() {
        this.address = "127.0.0.1";
        Boolean pingPong = false;
        if (this.addressTemp.contains(",")) {
            String[] ips = this.addressTemp.split(",");
            for (int i = 0; i < ips.length; i++) {
                if (PLCUtil.ping(ips[i].trim())) {
                    this.address = ips[i].trim();
                    pingPong = true;
                    break;
                }
            }
        }else {
            this.address = this.addressTemp.trim();
            if (PLCUtil.ping(this.address)) {
                pingPong = true;
            }
        }
        if(pingPong==false){
            throw new IllegalStateException("连接失败请检查网络:"+this.addressTemp);
        }
    }

    /**
     * 获取操作实例,失败时记录日志并返回null
     */
    public PlcOperate getAutomation() {
        PlcOperate plcOperate = null;
        try {
            // Any failure here, including no reachable host or an unsupported PLC type, is caught
            // and logged, so callers must check the result for null.
            this.setAddress();
            ServerAutomation serverAutomation = new ServerAutomation(this.address,this.port,this.siemensPLCS,this.plcType);
            plcOperate = serverAutomation.getAutomation();
            if(plcOperate==null){
                throw new Exception("初始化实例为空检查配置文件");
            }
        } catch (Exception e) {
            log.error("连接设备失败=="+this.address);
        }
        return plcOperate;
    }

    public void setPointTables(String pointTables) {
        this.pointTables = pointTables;
    }

    public Map<String, Object> parseJSON2Map() {
        return JSON.parseObject(this.pointTables);
    }
    /**
     * 延时5秒
     */
    public void sleep(){
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
