/*
 * Names the value types, each carrying a text tag equal to its constant name, and looks a constant
 * up from its tag.
 */
package com.zentevan.plc.sdk.device.enums;

public enum DataTypeEnum {
    FLOAT("FLOAT"),BOOLEAN("BOOLEAN"),DOUBLE("DOUBLE"),LONG("LONG"),INTEGER("INTEGER")
    ,BYTE("BYTE"),STRING("STRING"),SHORT("SHORT"),STRING2("STRING2");

    private String type;
    /**
     * Exact, case-sensitive match: "float" gives null, as do null and unknown tags.
     */
    public static DataTypeEnum getDataTypeByValue(String value){
        if(null ==value){
            return null;
        }

        for(DataTypeEnum enums:DataTypeEnum.values()){
            if(enums.getType().equals(value)){
                return enums;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    DataTypeEnum(String type){
        this.type = type;
    }
}
