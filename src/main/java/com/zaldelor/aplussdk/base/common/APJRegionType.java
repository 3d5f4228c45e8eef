/*
 * Lists the supported regions, of which EUR is the only one. getType matches the config string
 * exactly and returns EUR for any other value, null included.
 */
package com.zaldelor.aplussdk.base.common;

public enum APJRegionType {
    EUR("EUR");
    private String value;

    APJRegionType(String value) {
        this.value = value;
    }

    public static APJRegionType getType(String value) {
        for (APJRegionType c : APJRegionType.values()) {
            if (c.getValue().equals(value)) {
                return c;
            }
        }
        return EUR;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
