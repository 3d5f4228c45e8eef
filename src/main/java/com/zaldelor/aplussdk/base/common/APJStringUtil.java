/*
 * Static string helpers for encoding, hashing, encryption and input validation. encryptPassword
 * RSA-encrypts the password bytes block by block with an embedded public key and Base64-encodes
 * the joined ciphertext. The HMAC and MD5 helpers build lowercase hex, and the HMAC hex is then
 * Base64-encoded. Validators check a yyyyMM birthday, an email, a password and a six-digit code,
 * and getAge relies on isAgeDate. isEmpty treats null, empty and whitespace-only strings alike and
 * gates several helpers.
 */
package com.zaldelor.aplussdk.base.common;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class APJStringUtil {


    /**
     * Each byte is masked to 0-255 and written as two lowercase hex digits, e.g. -1 gives "ff" and
     * 10 gives "0a"; null or empty input returns null, not "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Any exception, including a null password, is printed and turns into an empty string.
     */
    public static String encryptPassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuCLy3+H17EtGxY/gr5lK\nJp/yHhISW3I4ey0NNwjwMMO2gu1oYfeBYWp0GR9zVNo5RQlQhCSlB6Kbi/pNLa4Y\nr2/S3R9ePXs6byPZC3eA+yiq3VYMGsbKujixkRdpgnVQwJ99xsTxh2BHZrpBF6Vr\nMZ7GEBb1BXQvdwfkyJ3+XgAd5ZtBu+ksqlQlt0vc+LkdVR7hNlSYIP20a2mmoGBi\nQDc//doFpVaCpozl4a1FnWeLjVj4Xw531TfsRS/XdZR4AHuhkbF70g2PBMIBEX2S\niCYA/eUi+7KwgLpRL5kHhED7SsgUb4H9LQrMDB2hO+CW6WMwvQC0iBVKvcqL+UQA\nzQIDAQAB\n"));

            // getBytes uses the platform default charset.
            byte[] chars = password.getBytes();

            ByteArrayInputStream in = new ByteArrayInputStream(chars);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Input is read in blocks of at most 117 bytes and each block is encrypted with its
            // own doFinal; e.g. 200 bytes gives a 117-byte block and an 83-byte block.
            byte[] buf = new byte[117];
            int bufl;
            while ((bufl = in.read(buf)) != -1) {
                byte[] b = null;
                // A full block is passed as is, while a shorter last block is copied to an
                // exact-size array so bytes left over from an earlier read are not encrypted.
                if (117 == bufl) {
                    b = buf;
                } else {
                    b = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        b[i] = buf[i];
                    }
                }
                out.write(cipher.doFinal(b));
            }

            byte[] m = out.toByteArray();
            // NO_WRAP keeps the Base64 text on a single line.
            String sEncode = Base64.encodeToString(m, Base64.NO_WRAP);
            return sEncode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects yyyyMM and counts whole years, subtracting one if the birth month is later than the
     * current month; e.g. birth month 05 of year Y, checked in month 03 of Y+30, gives 29. Invalid
     * input gives 0.
     */
    public static int getAge(String birthday) {
        if (!isAgeDate(birthday)) {
            return 0;
        }

        int yearNow = Calendar.getInstance().get(Calendar.YEAR); // cur year
        // Calendar.MONTH is zero-based, so adding 1 matches the 01-12 months in the birthday.
        int monthNow = Calendar.getInstance().get(Calendar.MONTH) + 1; // cur month
        int yearBirth = Integer.parseInt(birthday.substring(0, 4));
        int monthBirth = Integer.parseInt(birthday.substring(4, 6));
        int age = yearNow - yearBirth;
        if ((monthNow - monthBirth) < 0) {
            age -= 1;
        }
        // A birth month later in the current year yields -1, which is clamped to 0.
        if (age < 0) {
            return 0;
        }
        return age;
    }

    /**
     * Blank input returns ""; otherwise the default-charset bytes are encoded without line breaks.
     */
    public static String getBase64(String string) {
        if (isEmpty(string)) {
            return "";
        }

        return Base64.encodeToString(string.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Decodes the Base64 text into an X.509 SubjectPublicKeyInfo spec and builds an RSA public key
     * from it.
     */
    private static PublicKey getPublicKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes;
        keyBytes = Base64.decode(key, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * A random UUID plus the current millis are hashed to 32 hex characters; the result is empty
     * only if MD5 is unavailable.
     */
    public static String getUUID() {
        String uuid = UUID.randomUUID().toString() + System.currentTimeMillis();
        String ret = md5(uuid);
        if (isEmpty(ret)) {
            APJDeviceUtil.print("getUUID Null!");
        }
        return ret;
    }

    /**
     * The key is UTF-8 encoded. The 32-byte MAC becomes 64 hex characters, and those hex
     * characters, not the raw MAC, are Base64-encoded. Any exception gives "", including a null
     * argument or an empty key, which SecretKeySpec rejects.
     */
    public static String hmacSha256AndBase64(String data, String key) {
        try {
            Mac sha_256 = Mac.getInstance("HmacSHA256");
            byte[] keyBs = key.getBytes(StandardCharsets.UTF_8);
            sha_256.init(new SecretKeySpec(keyBs, 0, keyBs.length, "HmacSHA256"));
            byte[] dataBs = data.getBytes();
            byte[] macBs = sha_256.doFinal(dataBs);
            String ret = bytesToHexString(macBs);
            if (isEmpty(ret)) {
                return "";
            }

            return Base64.encodeToString(ret.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 是否是正确的年龄日期
     */
    public static boolean isAgeDate(String birthday) {
        // The input must be exactly six characters, in the form yyyyMM.
        if (isEmpty(birthday) || birthday.length() != 6) {
            return false;
        }

        // Accepts years 1900-2099 and months 01-12.
        String rule = "(19|20)\\d{2}((0[1-9])|(1[0-2]))";
        Pattern birthdayPattern = Pattern.compile(rule);

        if (birthdayPattern.matcher(birthday).matches()) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            int yearNow = Calendar.getInstance().get(Calendar.YEAR);
            int limit = 100;
            // The year must not be in the future and must lie at most 100 years back.
            if (year <= yearNow && yearNow - year <= limit) {
                return true;
            }

        }
        return false;
    }

    public static boolean isEmail(String email) {
        // The length is bounded to 1-255 before the regex runs.
        if (null == email || email.length() < 1 || email.length() > 255) {
            return false;
        }

        // Requires at least one dot after the @ and a final part of two or more letters.
        String pattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

        return Pattern.compile(pattern).matcher(email).matches();
    }


    public static boolean isEmpty(String string) {
        // Whitespace-only strings count as empty too.
        if (string == null || string.equals("") || TextUtils.isEmpty(string) || string.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isPassword(String password) {
        if (password == null || password.equals("") || password.length() < 8 || password.length() > 30) {
            return false;
        }
        // The lookaheads reject passwords made only of digits, only of letters or only of
        // underscores; e.g. "abcd1234" passes and "12345678" fails.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![_]+$)[0-9A-Za-z_]{8,30}$";
        return password.matches(regex);
    }

    public static boolean isVerifyCode(String code) {
        if (code == null || code.equals("") || code.length() != 6) {
            return false;
        }

        // Accepts exactly six ASCII digits.
        return code.matches("[0-9]{6}");
    }

    public static String jsonFromMap(Map<String, String> map) {
        StringBuilder json = new StringBuilder();
        // A null or empty map yields "" rather than "{}".
        if (map != null && map.size() > 0) {
            json.append(new JSONObject(map));
        }
        return json.toString();
    }

    /**
     * Uses TextUtils.isEmpty, so unlike isEmpty a whitespace-only string is hashed. Output is 32
     * lowercase hex characters, or "" if MD5 is unavailable.
     */
    public static String md5(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String ret = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] results = md5.digest(content.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte result : results) {
                int result2 = result & 0xff;
                String tmp = Integer.toHexString(result2);
                if (tmp.length() == 1) {
                    hexString.append("0").append(tmp);
                } else {
                    hexString.append(tmp);
                }
            }
            ret = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
