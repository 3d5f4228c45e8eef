/*
 * Enumerates three kinds of verification-code request, each pairing a numeric code type (TokenCode
 * 0, NewEmailCode 1, OldEmailCode 2) with a descriptive note.
 */
package com.zaldelor.aplussdk.base.common;

public enum APJSendCodeType {
    //  没有账号的发送到新邮箱
    NewEmailCode(1, "注册 需要新邮箱"),
    //  找回密码时发给以前的邮箱
    OldEmailCode(2, "找回密码 需要老邮箱"),
    //  设备验证,在个人中心操作切换账号邮箱或者修改账号密码
    TokenCode(0, "设备验证/已登录账号获取验证码,在个人中心操作切换账号邮箱或者修改账号密码");

    private int codeType;
    private String extra;

    APJSendCodeType(int type, String extra) {
        this.codeType = type;
        this.extra = extra;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * The setters change the shared enum constant, so every later caller sees the new value.
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
