package com.zentevan.plc.sdk.stubs;

import com.github.xingshuangs.iot.protocol.modbus.service.ModbusTcpServer;
import com.github.xingshuangs.iot.protocol.s7.service.S7PLCServer;

import java.io.IOException;

/**
 * Stand-in PLCs for tests and the example, since these machines have none: a Siemens S7 and a
 * Modbus TCP server from iot-communication, and MelsecMcServer for the Mitsubishi MC protocol.
 * Each stores what is written and answers reads from it. Port 0 takes a free port.
 */
public class StandInPlcs {

    public final S7PLCServer siemens;
    public final MelsecMcServer melsec;
    public final ModbusTcpServer modbus;

    public StandInPlcs(int siemensPort, int melsecPort, int modbusPort) throws IOException {
        siemens = new S7PLCServer(siemensPort);
        siemens.start();
        melsec = new MelsecMcServer(melsecPort);
        modbus = new ModbusTcpServer(modbusPort);
        modbus.start();
    }

    public int siemensPort() {
        return siemens.getServerSocket().getLocalPort();
    }

    public int modbusPort() {
        return modbus.getServerSocket().getLocalPort();
    }

    public void stop() throws IOException {
        siemens.stop();
        melsec.stop();
        modbus.stop();
    }

    /** Arguments: the S7, MC and Modbus ports, by default 10102, 10600 and 10502. Runs until ended. */
    public static void main(String[] args) throws Exception {
        int[] ports = {10102, 10600, 10502};
        for (int i = 0; i < args.length && i < ports.length; i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        StandInPlcs plcs = new StandInPlcs(ports[0], ports[1], ports[2]);
        System.out.println("SIEMENS_PLCS on " + plcs.siemensPort() + ", MELSEC_MC_NET on "
                + plcs.melsec.getPort() + ", MODBUS on " + plcs.modbusPort() + "; Ctrl-C ends");
        Thread.currentThread().join();
    }
}
