package com.zentevan.plc.sdk.device;

import com.alibaba.fastjson.JSON;
import com.zentevan.plc.sdk.stubs.StandInPlcs;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each job of the library, through its own entry points, against the stand-in PLCs of stubs/.
 */
class PlcSdkTest {

    /**
     * TYPES and VALUES are parallel: value i is written as type i and must read back as the same
     * text.
     */
    private static final String[] TYPES = {"FLOAT", "BOOLEAN", "SHORT", "STRING", "LONG", "BYTE", "DOUBLE", "INTEGER"};
    private static final String[] VALUES = {"1.5", "true", "-7", "hello", "123456789012", "-3", "2.25", "42"};
    /** Addresses of TYPES on each PLC type, and one more for a point with an empty type and the encoded string. */
    private static final Map<String, String[]> ADDRESSES = Map.of(
            "SIEMENS_PLCS", new String[]{"DB1.0", "DB1.4.1", "DB1.6", "DB1.10", "DB1.40", "DB1.50", "DB1.60", "DB1.70", "DB1.80"},
            "MELSEC_MC_NET", new String[]{"D0", "M5", "D6", "D10", "D40", "D50", "D60", "D70", "D80"},
            "MODBUS", new String[]{"0", "5", "6", "10", "40", "50", "60", "70", "80"});

    private static final PLCReadAndWrite plcReadAndWrite = new PLCReadAndWrite();
    private static final PLCUtil plcUtil = new PLCUtil();
    private static StandInPlcs plcs;

    @BeforeAll
    static void startStandIns() throws IOException {
        plcs = new StandInPlcs(0, 0, 0);
    }

    @AfterAll
    static void stopStandIns() throws IOException {
        plcs.stop();
    }

    private static PlcHelper helper(String plcType) {
        int port = plcType.equals("SIEMENS_PLCS") ? plcs.siemensPort()
                : plcType.equals("MODBUS") ? plcs.modbusPort() : plcs.melsec.getPort();
        return new PlcHelper("S1200", "127.0.0.1", plcType, port);
    }

    /**
     * Binds a free port and closes it on return, so connecting to that port is refused unless
     * something else takes it meanwhile.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Map<String, Object> withoutPadding(Map<String, Object> read) {
        // Turns every value into its text and strips NUL padding from fixed-length strings,
        // changing the map in place.
        read.replaceAll((address, value) -> value.toString().replace("\0", ""));
        return read;
    }

    @Test
    void connectsThroughGetAutomation() {
        PlcOperate modbus = new PlcHelper("S1200", "127.0.0.1", "modbus", plcs.modbusPort()).getAutomation();
        assertTrue(modbus.connect());
        modbus.close();
        // The stand-in's free port is above 32767, where a port narrowed to short would wrap.
        assertTrue(plcs.siemensPort() > 32767);
        for (String model : new String[]{"S200Smart", "S1200", "S200", "S1500", "S400", "S300"}) {
            PlcOperate siemens = new PlcHelper(model, "nohost.invalid,127.0.0.1", "SIEMENS_PLCS", plcs.siemensPort()).getAutomation();
            assertTrue(siemens.connect(), model);
            siemens.close();
        }
        // When no listed address resolves, getAutomation gives null instead of an instance.
        assertNull(new PlcHelper("S1200", "nohost.invalid", "MODBUS", plcs.modbusPort()).getAutomation());
        assertNull(new PlcHelper("S1200", "nohost.invalid,nohost2.invalid", "MODBUS", plcs.modbusPort()).getAutomation());
        // Types without a handler also give null.
        assertNull(new PlcHelper("S1200", "127.0.0.1", "OMRON_FINS", plcs.modbusPort()).getAutomation());
        assertNull(new PlcHelper("S1200", "127.0.0.1", "PROFIBUS", plcs.modbusPort()).getAutomation());
        assertNull(new PlcHelper("s1200", "127.0.0.1", "SIEMENS_PLCS", plcs.siemensPort()).getAutomation());
    }

    @ParameterizedTest
    @ValueSource(strings = {"SIEMENS_PLCS", "MELSEC_MC_NET", "MODBUS"})
    void writesThenReadsPointTable(String plcType) {
        String[] addresses = ADDRESSES.get(plcType);
        Map<String, Object> write = new LinkedHashMap<>();
        Map<String, Object> read = new LinkedHashMap<>();
        Map<String, Object> expected = new HashMap<>();
        for (int i = 0; i < TYPES.length; i++) {
            write.put(addresses[i], Map.of(TYPES[i], VALUES[i]));
            read.put(addresses[i], TYPES[i]);
            expected.put(addresses[i], VALUES[i]);
        }
        // The extra point has an empty type, and expected has no entry for it, so the read must
        // leave it out.
        read.put(addresses[TYPES.length], "");

        assertTrue(plcReadAndWrite.execWrite(helper(plcType).getAutomation(), JSON.toJSONString(write)));
        assertEquals(expected, withoutPadding(plcReadAndWrite.readPlcData(helper(plcType).getAutomation(), JSON.toJSONString(read))));
        // An address the PLC rejects is a failed write.
        assertFalse(plcReadAndWrite.execWrite(helper(plcType).getAutomation(), "{\"ZZ0\":{\"SHORT\":\"1\"}}"));

        PlcOperate plc = helper(plcType).getAutomation();
        assertTrue(plc.connect());
        try {
            // Two é characters written with length 2 in ISO-8859-1 must read back as é characters
            // only.
            plc.write(addresses[TYPES.length], "\u00e9\u00e9", 2, "ISO-8859-1");
            assertTrue(plc.readString(addresses[TYPES.length], "ISO-8859-1").matches("\u00e9+"));
        } finally {
            plc.close();
        }
    }

    @Test
    void readGivesNothingWhenAnyPointFails() throws IOException {
        PlcOperate down = new PlcHelper("S1200", "127.0.0.1", "MELSEC_MC_NET", closedPort()).getAutomation();
        // A refused connection gives an empty map rather than an exception.
        assertEquals(Map.of(), plcReadAndWrite.readPlcData(down, "{\"D0\":\"SHORT\"}"));
        PlcOperate melsec = helper("MELSEC_MC_NET").getAutomation();
        // D0 alone reads, but the non-string type of D1 empties the whole result.
        assertEquals(Map.of(), plcReadAndWrite.readPlcData(melsec, "{\"D0\":\"SHORT\",\"D1\":1}"));
        for (String plcType : ADDRESSES.keySet()) {
            PlcOperate off = new PlcHelper("S1200", "127.0.0.1", plcType, closedPort()).getAutomation();
            // Reading on an instance that never connected throws IllegalStateException for each
            // PLC type.
            assertThrows(IllegalStateException.class, () -> off.readFloat(ADDRESSES.get(plcType)[0]), plcType);
        }
    }

    @Test
    void readsWithReconnect() throws IOException {
        PlcHelper modbus = helper("MODBUS");
        // Writes 77 at register 90 first, so readPlcData2, which also takes the helper, has a
        // value to find.
        plcReadAndWrite.execWrite(modbus.getAutomation(), "{\"90\":{\"INTEGER\":\"77\"}}");
        assertEquals(Map.of("90", "77"), plcReadAndWrite.readPlcData2(modbus, modbus.getAutomation(), "{\"90\":\"INTEGER\"}"));

        PlcHelper down = new PlcHelper("S1200", "127.0.0.1", "MODBUS", closedPort());
        assertEquals(Map.of(), plcReadAndWrite.readPlcData2(down, down.getAutomation(), "{\"90\":\"INTEGER\"}"));
    }

    @Test
    void writeReportsFalseWithoutInstanceOrPoints() {
        // A null instance and, below, an empty point table both give false.
        assertFalse(plcReadAndWrite.execWrite(null, "{\"0\":{\"SHORT\":\"1\"}}"));
        assertFalse(plcReadAndWrite.execWrite(helper("MODBUS").getAutomation(), "{}"));
        // "0" is written before "2" fails to parse.
        assertFalse(plcReadAndWrite.execWrite(helper("MODBUS").getAutomation(), "{\"0\":{\"INTEGER\":\"5\"},\"2\":{\"INTEGER\":\"x\"}}"));
    }

    @Test
    void readsAndWritesOnePointByType() {
        PlcOperate siemens = helper("SIEMENS_PLCS").getAutomation();
        assertTrue(siemens.connect());
        try {
            // The type name is matched here in lower case as well.
            plcUtil.writePlc("DB1.100", "float", "3.25", siemens);
            assertEquals("3.25", plcUtil.readPlc("DB1.100", "float", siemens, 0));
            // An unknown type returns this message text instead of throwing.
            assertEquals("没有该数据类型", plcUtil.readPlc("DB1.100", "STRING2", siemens, 0));
            // Writing "1.5" as INTEGER lets the NumberFormatException from parsing escape
            // writePlc.
            assertThrows(NumberFormatException.class, () -> plcUtil.writePlc("DB1.104", "INTEGER", "1.5", siemens));

            plcUtil.writePlc("DB1.110.0", "BOOLEAN", "true", siemens);
            // The final read of false shows that "yes" overwrote the earlier true with false.
            plcUtil.writePlc("DB1.110.0", "BOOLEAN", "yes", siemens);
            assertEquals("false", plcUtil.readPlc("DB1.110.0", "BOOLEAN", siemens, 0));
        } finally {
            siemens.close();
        }
    }

    @Test
    void writesStringWithCallersLengthAndEncoding() {
        PlcOperate siemens = helper("SIEMENS_PLCS").getAutomation();
        assertTrue(siemens.connect());
        try {
            // A length of 4 in UTF-16LE keeps the 4 bytes of "ab", a\0b\0, so bytes 4 and 5 of the
            // 6 read stay zero.
            plcUtil.writePlc2("DB1.120", "STRING", "abcdef", 4, "UTF-16LE", siemens);
            assertEquals("a\0b\0\0\0", siemens.readString("DB1.120", 6));
            // The same six bytes read back after the SHORT call, so that call leaves DB1.120 as it
            // was.
            plcUtil.writePlc2("DB1.120", "SHORT", "5", 4, "UTF-16LE", siemens);
            assertEquals("a\0b\0\0\0", siemens.readString("DB1.120", 6));
        } finally {
            siemens.close();
        }
    }

    @Test
    void parsesTheCallersPointTable() {
        PlcHelper plcHelper = helper("MODBUS");
        plcHelper.setPointTables("{\"0\":\"FLOAT\",\"2\":\"SHORT\"}");
        // The point table parses into a map from address to type name.
        assertEquals(Map.of("0", "FLOAT", "2", "SHORT"), plcHelper.parseJSON2Map());
    }

    @Test
    void pings() {
        // Loopback answers, and an unresolvable name gives false.
        assertTrue(PLCUtil.ping("127.0.0.1"));
        assertFalse(PLCUtil.ping("nohost.invalid"));
    }

    @Test
    void writesStringAndBytesOnMitsubishi() {
        PlcOperate melsec = helper("MELSEC_MC_NET").getAutomation();
        assertTrue(melsec.connect());
        try {
            melsec.write("D200", "abcd");
            // Asking for 2 returns all four characters of "abcd", which fill two 16-bit D words.
            assertEquals("abcd", melsec.readString("D200", 2));
            melsec.write("D210", new byte[]{5, 1});
            // Bytes 5 and 1 form one little-endian word: 1 × 256 + 5 = 261.
            assertEquals("261", melsec.readShort("D210"));
        } finally {
            melsec.close();
        }
    }
}
