package backend;

import com.torratra.http.request.IF2_1UserRegisterRequest;
import com.torratra.http.request.IF2_24OwnerApplyVipRequest;
import com.torratra.http.request.IF2_25GetUserRongTokenRequest;
import com.torratra.http.request.IF2_27GetSmsCodeRequest;
import com.torratra.http.request.IF2_29SmsCodeCheckRequest;
import com.torratra.http.request.IF2_30OwnerLoginRequest;
import com.torratra.http.request.IF2_31FindPasswordRequest;
import com.torratra.http.request.IF2_32ResetPasswordRequest;
import com.torratra.http.request.IF2_37UserLoginOutRequest;
import com.torratra.http.request.IF2_58RecordAppUsedRequest;
import com.torratra.http.request.IF2_60GetUserByTelRequest;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.request.IF2_8GetUserInfoRequest;
import com.torratra.http.response.IF2_1UserRegisterResponse;
import com.torratra.http.response.IF2_24OwnerApplyVipResponse;
import com.torratra.http.response.IF2_25GetUserRongTokenResponse;
import com.torratra.http.response.IF2_27GetSmsCodeResponse;
import com.torratra.http.response.IF2_29SmsCodeCheckResponse;
import com.torratra.http.response.IF2_30OwnerLoginResponse;
import com.torratra.http.response.IF2_31FindPasswordResponse;
import com.torratra.http.response.IF2_32ResetPasswordResponse;
import com.torratra.http.response.IF2_37UserLoginOutResponse;
import com.torratra.http.response.IF2_58RecordAppUsedResponse;
import com.torratra.http.response.IF2_60GetUserByTelResponse;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * Accounts: SMS codes, register, sign in and out, passwords, the profile, the IM token, the
 * village VIP check and the record of app use.
 */
public class UserEndpoints implements Area {

    /** Wrong phone number or password. */
    static final String WRONG_PASSWORD = "230001";
    /** No SMS code was sent to this phone (for this purpose), or it expired. */
    static final String NO_SMS_CODE = "229002";
    /** The SMS code does not match. */
    static final String WRONG_SMS_CODE = "229001";
    /** No user has this phone number. */
    static final String NO_USER = "260001";
    /** The phone number is registered already. */
    static final String ALREADY_REGISTERED = "21000";
    /** The VIP location check failed. */
    static final String VIP_REFUSED = "224002";

    /** SMS verify types as the screens send them. */
    static final int SMS_REGISTER = 0;
    static final int SMS_FIND_PASSWORD = 1;
    static final int SMS_CHANGE_PHONE = 3;

    /** A resident proves the village by standing this close to it. */
    static final double VIP_RADIUS_M = 3000;

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF2_27", this::smsCode);
        table.put("IF2_29", this::checkSmsCode);
        table.put("IF2_60", this::userByPhone);
        table.put("IF2_1", this::registerUser);
        table.put("IF2_30", this::signIn);
        table.put("IF2_31", this::findPassword);
        table.put("IF2_32", this::changePassword);
        table.put("IF2_37", this::signOut);
        table.put("IF2_25", this::imToken);
        table.put("IF2_8", this::userInfo);
        table.put("IF2_7", this::saveUserInfo);
        table.put("IF2_24", this::applyVip);
        table.put("IF2_58", this::recordAppUse);
    }

    /** IF2_27: makes a code for the phone and logs it (there is no SMS gateway). */
    private Object smsCode(Call call) {
        IF2_27GetSmsCodeRequest req = call.data(IF2_27GetSmsCodeRequest.class);
        String phone = Call.phone(req.getTelNum(), "telNum");
        Store.SmsCode sms = call.store.newSmsCode(phone, req.getVerifyType());
        BackendServer.LOG.info("SMS code for " + phone + " (verify type " + sms.verifyType + "): " + sms.code);
        return new IF2_27GetSmsCodeResponse();
    }

    /** IF2_29: checks a code; a matching code is marked checked. */
    private Object checkSmsCode(Call call) {
        IF2_29SmsCodeCheckRequest req = call.data(IF2_29SmsCodeCheckRequest.class);
        String phone = Call.phone(req.getUserTel(), "userTel");
        Store.SmsCode sms = matchingCode(call.store, phone, Call.required(req.getVerifyType(), "verifyType"),
                Call.required(req.getVerifyCode(), "verifyCode"));
        sms.checked = true;
        return new IF2_29SmsCodeCheckResponse();
    }

    /**
     * IF2_60: the user with this phone number. The chat screens send a user id in the same field,
     * so a short number is also tried as a user id.
     */
    private Object userByPhone(Call call) {
        IF2_60GetUserByTelRequest req = call.data(IF2_60GetUserByTelRequest.class);
        String tel = Call.required(req.getTelenetNum(), "telenetNum");
        Store.User user = call.store.registeredUser(tel);
        if (user == null && tel.matches("\\d{1,9}")) {
            user = call.store.registeredUser(Integer.valueOf(tel));
        }
        if (user == null) {
            throw new Failure(NO_USER, "该手机号码未注册");
        }
        IF2_60GetUserByTelResponse resp = new IF2_60GetUserByTelResponse();
        resp.setUserId(user.id);
        return resp;
    }

    /**
     * IF2_1: step 1 takes phone, password and the register SMS code and gives a user id; step 2
     * takes that id with the profile and the village, finishes the account and signs it in.
     * A phone that finished registering gets "21000" with a sign-in when the password matches.
     */
    private Object registerUser(Call call) {
        IF2_1UserRegisterRequest req = call.data(IF2_1UserRegisterRequest.class);
        Store store = call.store;
        String phone = Call.phone(req.getTelenetNum(), "telenetNum");
        String password = Call.required(req.getPassWord(), "passWord");
        int step = Call.required(req.getStepType(), "stepType");
        if (step == 1) {
            matchingCode(store, phone, SMS_REGISTER, Call.required(req.getSmsCode(), "smsCode"));
            Store.User done = store.registeredUser(phone);
            if (done != null) {
                throw alreadyRegistered(store, done, password);
            }
            Store.User user = store.anyUser(phone);
            if (user == null) {
                user = store.addUser(phone, password);
            } else {
                user.passwordMd5 = password;
            }
            IF2_1UserRegisterResponse resp = new IF2_1UserRegisterResponse();
            resp.setUserId(user.id);
            return resp;
        }
        if (step != 2) {
            throw new BadRequest("stepType must be 1 or 2");
        }
        Store.User user = store.users.get(Call.required(req.getUserId(), "userId"));
        if (user == null || !user.phone.equals(phone) || !store.passwordMatches(user, password)) {
            throw new Failure(WRONG_PASSWORD, "手机号码或密码错误");
        }
        Store.User other = store.registeredUser(phone);
        if (other != null) {
            throw alreadyRegistered(store, other, password);
        }
        Store.Village village = store.villages.get(Call.required(req.getvId(), "vId"));
        if (village == null) {
            throw new BadRequest("no village " + req.getvId());
        }
        Integer sex = Call.required(req.getUserSex(), "userSex");
        if (sex != 1 && sex != 2) {
            throw new BadRequest("userSex must be 1 or 2");
        }
        user.name = Call.required(req.getUserName(), "userName");
        user.sex = sex;
        user.headPic = req.getHeadPic();
        user.villageId = village.id;
        user.joinTime = Store.now();
        user.registered = true;
        return signInReply(store, user);
    }

    private static Failure alreadyRegistered(Store store, Store.User user, String password) {
        if (!store.passwordMatches(user, password)) {
            return new Failure(WRONG_PASSWORD, "该手机号码已注册，密码错误");
        }
        return new Failure(ALREADY_REGISTERED, "该用户已经注册过", signInReply(store, user));
    }

    /** A new sign-in token and what the app keeps of the user (IF2_30 and IF2_31 give the same). */
    private static IF2_1UserRegisterResponse signInReply(Store store, Store.User user) {
        IF2_1UserRegisterResponse resp = new IF2_1UserRegisterResponse();
        resp.setUserId(user.id);
        resp.setAuthToken(store.newAuthToken(user));
        resp.setPushName(user.pushName());
        resp.setPushGroupName(user.pushGroupName());
        resp.setvId(user.villageId);
        resp.setvName(store.villageOf(user).name);
        resp.setVzLevel(user.vzLevel);
        return resp;
    }

    /** IF2_30: phone and MD5 password give a new sign-in token. */
    private Object signIn(Call call) {
        IF2_30OwnerLoginRequest req = call.data(IF2_30OwnerLoginRequest.class);
        Store.User user = call.store.registeredUser(Call.required(req.getUserAccount(), "userAccount"));
        if (user == null || !call.store.passwordMatches(user, req.getPassWord())) {
            throw new Failure(WRONG_PASSWORD, "手机号码或密码错误");
        }
        return Call.copy(signInReply(call.store, user), IF2_30OwnerLoginResponse.class);
    }

    /** IF2_31: a new password after the find-password SMS code; signs the user in. */
    private Object findPassword(Call call) {
        IF2_31FindPasswordRequest req = call.data(IF2_31FindPasswordRequest.class);
        Store store = call.store;
        String phone = Call.phone(req.getUserTel(), "userTel");
        String password = Call.required(req.getPassWord(), "passWord");
        matchingCode(store, phone, SMS_FIND_PASSWORD, Call.required(req.getSmsContent(), "smsContent"));
        Store.User user = store.registeredUser(phone);
        if (user == null) {
            throw new Failure(NO_USER, "该手机号码未注册");
        }
        store.smsCodes.remove(phone);
        user.passwordMd5 = password;
        return Call.copy(signInReply(store, user), IF2_31FindPasswordResponse.class);
    }

    /** IF2_32: a new password in place of the old one. */
    private Object changePassword(Call call) {
        IF2_32ResetPasswordRequest req = call.data(IF2_32ResetPasswordRequest.class);
        Store.User user = call.store.registeredUser(Call.required(req.getUserTel(), "userTel"));
        String newPassword = Call.required(req.getNewPassWord(), "newPassWord");
        if (user == null || !call.store.passwordMatches(user, req.getSrcPassWord())) {
            throw new Failure(WRONG_PASSWORD, "原密码错误");
        }
        user.passwordMd5 = newPassword;
        return new IF2_32ResetPasswordResponse();
    }

    /** IF2_37: signs the account out everywhere. */
    private Object signOut(Call call) {
        IF2_37UserLoginOutRequest req = call.data(IF2_37UserLoginOutRequest.class);
        Store.User user = call.store.registeredUser(Call.required(req.getUserAccount(), "userAccount"));
        if (user == null) {
            throw new Failure(NO_USER, "该手机号码未注册");
        }
        call.store.dropTokens(user);
        return new IF2_37UserLoginOutResponse();
    }

    /** IF2_25: the IM token, "<userId>@<random hex>". */
    private Object imToken(Call call) {
        IF2_25GetUserRongTokenRequest req = call.data(IF2_25GetUserRongTokenRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        IF2_25GetUserRongTokenResponse resp = new IF2_25GetUserRongTokenResponse();
        resp.setImToken(user.id + "@" + call.store.randomHex(16));
        return resp;
    }

    /** IF2_8: the signed-in user's own profile. */
    private Object userInfo(Call call) {
        IF2_8GetUserInfoRequest req = call.data(IF2_8GetUserInfoRequest.class);
        return profile(call.store, call.signedIn(req.getUserId(), req.getAuthToken()));
    }

    /** The user's profile as the screens show it (IF2_18 shows a neighbour's the same way). */
    static IF2_8GetUserInfoResponse profile(Store store, Store.User user) {
        Store.Village village = store.villageOf(user);
        IF2_8GetUserInfoResponse resp = new IF2_8GetUserInfoResponse();
        resp.setUserId(user.id);
        resp.setvId(user.villageId);
        resp.setvName(village.name);
        resp.setvCode(village.code);
        resp.setuCode(user.code());
        resp.setuName(user.name);
        resp.setAccount(user.phone);
        resp.setTelenetNum(user.phone);
        // Accounts are never blocked here.
        resp.setUserStatus(1);
        resp.setuSex(user.sex);
        resp.setHeadPic(user.headPic);
        resp.setVzLevel(user.vzLevel);
        resp.setLhInfo(user.lhInfo);
        resp.setFhInfo(user.fhInfo);
        resp.setBirthProvince(user.birthProvince);
        Store.Province province = store.provinces.get(user.birthProvince);
        resp.setProvinceName(province == null ? null : province.name);
        resp.setBirthCity(user.birthCity);
        Store.City city = store.cities.get(user.birthCity);
        resp.setCityName(city == null ? null : city.name);
        resp.setBirthPlace(user.birthPlace);
        resp.setUniversity(user.university);
        resp.setIndustryCode(user.industryCode);
        resp.setIndustryName(user.industryName);
        resp.setWorkInfo(user.workInfo);
        resp.setMarryFlag(user.marryFlag);
        resp.setChildFlag(user.childFlag);
        resp.setChildInfo(user.childInfo);
        resp.setUserMood(user.userMood);
        resp.setDesc(user.desc);
        resp.setRegTime(user.regTime);
        resp.setJoinTime(user.joinTime);
        resp.setAuthTime(user.authTime);
        resp.setUserKeys(new ArrayList<String>(user.keys));
        return resp;
    }

    /**
     * IF2_7: stores every profile field sent. A new phone number needs a checked change-phone
     * SMS code for it and must not belong to another account.
     */
    private Object saveUserInfo(Call call) {
        IF2_7SaveUserInfoRequest req = call.data(IF2_7SaveUserInfoRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        String newPhone = req.getUserTel();
        if (newPhone != null && !newPhone.equals(user.phone)) {
            Call.phone(newPhone, "userTel");
            if (store.registeredUser(newPhone) != null) {
                throw new Failure(ALREADY_REGISTERED, "该手机号码已注册");
            }
            Store.SmsCode sms = store.smsCode(newPhone, SMS_CHANGE_PHONE);
            if (sms == null || !sms.checked) {
                throw new Failure(NO_SMS_CODE, "新手机号码未通过短信验证");
            }
            store.smsCodes.remove(newPhone);
            user.phone = newPhone;
        }
        if (req.getuName() != null) {
            user.name = Call.required(req.getuName(), "uName");
        }
        if (req.getuSex() != null) {
            user.sex = req.getuSex();
        }
        if (req.getHeadPic() != null) {
            user.headPic = req.getHeadPic();
        }
        if (req.getBirthProvince() != null) {
            user.birthProvince = req.getBirthProvince();
        }
        if (req.getBirthCity() != null) {
            user.birthCity = req.getBirthCity();
        }
        if (req.getBirthPlace() != null) {
            user.birthPlace = req.getBirthPlace();
        }
        if (req.getUniversity() != null) {
            user.university = req.getUniversity();
        }
        if (req.getIndustryCode() != null) {
            user.industryCode = req.getIndustryCode();
        }
        if (req.getIndustryName() != null) {
            user.industryName = req.getIndustryName();
        }
        if (req.getWorkInfo() != null) {
            user.workInfo = req.getWorkInfo();
        }
        if (req.getMarryFlag() != null) {
            user.marryFlag = req.getMarryFlag();
        }
        if (req.getChildFlag() != null) {
            user.childFlag = req.getChildFlag();
        }
        if (req.getChildInfo() != null) {
            user.childInfo = req.getChildInfo();
        }
        if (req.getLhInfo() != null) {
            user.lhInfo = req.getLhInfo();
        }
        if (req.getFhInfo() != null) {
            user.fhInfo = req.getFhInfo();
        }
        if (req.getUserMood() != null) {
            user.userMood = req.getUserMood();
        }
        if (req.getDesc() != null) {
            user.desc = req.getDesc();
        }
        if (req.getuName() != null || req.getuSex() != null || req.getHeadPic() != null
                || req.getUserMood() != null) {
            user.changedAt = System.currentTimeMillis();
        }
        IF2_7SaveUserInfoResponse resp = new IF2_7SaveUserInfoResponse();
        resp.setAuthToken(req.getAuthToken());
        resp.setPushName(user.pushName());
        resp.setPushGroupName(user.pushGroupName());
        return resp;
    }

    /**
     * IF2_24: a resident standing within reach of the own village becomes a village VIP
     * (level 1); anywhere else fails with "224002".
     */
    private Object applyVip(Call call) {
        IF2_24OwnerApplyVipRequest req = call.data(IF2_24OwnerApplyVipRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        double lat = Call.required(req.getLbsx(), "lbsx");
        double lng = Call.required(req.getLbsy(), "lbsy");
        Store.Village village = call.store.villageOf(user);
        if (Store.distance(lat, lng, village.lat, village.lng) > VIP_RADIUS_M) {
            throw new Failure(VIP_REFUSED, "当前位置不在" + village.name + "附近");
        }
        if (user.vzLevel < 1) {
            user.vzLevel = 1;
            user.authTime = Store.now();
            user.changedAt = System.currentTimeMillis();
        }
        return new IF2_24OwnerApplyVipResponse();
    }

    /** IF2_58: records that the user opened a function of this app version. */
    private Object recordAppUse(Call call) {
        IF2_58RecordAppUsedRequest req = call.data(IF2_58RecordAppUsedRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.AppUse use = new Store.AppUse();
        use.userId = user.id;
        use.functionCode = Call.required(req.getFunctionCode(), "functionCode");
        use.versionCode = req.getVersionCode();
        call.store.appUses.add(use);
        return new IF2_58RecordAppUsedResponse();
    }

    /**
     * The phone's live code of the verify type, checked against the typed one: "229002" when none
     * was sent, "229001" when it differs.
     */
    static Store.SmsCode matchingCode(Store store, String phone, int verifyType, String typed) {
        Store.SmsCode sms = store.smsCode(phone, verifyType);
        if (sms == null) {
            throw new Failure(NO_SMS_CODE, "该手机号码未获取过短信验证码");
        }
        if (!sms.code.equals(typed)) {
            throw new Failure(WRONG_SMS_CODE, "短信验证码错误");
        }
        return sms;
    }
}
