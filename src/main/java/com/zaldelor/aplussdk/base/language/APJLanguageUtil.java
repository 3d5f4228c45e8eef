/*
 * Works out the active language and uses it to look up localized strings and error-code messages.
 * A manual choice saved by setLanguage wins; otherwise the device locale decides. Each lookup
 * first calls initLanguage, which parses language.json and code.json from the assets into two
 * static JSON objects, then indexes them by language code and then by key or error code. Error
 * codes with no table entry fall back to a caller message, a fixed code name, or a localized
 * unknown-error text.
 */
package com.zaldelor.aplussdk.base.language;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

public class APJLanguageUtil {
    /**
     * Parsed language.json, mapping a language code to an object of string keys; null until
     * initLanguage sets it.
     */
    private static JSONObject languageObj;
    /**
     * Parsed code.json, mapping a language code to an object keyed by the error code as a decimal
     * string.
     */
    private static JSONObject codeObj;

    /**
     * 取得目前所使用的语种
     */
    public static APJLanguageType currentLanguageType() {
        // Only the emptiness of the manual flag matters; setLanguage writes "true" there, and
        // without it the stored language is ignored in favour of the locale.
        String value = APJLocalUtil.getGlobalString(APJLocalUtil.Is_Manual_Language_Key ,"");
        if (APJStringUtil.isEmpty(value)) {
            return getSystemLanguage();
        }
        String language_value = APJLocalUtil.getGlobalString(APJLocalUtil.Language_Key ,APJLanguageType.EN.getValue());
        APJLanguageType[] types = APJLanguageType.values();
        for (APJLanguageType type : types) {
            // Case-insensitive, so a stored "ZH-tw" still resolves to TW; a value matching no
            // constant gives EN.
            if (type.getValue().equalsIgnoreCase(language_value)) {
                return type;
            }
        }
        return APJLanguageType.EN;
    }

    /**
     * 取得错误代码描述
     */
    public static String getCodeString(int code) {
        initLanguage();
        APJLanguageType type = currentLanguageType();
        String base_key = type.getValue();
        // Example: in Japanese with code 4001 this reads codeObj["ja"]["4001"]; if that is missing
        // or empty, getUnknownError yields "4001: USER_CANCELED".
        JSONObject obj = codeObj.optJSONObject(base_key);
        if (obj != null) {
            String code_string = obj.optString(String.valueOf(code), "");
            if (!APJStringUtil.isEmpty(code_string)) {
                return code + ": " + code_string;
            }
        }
        return getUnknownError(code, "");
    }

    /**
     * Same table lookup as above, but a non-empty msg takes the place of the fixed code name in
     * the fallback: code 4001 with msg "timeout" and no table entry gives "4001: timeout".
     */
    public static String getCodeString(int code, String msg) {
        initLanguage();
        APJLanguageType type = currentLanguageType();
        String base_key = type.getValue();
        JSONObject obj = codeObj.optJSONObject(base_key);
        if (obj != null) {
            String code_string = obj.optString(String.valueOf(code), "");
            if (!APJStringUtil.isEmpty(code_string)) {
                return code + ": " + code_string;
            }
        }
        return getUnknownError(code, msg);
    }

    /**
     * Returns an empty string, never null, when the language section or the key is absent.
     */
    public static String getString(String key) {
        initLanguage();
        String return_string = "";
        APJLanguageType type = currentLanguageType();
        String base_key = type.getValue();
        JSONObject obj = languageObj.optJSONObject(base_key);
        if (obj != null) {
            return_string = obj.optString(key, "");
        }
        return return_string;
    }

    /**
     * 取得系统预设语种
     */
    public static APJLanguageType getSystemLanguage() {
        // Locale.getLanguage() returns only the language part, e.g. "zh", while CN ("zh-CN") and TW
        // ("zh-TW") carry a region: the Hant script, Taiwan, Hong Kong and Macau read as TW, any
        // other Chinese as CN.
        String lang_string = Locale.getDefault().getLanguage();
        if ("zh".equals(lang_string)) {
            boolean hant = "Hant".equals(Locale.getDefault().getScript()) || Locale.getDefault().getCountry().matches("TW|HK|MO");
            lang_string = hant ? APJLanguageType.TW.getValue() : APJLanguageType.CN.getValue();
        }
        // Languages other than Chinese compare by language alone, e.g. "ja" gives JP; an unlisted
        // language such as "it" gives EN.
        APJLanguageType[] types = APJLanguageType.values();
        for (APJLanguageType type : types) {
            if (type.getValue().equalsIgnoreCase(lang_string)) {
                return type;
            }
        }
        return APJLanguageType.EN;
    }
    private static void initLanguage() {
        try {
            // The null check on languageObj guards the load, so once it is set later calls do not
            // reread the assets; exceptions are logged and swallowed rather than passed to the
            // caller.
            if (languageObj == null) {
                Application app = APJDeviceUtil.getApplication();
                String languageJson = loadAssetJson(app, "language.json");
                String codeJson = loadAssetJson(app, "code.json");
                languageObj = new JSONObject(languageJson);
                codeObj = new JSONObject(codeJson);
            }
        } catch (Exception e) {
            APJDeviceUtil.print("initLanguage error:\n" + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8; on an
     * IOException it returns an empty string, which then fails to parse as JSON in initLanguage.
     */
    private static String loadAssetJson(Context context, String fileName) {
        String json = "";
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }
    /**
     * Saves the choice and sets the manual flag so currentLanguageType prefers it over the locale,
     * then passes the same language code to AIHelpSupport so its UI follows.
     */
    public static void setLanguage(APJLanguageType type) {
        APJLocalUtil.saveGlobalString(APJLocalUtil.Language_Key, type.getValue());
        APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Manual_Language_Key, "true");
        AIHelpSupport.updateSDKLanguage(type.getValue());
    }
    /**
     * Tries three sources in order: a non-empty caller msg, then the code name from getSKError,
     * then a fixed unknown-error text in the current language.
     */
    private static String getUnknownError(int code, String msg) {
        String str = "";
        if (!APJStringUtil.isEmpty(msg)) {
            return String.format(Locale.US, "%d: %s", code, msg);
        } else {
            str = getSKError(code);
            if (!APJStringUtil.isEmpty(str)) {
                return code + ": " + str;
            }
        }
        // EN, CN and TW have no branch of their own and get the English text.
        APJLanguageType type = currentLanguageType();
        if (type == APJLanguageType.DE) {
            return code + ": Fehler unbekannter art";
        } else if(type == APJLanguageType.FR) {
            return code + ": Erreur inconnue";
        } else if(type == APJLanguageType.PT) {
            return code + ": Erro desconhecido";
        } else if(type == APJLanguageType.ES) {
            return code + ": Error desconocido";
        } else if(type == APJLanguageType.Ar) {
            return code + "خطأ غير معروف :";
        } else if(type == APJLanguageType.JP) {
            return code + ": 不明誤差";
        } else if(type == APJLanguageType.KR) {
            return code + ": 알수없는오류";
        } else {
            return code + ": Unknown Error";
        }
    }
    /**
     * Returns an empty string for any code not listed, e.g. 4103, which lets getUnknownError go on
     * to the localized text.
     */
    private static String getSKError(int code) {
        switch (code) {
            //SDK Error Codes
            case 4100: return "FAILED_LOAD_PURCHASES";
            case 4101: return "FAILED_TO_INITIALIZE_PURCHASE";
            case 4102: return "INVALID_SIGNATURE";
            case 4105: return "FAILED_TO_ACKNOWLEDGE_PURCHASE";

            //Google Play Error Codes
            case 3999: return "SERVICE_DISCONNECTED";
            case 4001: return "USER_CANCELED";
            case 4002: return "SERVICE_UNAVAILABLE";
            case 4003: return "BILLING_UNAVAILABLE";
            case 4004: return "ITEM_UNAVAILABLE";
            case 4005: return "DEVELOPER_ERROR";
            case 4006: return "ERROR";
            case 4007: return "ITEM_ALREADY_OWNED";
            case 4008: return "ITEM_NOT_OWNED";
            case 3998: return "FEATURE_NOT_SUPPORTED";
            case 3997: return "SERVICE_TIMEOUT";
            default:
                return "";
        }
    }
}
