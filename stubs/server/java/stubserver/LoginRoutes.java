// Stand-in for the app's REST backend (test only): app/api/LoginApi.kt (SMS, login, register, token refresh).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Set;

/**
 * SMS flow: sendSms logs a random 6-digit code (see StubServer.lastSmsCode); validateSmsCode checks
 * it and hands back a one-use "sign" with newUser; sendMessage (login) / UserApi.resetPassword take
 * that sign. Registration: registerStepOne checks phone + invite code and hands back a sign, the
 * verification screen then sends the SIGN_UP SMS, registerStepTwo checks code + sign and creates
 * the user. Past Store.SMS_FREE_PER_DAY codes a day a phone must send a picture code (see
 * StubServer.lastPictureCode).
 */
final class LoginRoutes {

    static final Set<String> SMS_TYPES =
            Set.of("LOGIN", "SIGN_UP", "FORGET_PASSWORD", "BINDING_MOBILE", "MODIFY_PAY_PASSWORD", "REALAUTH");

    private final Store store;

    LoginRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/v2/base/sms", this::sendSms);
        r.post("/v3/sms/validate", this::validateSmsCode);
        r.post("/v3/message", this::loginBySign);
        r.post("/v2/base/pwd", this::loginByPassword);
        r.post("/v3/register/one", this::registerStepOne);
        r.post("/v3/register/two", this::registerStepTwo);
        r.get("/v2/base/refresh", this::refreshToken);
    }

    static String phone(Request req, String name) {
        String phone = req.required(name).trim();
        if (!phone.matches("1\\d{10}")) throw new ApiError(Reply.BAD_REQUEST, "请输入正确的手机号");
        return phone;
    }

    static String smsType(Request req) {
        String type = req.required("smsTypeEnum");
        if (!SMS_TYPES.contains(type)) throw new ApiError(Reply.BAD_REQUEST, "短信类型错误");
        return type;
    }

    /** POST /v2/base/sms {phone, pictureCode, smsTypeEnum} -> data: smsId */
    private Reply sendSms(Request req) {
        String phone = phone(req, "phone");
        String type = smsType(req);
        JsonObject owner = store.userByPhone(phone);
        if (type.equals("SIGN_UP") && owner != null) {
            throw new ApiError(Reply.PHONE_TAKEN, "该手机号已注册，请直接登录");
        }
        if (type.equals("BINDING_MOBILE") && owner != null) {
            throw new ApiError(Reply.PHONE_TAKEN, "该手机号已被绑定");
        }
        if (type.equals("MODIFY_PAY_PASSWORD") || type.equals("REALAUTH")) {
            JsonObject me = req.user();
            if (!phone.equals(Store.str(me, "phone", ""))) {
                throw new ApiError(Reply.BAD_REQUEST, "手机号与当前账号不符");
            }
        }
        return Reply.ok(store.sendSms(phone, type, req.param("pictureCode")));
    }

    /** POST /v3/sms/validate {phone, code, smsTypeEnum} -> VertifySmsCodeBean {newUser, sign} */
    private Reply validateSmsCode(Request req) {
        String phone = phone(req, "phone");
        String type = smsType(req);
        store.checkSms(phone, type, req.required("code"), null);
        JsonObject bean = new JsonObject();
        bean.addProperty("newUser", store.userByPhone(phone) == null);
        bean.addProperty("sign", store.newSign(phone, type, null));
        return Reply.ok(bean);
    }

    /** POST /v3/message {sign, inviteCode?, city?} -> LoginBean (a new user needs an invite code) */
    private Reply loginBySign(Request req) {
        String key = req.required("sign");
        Store.Sign sign = store.sign(key, "LOGIN", "SIGN_UP");
        JsonObject user = store.userByPhone(sign.phone);
        boolean created = user == null;
        if (created) {
            String invite = req.param("inviteCode");
            if (invite == null || invite.isBlank()) throw new ApiError(Reply.INVITE_CODE_WRONG, "请输入邀请码");
            user = store.createUser(sign.phone, invite, req.param("city"));
        }
        store.useSign(key);
        return Reply.ok(store.loginBean(user, store.issueToken(user), created));
    }

    /** POST /v2/base/pwd {mobile, password} -> LoginBean */
    private Reply loginByPassword(Request req) {
        String phone = phone(req, "mobile");
        String password = req.required("password");
        JsonObject user = store.userByPhone(phone);
        if (user == null) throw new ApiError(Reply.USER_NOT_FOUND, "该手机号未注册");
        if (!store.checkPassword(user, password)) throw new ApiError(Reply.PASSWORD_WRONG, "账号或密码错误");
        return Reply.ok(store.loginBean(user, store.issueToken(user), false));
    }

    /** POST /v3/register/one {phone, inviteCode} -> VertifySmsCodeBean {newUser, sign} */
    private Reply registerStepOne(Request req) {
        String phone = phone(req, "phone");
        String invite = req.param("inviteCode", "").trim();
        if (store.userByPhone(phone) != null) throw new ApiError(Reply.PHONE_TAKEN, "该手机号已注册，请直接登录");
        if (!store.inviteCodeExists(invite)) throw new ApiError(Reply.INVITE_CODE_WRONG, "邀请码无效");
        JsonObject bean = new JsonObject();
        bean.addProperty("newUser", true);
        bean.addProperty("sign", store.newSign(phone, "REGISTER", invite));
        return Reply.ok(bean);
    }

    /** POST /v3/register/two {code, inviteCode, sign, city?} -> LoginBean (newUser) */
    private Reply registerStepTwo(Request req) {
        String key = req.required("sign");
        Store.Sign sign = store.sign(key, "REGISTER");
        String code = req.required("code");
        if (store.userByPhone(sign.phone) != null) throw new ApiError(Reply.PHONE_TAKEN, "该手机号已注册，请直接登录");
        store.checkSms(sign.phone, "SIGN_UP", code, null);
        String invite = req.param("inviteCode");
        JsonObject user = store.createUser(sign.phone,
                invite == null || invite.isBlank() ? sign.inviteCode : invite, req.param("city"));
        store.useSign(key);
        return Reply.ok(store.loginBean(user, store.issueToken(user), true));
    }

    /** GET /v2/base/refresh -> data: a new token for the caller */
    private Reply refreshToken(Request req) {
        return Reply.ok(store.issueToken(req.user()));
    }
}
