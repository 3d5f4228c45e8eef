/*
 * Wraps a JSON reply body and reads its code, msg and data fields on demand, treating code 0 as
 * success.
 */
package com.zaldelor.aplussdk.base.network;

import org.json.JSONObject;

public class APJResponseModel {


    private JSONObject originalObject;
    private JSONObject dataObject;
    private int code;

    private String originalJson;

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public APJResponseModel(String originalJson) {
        this.originalJson = originalJson;
        try {
            // Text that does not parse leaves originalObject null, which getCode reports as -2000.
            originalObject = new JSONObject(originalJson);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public int getCode() {
        if (originalObject != null){
            // optInt gives 0 when code is missing or not numeric, so such a body counts as
            // success.
            code = originalObject.optInt("code");
        }else{
            code = -2000;
        }
        return code;
    }

    public boolean isSuccess() {
        return getCode() == 0;
    }

    public JSONObject getDataObject() {
        // data is read only for successful replies; a found object is cached, while a missing one
        // is looked up again on the next call.
        if (!isSuccess()) return null;

        if (dataObject != null)
            return dataObject;

        if (originalObject != null) {
            try {
                dataObject = originalObject.getJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataObject;
    }

    public String getServiceMsg() {
        return originalObject != null ? originalObject.optString("msg") : "";
    }

    /**
     * Returns an empty string when there is no data object or the key is absent.
     */
    public String getValue(String key) {
        String obj = "";
        dataObject = getDataObject();
        if (dataObject != null) {
            obj = dataObject.optString(key);
        }
        return obj;
    }
}
