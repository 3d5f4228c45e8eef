/*
 * Maps integer account codes to account kinds that each carry a display name.
 */
package com.zaldelor.aplussdk.base.common;

public enum APJAccountType {
    APJ(10, "APlus Account"),
    Guest(0, "GUEST"),
    Apple(1, "Apple"),
    Google(2, "Google");

    private String name;
    private int value;

    APJAccountType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans the constants in order and falls back to Guest for any unknown code, so getType(10)
     * gives APJ and getType(5) gives Guest.
     */
    public static APJAccountType getType(int value) {
        for (APJAccountType c : APJAccountType.values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return Guest;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changes the shared constant for the whole process, which also changes which code getType
     * matches.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
