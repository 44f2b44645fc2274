/*
 * Stand-in for the sign-in/pay service of the in-tree SDK com.pritatix.sdk, for running and testing here (not the
 * real service). The SDK posts k=v forms to its login/account/pay/log hosts (named in its encrypted config);
 * here they are paths of this server. Sign-in works on an in-memory account list; every pay order answers unpaid.
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class SdkRoutes {
  private SdkRoutes() {}

  static final Map<String, JsonObject> ACCOUNTS = new HashMap<>();
  static final Map<String, String> CODES = new HashMap<>();

  /** HttpReturnBean-style answer of the login actions (status "success" = BaseConstantUtil.HTTP_RESULT_SUC). */
  static JsonObject session(JsonObject a, boolean registered) {
    String ts = String.valueOf(now());
    return o("status", "success", "result", 1, "sid", s(a, "sid"), "username", s(a, "username"), "userpwd", s(a, "password"),
        "token", store.hex(16), "timestamp", ts, "key", store.hex(8), "bind", s(a, "phone").isEmpty() ? "0" : "1",
        "bindPhone", s(a, "phone"), "realNameAuth", "1", "adult", "1", "isRegister", registered ? 1 : 0, "isSetPwd", s(a, "password").isEmpty() ? 0 : 1,
        "registTime", s(a, "registTime"), "message", "登录成功");
  }

  static JsonObject account(String username, String phone, String password) {
    synchronized (ACCOUNTS) {
      return ACCOUNTS.computeIfAbsent(username, k -> o("username", k, "sid", String.valueOf(store.next()), "phone", phone == null ? "" : phone,
          "password", password == null ? "" : password, "registTime", dateTime(now())));
    }
  }

  static void register() {
    Handler login = r -> {
      String user = r.qs("username|userName|account", ""), pw = r.qs("password|userpwd", "");
      boolean guest = r.path.contains("guestRegister");
      if (guest || user.isEmpty()) user = "guest" + store.next();
      boolean isNew = !ACCOUNTS.containsKey(user);
      JsonObject a = account(user, null, pw);
      if (!guest && !isNew && !s(a, "password").isEmpty() && !s(a, "password").equals(pw) && !r.path.contains("CheckLogin"))
        return Raw.json(o("status", "2", "message", "账号或密码错误"));
      return Raw.json(session(a, isNew));
    };
    for (String p : new String[]{"sdkLogin", "sdkCheckLogin", "guestRegister", "sdkOnClickLogin"}) on("POST|GET", "/login/mobile!" + p + ".action", login);
    on("POST|GET", "/message/send_sdk_phone_code", r -> {
      String phone = r.qs("phone|mobile|phoneNumber", "");
      // The code is never sent by text message here: it comes from the backend.stub.smsCode
      // setting (or the BACKEND_STUB_SMS_CODE variable) when one is given, otherwise six random
      // digits, and it is only written to the log.
      String code = setting("backend.stub.smsCode", "BACKEND_STUB_SMS_CODE", String.format("%06d", store.rnd.nextInt(1_000_000)));
      synchronized (CODES) { CODES.put(phone, code); }
      log("[sdk-sms] verification code for " + phone + ": " + code);
      return Raw.json(o("status", "success", "message", "验证码已发送"));
    });
    // NewBaseBean {status:0 ok, data:UserBean}
    on("POST|GET", "/login/mobile!sdkCodeLogin.action", r -> {
      String phone = r.qs("phone|mobile|phoneNumber", ""), code = r.qs("code|verifyCode|phoneCode", "");
      String want;
      synchronized (CODES) { want = CODES.remove(phone); }
      if (want == null || !want.equals(code)) return Raw.json(o("status", 1, "message", "验证码错误"));
      return Raw.json(o("status", 0, "data", session(account("p" + phone, phone, null), false)));
    });
    on("POST|GET", "/login/mobile/get_sdk_notice.do", r -> Raw.json(o("status", 0, "message", "")));
    // account center calls (bind, pwd, real-name...): BaseBean {status:"success", message:<JSON text>}
    on("POST|GET", "/sdk/**", r -> Raw.json(o("status", "success", "message", "{\"status\":\"1\",\"bind\":\"1\",\"isBind\":1}")));
    on("POST|GET", "/mobile/sdk/**", r -> Raw.json(o("status", "success", "message", "{}")));
    on("POST|GET", "/terrace/mobile/getPhoneBindMessage.do", r -> Raw.json(o("status", "success", "message", "{}")));
    // pay: orders are never paid here
    on("POST|GET", "/terrace/phone_charge!checkWallowAccess.action", r -> Raw.json(o("status", "1", "message", "")));
    on("POST|GET", "/terrace/notify_back!payRecord.action", r ->
        Raw.json(o("status", "0", "message", GSON.toJson(o("status", "0", "payState", "unpaid", "payno", "", "message", "未支付")))));
    on("POST|GET", "/pay/**", r -> Raw.json(o("status", "0", "message", GSON.toJson(o("status", "0", "payState", "unpaid")))));
    for (String p : new String[]{"/api/sdk_log!addScreenLog.action", "/api/mg_log!addMgActivateLog.action", "/api/log_report!gdprAgreeLog.action",
        "/api/micro/login/enter_info", "/api/micro/micro_red/enter_position"})
      on("POST|GET", p, r -> Raw.json(o("status", "success")));
  }
}
