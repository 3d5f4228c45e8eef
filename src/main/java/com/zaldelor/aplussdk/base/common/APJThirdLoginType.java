/*
 * Maps third-party login providers to numeric values: Apple 1, Google 2.
 */
package com.zaldelor.aplussdk.base.common;

public enum APJThirdLoginType {
    Apple(1),
    Google(2),;

    private int value;

    APJThirdLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
