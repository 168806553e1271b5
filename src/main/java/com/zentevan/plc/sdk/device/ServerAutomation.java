/*
 * Creates the protocol-specific PlcOperate for one device from its address, port, PLC type and,
 * for Siemens, its model name. getAutomation maps the type name through PlcTypeEnum to one of
 * three client classes, wraps that client in the matching read adapter, stores the result in the
 * field and returns it. A type that matches no case yields null.
 */
package com.zentevan.plc.sdk.device;

import HslCommunication.ModBus.ModbusTcpNet;
import HslCommunication.Profinet.Melsec.MelsecMcNet;
import HslCommunication.Profinet.Siemens.SiemensPLCS;
import HslCommunication.Profinet.Siemens.SiemensS7Net;

import com.zentevan.plc.sdk.device.enums.PlcTypeEnum;
import com.zentevan.plc.sdk.device.read.MelsecRead;
import com.zentevan.plc.sdk.device.read.ModbusRead;
import com.zentevan.plc.sdk.device.read.SiemensRead;

/**
 * @description: 设备操作实例
 */
public class ServerAutomation {

    private String ip;
    /**
     * Holds the most recently created instance; each call to getAutomation replaces it with a new
     * one.
     */
    private PlcOperate plcOperate;
    private int port;
    private String siemensPLCS;
    private String plcType;

    public ServerAutomation(String ip, int port, String siemensPLCS, String plcType) {
        this.ip = ip;
        this.port = port;
        this.plcType = plcType;
        this.siemensPLCS = siemensPLCS;
    }

    /**
     * @description: 根据PLC类型创建操作实例
     */
    public PlcOperate getAutomation() {

        switch (PlcTypeEnum.getPlcTypeByValue(plcType)) {
            case SIEMENS_PLCS://西门子
                // The Siemens client is built from the model name, while the Melsec and Modbus
                // clients take the address and port directly.
                SiemensS7Net siemensS7Net = getSiemensNet(this.siemensPLCS, this.ip, this.port);
                plcOperate = new SiemensRead(siemensS7Net);
                return plcOperate;
            case MELSEC_MC_NET://三菱
                MelsecMcNet melsecMcNet = new MelsecMcNet(this.ip, this.port);
                plcOperate = new MelsecRead(melsecMcNet);
                return plcOperate;
            case MODBUS://Modbus
                // The third constructor argument is fixed at 1 for every Modbus device.
                ModbusTcpNet busTcpClient = new ModbusTcpNet(this.ip, this.port, (byte) 1);
                plcOperate = new ModbusRead(busTcpClient);
                return plcOperate;
            default:
                return null;
        }
    }

    /**
     * 根据西门子PLC型号创建连接对象
     */
    private SiemensS7Net getSiemensNet(String siemensPLCS, String ip, int port) {
        SiemensS7Net siemensS7Net = null;

        // Model names are compared exactly and case-sensitively against the six names below. The
        // port is applied through setPort after construction, because the constructor takes only
        // the model and address.
        if ("S200Smart".equals(siemensPLCS)) {
            siemensS7Net = new SiemensS7Net(SiemensPLCS.S200Smart, ip);
        } else if ("S1200".equals(siemensPLCS)) {
            siemensS7Net = new SiemensS7Net(SiemensPLCS.S1200, ip);
        } else if ("S200".equals(siemensPLCS)) {
            siemensS7Net = new SiemensS7Net(SiemensPLCS.S200, ip);
        } else if ("S1500".equals(siemensPLCS)) {
            siemensS7Net = new SiemensS7Net(SiemensPLCS.S1500, ip);
        } else if ("S400".equals(siemensPLCS)) {
            siemensS7Net = new SiemensS7Net(SiemensPLCS.S400, ip);
        } else if ("S300".equals(siemensPLCS)) {
            siemensS7Net = new SiemensS7Net(SiemensPLCS.S300, ip);
        }
        siemensS7Net.setPort(port);

        return siemensS7Net;
    }
}
