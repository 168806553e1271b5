/*
 * Names the PLC protocol families, each with a text tag equal to its constant name, and resolves a
 * tag back to its constant.
 */
package com.zentevan.plc.sdk.device.enums;

/**
 * @Description:plc支持的类型
 */
public enum PlcTypeEnum {

    SIEMENS_PLCS("SIEMENS_PLCS"),
    MELSEC_MC_NET("MELSEC_MC_NET"),
    MODBUS("MODBUS"),
    ALLEN_BRADLEY("ALLEN_BRADLEY"),
    KEYENCE_MC("KEYENCE_MC"),
    OMRON_FINS("OMRON_FINS");

    private String type = "";

    PlcTypeEnum(String type) {
        this.type = type;
    }

    private String getType() {
        return type;
    }

    /**
     * Ignores case, unlike DataTypeEnum's lookup, so "modbus" gives MODBUS; null or an unknown tag
     * gives null.
     */
    public static PlcTypeEnum getPlcTypeByValue(String value){
        if(value ==null){
            return null;
        }
        for(PlcTypeEnum em:PlcTypeEnum.values()){
            if(em.getType().equalsIgnoreCase(value)){
                return em;
            }
        }
        return null;

    }

}
