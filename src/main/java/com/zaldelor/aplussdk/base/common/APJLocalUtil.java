/*
 * Stores SDK strings in one private SharedPreferences file named apj_sdk_global, with every key
 * given the same prefix. The key constants name what other SDK code saves, such as the device IDs
 * that APJDeviceUtil computes once and then reads back.
 */
package com.zaldelor.aplussdk.base.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class APJLocalUtil {
    public static final String Protocol_Show_Key = "Protocol_Show_Key";
    public static final String DID_Key = "DID_Key";
    public static final String PID_Key = "PID_Key";
    public static final String Android_Id_Key = "Android_Id_Key";
    public static final String FMC_Notify_Token_Key = "FMC_Notify_Token_Key";
    public static final String Language_Key = "Language_Key";
    public static final String Local_Access_Token_Key = "Local_Access_Token_Key";
    public static final String Local_User_Key = "Local_User_Key";
    public static final String Notify_Request_Key = "Notify_Request_Key";
    public static final String Notify_Token_Key = "Notify_Token_Key";
    public static final String Is_Adult_Key = "Is_Adult_Key";
    public static final String Is_Birthday_Set_Key = "Is_Birthday_Set_Key";
    public final static String Is_Manual_Language_Key = "Is_Manual_Language_Key";
    public static final String AF_Media_Source_Key = "AF_Media_Source_Key";
    public static final String APP_First_Launch_Key = "APP_First_Launch_Key";
    public static final String AF_Deep_Link_Value_Key = "AF_Deep_Link_Value_Key";

    public static final String ShuShuAccountId_Key = "ShuShuAccountId_Key";
    public static final String ShuShuDistinctId_Key = "ShuShuDistinctId_Key";


    /**
     * Created when the class loads, so APJDeviceUtil.getApplication must already return the
     * Application the first time any member here is used.
     */
    private final static SharedPreferences allPreferences = APJDeviceUtil.getApplication().getSharedPreferences( "apj_sdk_global", Context.MODE_PRIVATE );

    public static void saveGlobalString( String key, String value) {
        SharedPreferences.Editor editor = allPreferences.edit( );
        // An empty value removes the entry instead of storing it, so a later read gets the
        // caller's default back.
        if ( APJStringUtil.isEmpty( value )) {
            editor.remove( getRealKey( key ));
        } else {
            editor.putString( getRealKey( key ), value );
        }
        // apply updates the in-memory copy at once and writes to disk in the background.
        editor.apply( );
    }

    public static String getGlobalString( String key, String defaultValue ) {
        return allPreferences.getString( getRealKey( key ), defaultValue );
    }

    private static String getRealKey( final String key ) {
        // For example, DID_Key becomes apj_sdk_local_DID_Key.
        return String.format( Locale.CHINA, "apj_sdk_local_%s", key );
    }
}
