package com.zentevan.plc.sdk.example;

import com.zentevan.plc.sdk.device.PLCReadAndWrite;
import com.zentevan.plc.sdk.device.PlcHelper;
import com.zentevan.plc.sdk.device.PlcOperate;

/**
 * A caller's part, as an application joins the library: arguments are the PLC type, address list,
 * port, Siemens model, read or write, and a JSON point table.
 */
public class PlcExample {

    public static void main(String[] args) {
        PlcHelper plcHelper = new PlcHelper(args[3], args[1], args[0], Integer.parseInt(args[2]));
        PlcOperate plcOperate = plcHelper.getAutomation();
        PLCReadAndWrite plcReadAndWrite = new PLCReadAndWrite();
        if ("write".equals(args[4])) {
            System.out.println(plcReadAndWrite.execWrite(plcOperate, args[5]));
        } else {
            System.out.println(plcReadAndWrite.readPlcData(plcOperate, args[5]));
        }
    }
}
