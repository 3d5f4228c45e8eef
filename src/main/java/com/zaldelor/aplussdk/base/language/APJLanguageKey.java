package com.zaldelor.aplussdk.base.language;

/**
 * Error codes raised by the SDK's own screens; their texts are in code.json.
 */
public class APJLanguageKey {
    public static final int error_login_fail_3101 = 3101;
    public static final int error_email_3111 = 3111;
    public static final int error_password_3112 = 3112;
    public static final int error_verify_code_3113 = 3113;
    public static final int error_password_not_same_3114 = 3114;
}
