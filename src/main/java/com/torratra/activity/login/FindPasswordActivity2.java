/*
 * Second step of password recovery: it submits a new password for the number and SMS code passed
 * in from FindPasswordActivity, then logs the user in through a chain of handler messages. Step
 * 231 stores the returned token and user fields, saves the cache, sets JPush alias and tag, and
 * posts 1. Step 1 requests the Rong IM token, whose reply (225) connects the IM and posts 2. Step
 * 2 requests full user details, whose reply (208) fills the login info, opens the home screen and
 * dismisses the login, registration and recovery screens. Each step runs only when the previous
 * one succeeds.
 */
package com.torratra.activity.login;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.ShareUtil;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_25GetUserRongTokenRequest;
import com.torratra.http.request.IF2_31FindPasswordRequest;
import com.torratra.http.request.IF2_8GetUserInfoRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_25GetUserRongTokenResponse;
import com.torratra.http.response.IF2_31FindPasswordResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.JpushUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

public class FindPasswordActivity2 extends BaseActivity {

    private EditText et_password;
    private ImageView iv_showpassword;
    private Button bt_submit;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            // Reply to submit. On error the chain stops here with a toast.
            case 231://找回设置登录密码
                CommonResponse commonResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
                            @Override
                            public void onError(String resultCode, String resultMsg) {
                                ToastUtil.showShotToast(FindPasswordActivity2.this,  "新密码设置失败："+resultMsg+"。请重试");
                            }
                        }, new HttpProcesser.OnSuccess<IF2_31FindPasswordResponse>() {
                            @Override
                            public void onSuccess(IF2_31FindPasswordResponse resp) {
                                //存储用户信息到对象和缓存

                                getLoginUserInfo().setAuthToken(resp.getAuthToken());
                                // The login info keeps the typed password as entered, while submit
                                // sends its MD5 to the server.
                                getLoginUserInfo().setPassWord(et_password.getText().toString());
                                getLoginUserInfo().setPushGroupName(resp.getPushGroupName());
                                getLoginUserInfo().setPushName(resp.getPushName());
                                // The phone number comes from the userTel extra, not from this
                                // response.
                                getLoginUserInfo().setTelenetNum(curBundle.getString("userTel"));
                                getLoginUserInfo().setUserId(resp.getUserId());
                                getLoginUserInfo().setvId(resp.getvId());
                                getLoginUserInfo().setvName(resp.getvName());
                                // Called after all setters so the cache holds the full set of
                                // fields.
                                updateUserInfoFileCache();

                                //设置Jpush别名和标签
                                Set<String> tags = new HashSet<>();
                                // The push group name is the only tag.
                                tags.add(resp.getPushGroupName());
                                JpushUtil.setAliasAndTags(curActivity,resp.getPushName(),tags,null);

                                // Moves on to the IM token request.
                                handler.sendEmptyMessage(1);
                            }
                        }, IF2_31FindPasswordResponse.class);
                break;
            case 1://获取融云IM TOken字符串接口
                // If there is no login info, nothing is sent and the chain stops without a
                // message.
                if (getLoginUserInfo() != null) {
                    IF2_25GetUserRongTokenRequest requestData = new IF2_25GetUserRongTokenRequest();
                    requestData.setUserId(getLoginUserInfo().getUserId());
                    requestData.setAuthToken(getLoginUserInfo().getAuthToken());
                    IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
                }
                break;
            // Posted only after a non-empty IM token has been used to connect.
            case 2:
                if (getLoginUserInfo() != null) {
                    IF2_8GetUserInfoRequest requestData = new IF2_8GetUserInfoRequest();
                    requestData.setUserId(getLoginUserInfo().getUserId());
                    requestData.setAuthToken(getLoginUserInfo().getAuthToken());
                    IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
                }else {
                    ToastUtil.showShotToast(this,"未获取到用户信息");
                }
                break;
            // Reply to the user-details request from case 2.
            case 208://获取登录用户信息详情的返回
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(FindPasswordActivity2.this,"获取登陆用户信息详情失败，失败原因："+resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_8GetUserInfoResponse>() {
                    @Override
                    public void onSuccess(IF2_8GetUserInfoResponse resp) {
                        // A null response does nothing, so the user stays on this screen.
                        if (resp != null){
                            //存储用户信息到对象和缓存
                            getLoginUserInfo().setUserId(resp.getUserId());
                            getLoginUserInfo().setvId(resp.getvId());
                            getLoginUserInfo().setvName(resp.getvName());
                            getLoginUserInfo().setvCode(resp.getvCode());
                            getLoginUserInfo().setuCode(resp.getuCode());
                            getLoginUserInfo().setUserName(resp.getuName());
                            getLoginUserInfo().setAccount(resp.getAccount());
                            // The number is replaced by the server's value here.
                            getLoginUserInfo().setTelenetNum(resp.getTelenetNum());
                            getLoginUserInfo().setUserStatus(resp.getUserStatus());
                            getLoginUserInfo().setuSex(resp.getuSex());
                            getLoginUserInfo().setHeadPic(resp.getHeadPic());
                            getLoginUserInfo().setVzLevel(resp.getVzLevel());
                            getLoginUserInfo().setLhInfo(resp.getLhInfo());
                            getLoginUserInfo().setFhInfo(resp.getFhInfo());
                            getLoginUserInfo().setBirthProvince(resp.getBirthProvince());
                            getLoginUserInfo().setProvinceName(resp.getProvinceName());
                            getLoginUserInfo().setBirthCity(resp.getBirthCity());
                            getLoginUserInfo().setCityName(resp.getCityName());
                            getLoginUserInfo().setBirthPlace(resp.getBirthPlace());
                            getLoginUserInfo().setUniversity(resp.getUniversity());
                            getLoginUserInfo().setIndustryCode(resp.getIndustryCode());
                            getLoginUserInfo().setIndustryName(resp.getIndustryName());
                            getLoginUserInfo().setWorkInfo(resp.getWorkInfo());
                            getLoginUserInfo().setMarryFlag(resp.getMarryFlag());
                            getLoginUserInfo().setChildFlag(resp.getChildFlag());
                            getLoginUserInfo().setChildInfo(resp.getChildInfo());
                            getLoginUserInfo().setUserMood(resp.getUserMood());
                            getLoginUserInfo().setDesc(resp.getDesc());
                            getLoginUserInfo().setRegTime(resp.getRegTime());
                            getLoginUserInfo().setJoinTime(resp.getJoinTime());
                            getLoginUserInfo().setAuthTime(resp.getAuthTime());
                            getLoginUserInfo().setUserKeys(resp.getUserKeys());
                            updateUserInfoFileCache();

                            // Home is opened before the earlier screens are dismissed. All five
                            // screens of the login, registration and recovery flow, this one
                            // included, are passed to dismiss.
                            ActivityUtil.startActivity(curActivity, HomeActivity2.class,null,0);
                            ShareUtil.Common.setHaveUse(curActivity);
                            LoginActivity.dismiss(LoginActivity.class);
                            RegisterActivity.dismiss(RegisterActivity.class);
                            RegisterActivity2.dismiss(RegisterActivity2.class);
                            FindPasswordActivity.dismiss(FindPasswordActivity.class);
                            FindPasswordActivity2.dismiss(FindPasswordActivity2.class);
                        }
                    }

                }, IF2_8GetUserInfoResponse.class);
                break;
            case 225://获取融云IM TOken字符串接口返回
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(curActivity,  "服务端获取融云IMToken串失败,失败原因："+resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_25GetUserRongTokenResponse>() {
                    @Override
                    public void onSuccess(IF2_25GetUserRongTokenResponse resp) {
                        // A null response or an empty token stops the chain with a toast instead
                        // of going on to case 2.
                        if (resp != null && CommonUtil.isNotEmpty(resp.getImToken())){
                            RongUtil.initConnect(curActivity,resp.getImToken());
                            handler.sendEmptyMessage(2);
                        }else {
                            ToastUtil.showShotToast(curActivity,  "服务端获取融云IMToken串为空");
                        }
                    }
                }, IF2_25GetUserRongTokenResponse.class);
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_findpassword2);
        et_password = $(R.id.et_password);
        iv_showpassword = $(R.id.iv_showpassword);
        bt_submit = $(R.id.bt_submit);

        et_password.addTextChangedListener(new CommonTextWatcher() {
            // Removes only the plain space character; tabs and other whitespace stay.
            public String stringFilter(String str) throws PatternSyntaxException {
                // 清除掉所有空格
                return str.replaceAll(" ", "");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s, so it filters the full current text.
                String editable = et_password.getText().toString();
                String str = stringFilter(editable);
                // setText fires this watcher again, so it runs only when something changed. For
                // example, "ab c" becomes "abc", and the second call finds no spaces and stops
                // there.
                if (!editable.equals(str)) {
                    et_password.setText(str);
                }
                // Puts the caret back at the end, since setText moves it.
                et_password.setSelection(et_password.length());
                checkSubmitEnable();
            }
        });
    }

    /**
     * 提交新密码
     * @param view
     */
    public void submit(View view) {
        IF2_31FindPasswordRequest request = new IF2_31FindPasswordRequest();
        // Both values come from the extras set by FindPasswordActivity before it started this
        // screen.
        request.setUserTel(curBundle.getString("userTel"));
        request.setSmsContent(curBundle.getString("smsContent"));
        // Only the MD5 of the password is sent.
        request.setPassWord(CommonUtil.toMd5(et_password.getText().toString()));
        IF2Client.send(this,request,new HttpHelp.HttpResponseListenerSupport(handler));
    }
    /**
     * 显示或隐藏密码
     * @param view
     */
    public void showPassword(View view){
        // Any method other than HideReturns (such as the layout's initial one) falls to the else
        // branch and switches to showing the text.
        if (et_password.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_showpassword.setImageResource(R.drawable.hidepassword);
        }else {
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_showpassword.setImageResource(R.drawable.showpassword);
        }
    }
    private void checkSubmitEnable(){
        // The length is 6 to 20 inclusive and is counted after spaces are removed; for example, 5
        // characters disables the button and 20 enables it.
        if (et_password.getText().toString().length()>= 6 && et_password.getText().toString().length() <= 20) {
            bt_submit.setEnabled(true);
        }else {
            bt_submit.setEnabled(false);
        }
    }

    @Override
    public String getCommonTitle() {
        return "设置新密码";
    }

}
