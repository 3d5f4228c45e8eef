package com.zaldelor.aplussdk.base.third;

/**
 * Outcome of a share; getValue() is the number the Unity bridge sends as "shareResult".
 */
public enum APJShareResult {
    ShareSuccess(0),
    ShareCancel(1),
    ShareFail(2),
    NativeShareFinish(3);

    private int value;

    APJShareResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
