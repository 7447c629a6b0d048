// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's data on one platform. A test fills one with the put methods (or
 * put("nickname" / "icon" / "gender", value)) and registers it with ShareSDK.setUserProfile.
 */
public class PlatformDb {

    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void putUserId(String userId) {
        put("userID", userId);
    }

    public String getUserId() {
        return get("userID");
    }

    public void putToken(String token) {
        put("token", token);
    }

    public String getToken() {
        return get("token");
    }

    /** When the token expires, in milliseconds since the epoch. */
    public void putExpiresTime(long expiresTime) {
        put("expiresTime", String.valueOf(expiresTime));
    }

    public long getExpiresTime() {
        String value = get("expiresTime");
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /** "m", "f" or null, as the platform reports it. */
    public String getUserGender() {
        return get("gender");
    }

    /** All values as one JSON object text. */
    public String exportData() {
        return new JSONObject(values).toString();
    }

    HashMap<String, Object> toMap() {
        return new HashMap<String, Object>(values);
    }
}
