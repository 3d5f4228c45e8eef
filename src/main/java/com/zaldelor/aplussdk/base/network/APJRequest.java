/*
 * Sends signed JSON POST requests to the SDK backend and reports the outcome through an
 * APJRequestCallback. post moves the work to a background thread. There postRequest builds sorted
 * headers with getHeader, derives a signing string and a header list with getSignDic, signs them
 * with the channel secret and writes the params as the JSON body. A 200 reply is parsed into an
 * APJResponseModel and routed by its code, while other statuses and exceptions become
 * APJErrorModel failures; callbacks go through APJDeviceUtil.mainThread.
 */
package com.zaldelor.aplussdk.base.network;

import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.common.VCallback;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class APJRequest {

    /**
     * Error code given to onFail when the request throws before a response is handled, such as on
     * a bad URL, an I/O error or a timeout.
     */
    public static final int RequestErrorCode = -1000;

    /**
     * Keys into the map getSignDic returns: one for the comma-joined names of the signed headers,
     * one for the string to be signed.
     */
    private static String willSignKeys = "willSignKeys";
    private static String willSignStrings = "willSignStrings";

    private static Map<String, String> getHeader() {
        // Sorted by String.compareTo, so X-AccessToken comes before X-Channel-Key, and the header
        // iteration order, and with it the signing string, is the same on every call.
        Map<String, String> header = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // Timestamp and nonce are fresh on each call; postRequest calls getHeader once and uses
        // that same map for both the sent headers and the signature, so the two agree.
        header.put("X-Timestamp", String.valueOf(System.currentTimeMillis()));
        header.put("X-Nonce", APJStringUtil.getUUID());

        header.put("Apj-Agent", "APJ-ANDROID-SDK-UA");
        header.put("X-Key", APJHttp.getSdkParam().getAppKey());
        header.put("X-Channel-Key", APJHttp.getSdkParam().getAppChannelKey());
        header.put("X-Version", "1");
        header.put("Accept", "application/json; charset=utf-8");
        header.put("Content-Type", "application/json");
        String token = APJUserModel.accessToken();
        if (!APJStringUtil.isEmpty(token)) {
            header.put("X-AccessToken", token);
        }
        return header;
    }

    /**
     * Joins POST, the Accept value, every X- header as key:value in sorted order, the URL path,
     * the query and the Base64 of the params JSON with '&'. Example with no token, path
     * /api/user/v1/sdk_init and no query: POST&application/json;
     * charset=utf-8&X-Channel-Key:k&X-Key:a&X-Nonce:n&X-Timestamp:t&X-Version:1&/api/user/v1/sdk_init&&<base64>.
     */
    private static Map<String, String> getSignDic(URL url, Map<String, String> header, Map<String, String> params){
        Map<String, String> signDic = new HashMap<>();
        StringBuilder headerKeys = new StringBuilder();
        StringBuilder requestString = new StringBuilder();
        try {
            String appendWith = "&";
            requestString.append("POST").append(appendWith);
            requestString.append(header.get("Accept")).append(appendWith);
            for (String key: header.keySet()){
                if (key.startsWith("X-")){
                    headerKeys.append(key).append(",");
                    requestString.append(String.format(Locale.CHINA, "%s:%s", key, header.get(key))).append(appendWith);
                }
            }
            // Drops the trailing comma and the trailing '&'; X-Timestamp is always put in the
            // header, so neither builder is empty here.
            headerKeys.deleteCharAt(headerKeys.length() - 1);
            requestString.deleteCharAt(requestString.length() - 1);

            requestString.append(appendWith).append(url.getPath());
            String query = url.getQuery() != null ? url.getQuery() : "";
            requestString.append(appendWith).append(query);
            requestString.append(appendWith);
            // With null params the string ends in a bare '&'.
            if (params != null) {
                requestString.append(APJStringUtil.getBase64(new JSONObject(params).toString()));
            }


        }catch (Exception e){
            APJDeviceUtil.print("getSignDic失败：" + e.getMessage());
            e.printStackTrace();
        }
        signDic.put(willSignKeys, headerKeys.toString());
        signDic.put(willSignStrings, requestString.toString());
        return signDic;
    }

    private static void postRequest(String api, Map<String, String> params, final APJRequestCallback callback) {
        URL url;
        HttpURLConnection conn;
        OutputStreamWriter osw;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String result;

        final APJResponseModel responseModel;
        String param = null;
        try {
            url = new URL(APJUrls.getHost() + api);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            //设置连接超时、读取超时的时间
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            Map<String, String> header = getHeader();
            // set header
            for (Map.Entry<String, String> entry: header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Signed from the same header map that was just sent; the two X-Signature headers are
            // added after that loop, so they are not part of the signed set.
            Map<String, String> signDic = getSignDic(url, header, params);
            conn.setRequestProperty("X-Signature-Headers", signDic.get(willSignKeys));
            conn.setRequestProperty("X-Signature", APJStringUtil.hmacSha256AndBase64(signDic.get(willSignStrings), APJHttp.getSdkParam().getAppChannelSecret()));

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Every request property has to be set before connect, because HttpURLConnection
            // rejects header changes once it is connected.
            conn.connect();

            //构建请求参数
            param = APJStringUtil.jsonFromMap(params);

            osw = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
            osw.write(param);//Post提交参数
            osw.flush();
            osw.close();

            //请求返回的状态码
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 reads the body; any other status becomes an APJErrorModel that carries
            // the HTTP status as its code and has no server message.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();

                //返回结果
                baos = new ByteArrayOutputStream();
                int len;
                byte[] buff = new byte[1024];
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
                result = baos.toString();
                APJDeviceUtil.print(String.format(Locale.CHINA,"请求成功: %s\nparam: %s\nresult: %s", url, param, result));

                responseModel = new APJResponseModel(result);
                APJDeviceUtil.mainThread(new VCallback() {
                    @Override
                    public void callback() {
                        // A 200 reply still fails when the body's code field is not 0; the server
                        // code and msg are passed on.
                        if (responseModel.isSuccess()){
                            callback.onSuccess(responseModel);
                        }else{
                            callback.onFail(new APJErrorModel(responseModel.getCode(), responseModel.getServiceMsg()));
                        }
                    }
                });

            } else {
                APJDeviceUtil.print(String.format(Locale.CHINA,"请求失败else: %s\nparam: %s\nresult: ResponseCode=%d, ResponseMessage=%s", url, param, responseCode, conn.getResponseMessage()));
                APJDeviceUtil.mainThread(new VCallback() {
                    @Override
                    public void callback() {
                        callback.onFail(new APJErrorModel(responseCode));
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building, sending or reading the request ends up here and
            // reports RequestErrorCode.
            APJDeviceUtil.print("请求失败cache：" + e.getMessage());
            e.printStackTrace();
            APJDeviceUtil.mainThread(new VCallback() {
                @Override
                public void callback() {
                    callback.onFail(new APJErrorModel(RequestErrorCode));
                }
            });
        } finally {
            try {
                if (baos != null) baos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                APJDeviceUtil.print("请求失败finally：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once; the blocking connection runs inside the APJDeviceUtil.subThread callback,
     * and the result arrives later through callback.
     */
    public static void post(final String api, final Map<String, String> params, final APJRequestCallback callback) {
        APJDeviceUtil.subThread(new VCallback() {
            @Override
            public void callback() {
                postRequest(api, params, callback);
            }
        });
    }
}
