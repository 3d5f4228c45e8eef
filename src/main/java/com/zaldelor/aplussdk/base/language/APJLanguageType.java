/*
 * Lists the supported languages, pairing each with the code used as the key in stored settings and
 * language tables and with a display name, and maps a code back to its constant.
 */
package com.zaldelor.aplussdk.base.language;

/**
 * 所支援的语种
 */
public enum APJLanguageType {
    EN("en", "英语"),
    DE("de", "德语"),
    FR("fr", "法语"),
    PT("pt", "葡萄牙语"),
    ES("es", "西班牙语文"),
    Ar("ar", "阿拉伯语"),
    JP("ja", "日语"),
    KR("ko", "韩语"),
    CN("zh-CN", "简中"),
    TW("zh-TW", "繁中");
    private String value;
    private String name;
    private APJLanguageType(String value, String name) {
        this.value = value;
        this.name = name;
    }
    /**
     * Uses case-sensitive equals, unlike the lookups in APJLanguageUtil; a null or unlisted code
     * such as "it" falls back to EN.
     */
    public static APJLanguageType getType(String value) {
        for (APJLanguageType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return EN;
    }
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value or name for
     * every caller in the process.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
