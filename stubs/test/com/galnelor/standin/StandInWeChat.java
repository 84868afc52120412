/*
 * Stands in for WeChat's sign-in web service (a sign-in service, not rebuilt), which the app asks after
 * WeChat's sign-in answer: /sns/oauth2/access_token turns the answer's code into an access token and the
 * user's openid, /sns/userinfo gives that user's nickname, sex (1 male, 2 female) and photo address, and the
 * photo is served at that address (/mmopen/NAME/0). It knows only the accounts a run or test hands it with
 * account(...), each for one code, used once; any other code or token gets WeChat's error form
 * {"errcode":N,"errmsg":"..."}. The backend replacement serves it on its port, where app.server points the
 * addresses the app names (Constants.address).
 */
package com.galnelor.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInWeChat {
    private static class User {
        String openid, nickname, photo;
        int sex;
    }

    private final Map<String, User> byCode = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    /** The account that signs in with this code: its openid, nickname, sex and photo (image bytes, or null for none). */
    public synchronized void account(String code, String openid, String nickname, int sex, byte[] photo) {
        User user = new User();
        user.openid = openid;
        user.nickname = nickname;
        user.sex = sex;
        if (photo != null) {
            user.photo = UUID.randomUUID() + "/0";
            photos.put(user.photo, photo);
        }
        byCode.put(code, user);
    }

    /** The answer to a GET of the path with its query's fields; null where nothing is. */
    public synchronized byte[] answer(String path, Map<String, String> query) {
        JsonObject out = new JsonObject();
        if (path.startsWith("/mmopen/")) {
            return photos.get(path.substring(8));
        } else if (path.equals("/sns/oauth2/access_token")) {
            User user = byCode.remove(query.get("code"));
            if (user == null) return error(40029, "invalid code");
            String token = UUID.randomUUID().toString();
            byToken.put(token, user);
            out.addProperty("access_token", token);
            out.addProperty("openid", user.openid);
        } else if (path.equals("/sns/userinfo")) {
            User user = byToken.get(query.get("access_token"));
            if (user == null || !user.openid.equals(query.get("openid"))) return error(40001, "invalid credential");
            out.addProperty("openid", user.openid);
            out.addProperty("nickname", user.nickname);
            out.addProperty("sex", user.sex);
            out.addProperty("headimgurl", user.photo == null ? "" : "http://thirdwx.qlogo.cn/mmopen/" + user.photo);
        } else {
            return null;
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(int code, String message) {
        return ("{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
    }
}
