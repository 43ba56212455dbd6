// Stand-in for the app's REST backend (test only): app/api/UserApi.kt (user detail, passwords, mobile).
package stubserver;

import com.google.gson.JsonObject;

final class UserRoutes {

    private final Store store;

    UserRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/user/v2/detail", this::userDetail);
        r.post("/v3/reset/pwd", this::resetPassword);
        r.put("/user/v1/mobile/binding/iToken", this::bindMobile);
        r.post("/user/v1/password/iToken", this::forgetMobile);
        r.put("/user/v2/payPassword", this::setPayPassword);
    }

    /** GET /user/v2/detail -> UserBean of the caller */
    private Reply userDetail(Request req) {
        return Reply.ok(store.userBean(req.user()));
    }

    /**
     * POST /v3/reset/pwd {sign, newPwd?, inviteCode?, city?} -> LoginBean. The sign comes from a
     * FORGET_PASSWORD validateSmsCode; a phone without account gets one (needs inviteCode).
     */
    private Reply resetPassword(Request req) {
        String key = req.required("sign");
        Store.Sign sign = store.sign(key, "FORGET_PASSWORD");
        String newPwd = req.param("newPwd");
        JsonObject user = store.userByPhone(sign.phone);
        boolean created = user == null;
        if (created) {
            String invite = req.param("inviteCode");
            if (invite == null || invite.isBlank()) throw new ApiError(Reply.INVITE_CODE_WRONG, "请输入邀请码");
            user = store.createUser(sign.phone, invite, req.param("city"));
        }
        if (newPwd != null && !newPwd.isEmpty()) store.setPassword(user, newPwd);
        store.useSign(key);
        return Reply.ok(store.loginBean(user, store.issueToken(user), created));
    }

    /** PUT /user/v1/mobile/binding/iToken ?code&mobile&smsId: moves the caller to a new phone */
    private Reply bindMobile(Request req) {
        JsonObject user = req.user();
        String phone = LoginRoutes.phone(req, "mobile");
        JsonObject owner = store.userByPhone(phone);
        if (owner != null && owner != user) throw new ApiError(Reply.PHONE_TAKEN, "该手机号已被绑定");
        store.checkSms(phone, "BINDING_MOBILE", req.required("code"), req.param("smsId"));
        user.addProperty("phone", phone);
        return Reply.ok("");
    }

    /** POST /user/v1/password/iToken {code, mobile, smsId, password}: sets the login password */
    private Reply forgetMobile(Request req) {
        String phone = LoginRoutes.phone(req, "mobile");
        String password = req.required("password");
        JsonObject user = store.userByPhone(phone);
        if (user == null) throw new ApiError(Reply.USER_NOT_FOUND, "该手机号未注册");
        JsonObject caller = req.optUser();
        if (caller != null && caller != user) throw new ApiError(Reply.BAD_REQUEST, "手机号与当前账号不符");
        store.checkSms(phone, "FORGET_PASSWORD", req.required("code"), req.param("smsId"));
        store.setPassword(user, password);
        return Reply.ok("");
    }

    /** PUT /user/v2/payPassword {code, payPassword}: code is the MODIFY_PAY_PASSWORD SMS of the caller's phone */
    private Reply setPayPassword(Request req) {
        JsonObject user = req.user();
        String password = req.required("payPassword");
        store.checkSms(Store.str(user, "phone", ""), "MODIFY_PAY_PASSWORD", req.required("code"), null);
        store.setPayPassword(user, password);
        return Reply.ok("");
    }
}
