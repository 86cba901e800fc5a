/*
 * Second step of sign-up: collects a nickname, a sex, a community picked on another screen and an
 * optional avatar, then registers the user and chains the follow-up requests through the activity
 * handler. saveUser uploads a cropped avatar to QiNiu first, if there is one, and passes the
 * resulting URL to submitRegister, which sends the step-2 register request. That request uses the
 * user id, password and phone number from the launching bundle. Responses come back as handler
 * messages in handleMessageUI. The register result sends message 1, which asks for the IM token;
 * the token result sends message 2, which asks for the full profile; the profile result calls
 * jumpHomePage. The loading dialog is shown only before an avatar upload and is closed by an error
 * branch or by jumpHomePage.
 */
package com.torratra.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratra.Constant;
import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.MemoryCache;
import com.torratra.cache.ShareUtil;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_1UserRegisterRequest;
import com.torratra.http.request.IF2_24OwnerApplyVipRequest;
import com.torratra.http.request.IF2_25GetUserRongTokenRequest;
import com.torratra.http.request.IF2_8GetUserInfoRequest;
import com.torratra.http.response.IF2_1UserRegisterResponse;
import com.torratra.http.response.IF2_24OwnerApplyVipResponse;
import com.torratra.http.response.IF2_25GetUserRongTokenResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CameraPicUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.LoadingUtil;
import com.torratra.util.QiNiuUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;
import com.torratra.view.PictureMenu;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterActivity2 extends BaseActivity {
    private EditText userOtherNameEt;// 用户名输入框
    private TextView userSexTv;// 用户性别
    private LinearLayout sexBtn;// 性别选择按钮
    private Button finishBtn;// 完成按钮
    private TextView tv_villageName;// 小区
    private ImageView iv_register2_header;// 用户头像
    private TextView tv_register2_headertip;//头像tip
    private RelativeLayout rl_register2_root;
    /**
     *当前的经纬度坐标
     */
    private double curLatigute = 0,curLongigute = 0;
    private AlertDialog sexDialog;// 性别选择框
    private File headerFile;// 用户头像文件
    /**
     * Local path of the last captured or cropped image. The camera branch builds it before taking
     * the picture, and the crop result replaces it.
     */
    private String imgPath;//图片本地
    private String headerUrl;//图片URL
/**
 * Id of the chosen community. It stays null until onActivityResult receives result 10000, and
 * submitRegister sends it as it is.
 */
private Integer vId;
    @Override
    public void initView() {
        setContentView(R.layout.activity_register2);
        MemoryCache.clearUserMemory();
        rl_register2_root = (RelativeLayout) $(R.id.rl_register2_root);
        userOtherNameEt = (EditText) $(R.id.et_register2_userName);
        userSexTv = (TextView) $(R.id.userSex);
        sexBtn = (LinearLayout) $(R.id.ll_sexBtn);
        finishBtn = (Button) $(R.id.tv_next);
        tv_villageName = (TextView) $(R.id.tv_villageName);
        iv_register2_header = (ImageView) $(R.id.iv_register2_header);
        tv_register2_headertip = (TextView) $(R.id.tv_register2_headertip);
        // The name, sex and community views each re-run checkSubmitEnable on every text change, so
        // the finish button always follows the current state of all three.
        userOtherNameEt.addTextChangedListener(new CommonTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkSubmitEnable();
            }
        });

        userSexTv.addTextChangedListener(new CommonTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkSubmitEnable();
            }
        });

        tv_villageName.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSubmitEnable();
            }
        });

        // A new dialog is inflated on each click; its check marks are set from the text currently
        // shown in userSexTv.
        sexBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View dialogView = curLayoutInflater.inflate(
                        R.layout.child_register2_sex, null);
                sexDialog = new AlertDialog.Builder(curActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(
                        dialogView).create();
                sexDialog.show();
                TextView manView = (TextView) dialogView
                        .findViewById(R.id.man);
                TextView womanView = (TextView) dialogView
                        .findViewById(R.id.woman);
                ImageView iv_checkman = (ImageView) dialogView.findViewById(R.id.iv_checkman);
                ImageView iv_checkwoman = (ImageView) dialogView.findViewById(R.id.iv_checkwoman);
                // At most one check mark becomes visible; when the sex is still blank, both are
                // hidden.
                if("男".equals(userSexTv.getText().toString())){
                    iv_checkman.setVisibility(View.VISIBLE);
                }else if("女".equals(userSexTv.getText().toString())){
                    iv_checkwoman.setVisibility(View.VISIBLE);
                }else{
                    iv_checkman.setVisibility(View.GONE);
                    iv_checkwoman.setVisibility(View.GONE);
                }
                // Setting userSexTv here also fires its text watcher, so the finish button is
                // re-checked without an explicit call.
                manView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        userSexTv.setText("男");
                        closeSexDialog();
                    }
                });

                womanView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        userSexTv.setText("女");
                        closeSexDialog();
                    }
                });
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveUser();
            }
        });

    }

    /**
     * 提交用户
     */
    public void saveUser() {
        // With a cropped avatar, the upload runs first and registration continues only from its
        // completion callback. The object key is the current millisecond time followed by the file
        // name, e.g. 1234 and headPic.jpg give 1234headPic.jpg.
        if (headerFile != null && headerFile.exists()) {
            LoadingUtil.showLoadingDialog(this);
            QiNiuUtil.getInstance(this).upload(headerFile,
                    System.currentTimeMillis() + headerFile.getName(),
                    new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo response,
                                             JSONObject data) {
                            // On a successful upload the key is turned into a public URL; on
                            // failure the dialog is closed and nothing is submitted.
                            if (response.isOK()) {
                                String headerUrl = QiNiuUtil.getUrlByKey(key);
                                submitRegister(headerUrl);
                            } else {
                                ToastUtil.showShotToast(RegisterActivity2.this, "上传头像失败");
                                LoadingUtil.close();
                            }
                        }
                    });
        } else {
            // Without an avatar, registration is sent at once with an empty head-picture URL and
            // no loading dialog.
            submitRegister("");
        }

    }

    /**
     * 提交注册消息
     */
    private void submitRegister(String headerUrl) {
        // Builds the step-2 register request. The handler later receives its response as message
        // 201.
        IF2_1UserRegisterRequest requestData = new IF2_1UserRegisterRequest();// 注册内容
        requestData.setStepType(2);// 步骤类型
        // These values come from the bundle the previous screen passed in; a missing userId reads
        // as 0 through Bundle.getInt.
        requestData.setUserId(curBundle.getInt("userId"));// 用户ID
        requestData.setPassWord(curBundle.getString("passWord"));//密码
        requestData.setTelenetNum(curBundle.getString("telenetNum"));//手机号

        // Only the text 男 maps to 1; any other text, including 女, maps to 2.
        requestData.setUserSex("男".equals(userSexTv.getText().toString())?1:2);//用户性别
        requestData.setvId(vId);//小区ID
        requestData.setHeadPic(headerUrl);// 用户头像
        // The fallback name is used only if getText returns null. Through the finish button an
        // empty name can't arrive here, because checkSubmitEnable requires 1 to 10 characters.
        requestData.setUserName(userOtherNameEt.getText() == null ? "匿名用户"
                : userOtherNameEt.getText().toString());//用户名
        IF2Client.send(getCurActivity(), requestData,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    /**
     * 关闭性别选择框
     */
    private void closeSexDialog() {
        // Guards against a click before the dialog has ever been built.
        if (sexDialog != null) {
            sexDialog.dismiss();
        }
    }

    /**
     * 弹出拍照选择菜单
     */
    public void showPhotoMenu(View view) {
        // Shows the capture/pick menu; both choices close it before starting the camera or
        // gallery, whose results arrive in onActivityResult.
        final PictureMenu pm = new PictureMenu(curActivity);
        pm.showPopupWindow();
        pm.b_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm.dis();
                // A timestamped file name keeps each capture separate, e.g. headPic1234.jpg under
                // the app image folder.
                imgPath =SanlimiApplication.getInstance().SD_PATH
                        + Constant.IMG_PATH +"/headPic" +System.currentTimeMillis()+".jpg";
                CameraPicUtil.takePicture(curActivity,imgPath);
            }
        });

        pm.b_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm.dis();
                CameraPicUtil.pickPicture(curActivity);
            }
        });
    }

    /**
     * 选择省份
     *
     */
    public void choiceVillage(View view) {
        // Opens the province picker with request code 1; a completed community choice comes back
        // with result code 10000.
        ActivityUtil.startActivityForResult(this,
                SettingProvinceActivity.class,1, null, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch tests resultCode, not requestCode. 10000 marks a community choice, and every
        // other result goes to the image branches, which check both codes.
        switch (resultCode) {
            case 10000:
                // A missing vId extra gives -1, and missing coordinates give 0, which later makes
                // authUser skip the VIP request.
                vId = data.getIntExtra("vId", -1);
                curLatigute = data.getDoubleExtra("latigute", 0);
                curLongigute = data.getDoubleExtra("longigute", 0);
                // The label is city, a space, then village, e.g. 杭州 and 某小区 give 杭州 某小区; an empty
                // city gives a leading space before the village name.
                tv_villageName.setText((CommonUtil.isEmpty(data.getStringExtra("cityName"))?"":data.getStringExtra("cityName")) + " " + data.getStringExtra("villageName"));
                checkSubmitEnable();
                break;
            default:
                // Only successful image results are handled; cancelled ones fall through.
                if (resultCode == RESULT_OK && requestCode == CameraPicUtil.REQUEST_PICK) {
                    // 裁剪选中的图片
                    CameraPicUtil.cropImageUri(curActivity, Uri.parse(data.getDataString()), CameraPicUtil.REQUEST_CROP);
                } else if (resultCode == RESULT_OK && requestCode == CameraPicUtil.REQUEST_CAMERA) {
                        // The returned path is not kept here. Only the crop result sets
                        // headerFile.
                        CameraPicUtil.getPicture(this, requestCode, resultCode, data, true);
                } else if (resultCode == RESULT_OK && requestCode == CameraPicUtil.REQUEST_CROP) {
                    // After the crop, the resulting file path is read back and stored in imgPath.
                    imgPath = CameraPicUtil.getPicture(this, requestCode, resultCode, data, true);
                    // Only a non-empty path replaces headerFile, so a crop that yields no path
                    // keeps the previous avatar.
                    if(imgPath!=null && imgPath.length()>0){//重新赋值，裁剪后使用
                        headerFile = new File(imgPath);
                        // Hides the placeholder tip and shows the image view before loading the
                        // cropped file into it.
                        tv_register2_headertip.setVisibility(View.INVISIBLE);
                        iv_register2_header.setVisibility(View.VISIBLE);
                        ImageHelper.getInstance_2().showImage(Uri.fromFile(headerFile).toString(),
                                iv_register2_header, R.drawable.album_default_loading_pic,
                                R.drawable.album_default_loading_pic, this, getReleaseBitMapListener() );//直接设置控件内容
                    }
                }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String getCommonTitle() {
        // Title shown in the common header of BaseActivity.
        return "注册";
    }

    /**
     * 检测提交按钮是否可用
     */
    public void checkSubmitEnable() {
        // Enabled only when the name has 1 to 10 characters, a sex is chosen and a community label
        // is set. For example, abc plus 男 plus a village enables it, while an 11-character name
        // disables it.
        if (!(userOtherNameEt.getText().toString().length() < 1 || userOtherNameEt
                .getText().toString().length() > 10)
                && !userSexTv.getText().toString().equals("")
                && !tv_villageName.getText().toString().equals("")) {
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setEnabled(false);
        }

    }

    /**
     * Each case handles one step of the post-register chain: 201 → 1 → 225 → 2 → 208, with 224
     * running on the side.
     */
    @Override
    protected boolean handleMessageUI(final Message msg) {
        switch (msg.what) {

            case 201:/**注册处理*/

                // Error text from the server is shown and the dialog closed; the user may press
                // the finish button again.
                processHttpMsg(msg, new HttpProcesser.OnError() {

                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        LoadingUtil.close();
                        ToastUtil.showShotToast(RegisterActivity2.this, "注册失败：" + resultMsg + "。请重试");
                    }
                }, new HttpProcesser.OnSuccess<IF2_1UserRegisterResponse>() {

                    @Override
                    public void onSuccess(IF2_1UserRegisterResponse resp) {
                        if (resp != null) {
                            // The new auth token must be stored before message 1, because the
                            // IM-token and profile requests read it from the login info.
                            getLoginUserInfo().setAuthToken(resp.getAuthToken());
                            //推送名
                            getLoginUserInfo().setPushName(resp.getPushName());
                            //推送组名
                            getLoginUserInfo().setPushGroupName(resp.getPushGroupName());
                            getLoginUserInfo().setvId(resp.getvId());
                            getLoginUserInfo().setvName(resp.getvName());
                            // The user id is overwritten only when the server returns a positive
                            // one; otherwise the existing value is kept.
                            if(resp.getUserId()>0){
                                getLoginUserInfo().setUserId(resp.getUserId());
                            }
                            // The VIP request is sent before message 1 and its result is handled
                            // on its own in case 224; the chain does not wait for it.
                            authUser(resp.getUserId(),resp.getAuthToken());
                            handler.sendEmptyMessage(1);
                        }
                    }
                }, IF2_1UserRegisterResponse.class);

                break;

            case 208:/**获取登陆用户信息详情*/

                processHttpMsg(msg, new HttpProcesser.OnError() {

                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        LoadingUtil.close();
                        ToastUtil.showShotToast(RegisterActivity2.this, "获取登陆用户信息详情失败，失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_8GetUserInfoResponse>() {

                    @Override
                    public void onSuccess(IF2_8GetUserInfoResponse resp) {
                        // Copies every profile field into the login info before jumpHomePage,
                        // which reads the user id, name and head picture from it.
                        if (resp != null) {
                            getLoginUserInfo().setUserId(resp.getUserId());                    //用户ID
                            getLoginUserInfo().setvId(resp.getvId());                    //小区ID
                            getLoginUserInfo().setvName(resp.getvName());                    //小区名称
                            getLoginUserInfo().setvCode(resp.getvCode());                    //小区编码
                            getLoginUserInfo().setuCode(resp.getuCode());                    //用户编码
                            getLoginUserInfo().setUserName(resp.getuName());                    //用户别名
                            getLoginUserInfo().setAccount(resp.getAccount());                    //用户账号
                            getLoginUserInfo().setTelenetNum(resp.getTelenetNum());                    //电话号码
                            getLoginUserInfo().setUserStatus(resp.getUserStatus());                    //用户状态
                            getLoginUserInfo().setuSex(resp.getuSex());                    //用户性别
                            getLoginUserInfo().setHeadPic(resp.getHeadPic());                    //用户头像
                            getLoginUserInfo().setVzLevel(resp.getVzLevel());
                            getLoginUserInfo().setLhInfo(resp.getLhInfo());
                            getLoginUserInfo().setFhInfo(resp.getFhInfo());
                            getLoginUserInfo().setBirthProvince(resp.getBirthProvince());                    //出生省
                            getLoginUserInfo().setProvinceName(resp.getProvinceName());                    //省份
                            getLoginUserInfo().setBirthCity(resp.getBirthCity());                    //出生市
                            getLoginUserInfo().setCityName(resp.getCityName());                    //城市
                            getLoginUserInfo().setBirthPlace(resp.getBirthPlace());                    //出生地
                            getLoginUserInfo().setUniversity(resp.getUniversity());                    //毕业大学
                            getLoginUserInfo().setIndustryCode(resp.getIndustryCode());                    //职业编码
                            getLoginUserInfo().setIndustryName(resp.getIndustryName());                    //职业名称
                            getLoginUserInfo().setWorkInfo(resp.getWorkInfo());                    //工作经验
                            getLoginUserInfo().setMarryFlag(resp.getMarryFlag());                    //婚否
                            getLoginUserInfo().setChildFlag(resp.getChildFlag());                    //子否
                            getLoginUserInfo().setChildInfo(resp.getChildInfo());                    //子女情况
                            getLoginUserInfo().setUserMood(resp.getUserMood());                    //用户心情
                            getLoginUserInfo().setDesc(resp.getDesc());                    //用户签名
                            getLoginUserInfo().setRegTime(resp.getRegTime());                    //注册时间
                            getLoginUserInfo().setJoinTime(resp.getJoinTime());                    //加入小区时间
                            getLoginUserInfo().setAuthTime(resp.getAuthTime());                    //VIP认证时间
                            getLoginUserInfo().setUserKeys(resp.getUserKeys());                    //可用键值

                            jumpHomePage();
                        }
                    }
                }, IF2_8GetUserInfoResponse.class);

                break;


            case 225:
                /**获取融云IMToken*/

                processHttpMsg(msg, new HttpProcesser.OnError() {

                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        LoadingUtil.close();
                        ToastUtil.showLongToast(RegisterActivity2.this, "服务端获取融云IMToken串失败,失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_25GetUserRongTokenResponse>() {

                    @Override
                    public void onSuccess(IF2_25GetUserRongTokenResponse resp) {
                        // An empty token stops the chain with a toast; only a non-empty token
                        // connects to the IM service and moves on to message 2.
                        if (resp != null && CommonUtil.isNotEmpty(resp.getImToken())) {
                            RongUtil.initConnect(curActivity, resp.getImToken());
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtil.showLongToast(RegisterActivity2.this, "服务端获取融云IMToken串为空");
                            LoadingUtil.close();
                        }
                    }
                }, IF2_25GetUserRongTokenResponse.class);

                break;


            // A failed VIP request is ignored; a successful one records the current time,
            // formatted for display, as the auth time.
            case 224:/**VIP认证处理*/

                processHttpMsg(msg, new HttpProcesser.OnError() {

                    @Override
                    public void onError(String resultCode, String resultMsg) {
                    }
                }, new HttpProcesser.OnSuccess<IF2_24OwnerApplyVipResponse>() {

                    @Override
                    public void onSuccess(IF2_24OwnerApplyVipResponse resp) {
                        if (resp != null) {
                            getLoginUserInfo().setAuthTime(CommonUtil.formatDateToDisplay(new Date()));
                        }
                    }
                }, IF2_24OwnerApplyVipResponse.class);

                break;


            // Message 1 sends the IM-token request with the id and token stored in case 201;
            // without login info the chain stops and the dialog closes.
            case 1:/**发起获取imtoken串请求*/
                if (getLoginUserInfo() != null) {
                    IF2_25GetUserRongTokenRequest requestData = new IF2_25GetUserRongTokenRequest();
                    requestData.setUserId(getLoginUserInfo().getUserId());
                    requestData.setAuthToken(getLoginUserInfo().getAuthToken());
                    IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
                } else {
                    ToastUtil.showShotToast(this, "未获取到用户信息");
                    LoadingUtil.close();
                }
                break;

            // Message 2 sends the full-profile request with the same id and token; its response is
            // handled in case 208.
            case 2:/**获取登陆用户信息*/
                if (getLoginUserInfo() != null) {
                    IF2_8GetUserInfoRequest requestData = new IF2_8GetUserInfoRequest();

                    requestData.setUserId(getLoginUserInfo().getUserId());
                    requestData.setAuthToken(getLoginUserInfo().getAuthToken());
                    IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
                } else {
                    ToastUtil.showShotToast(this, "未获取到用户信息");
                    LoadingUtil.close();
                }
                break;

            default:
                break;
        }
        // Always returns false, for every message.
        return false;
    }

    /**
     * 认证当前用户
     */
    public void authUser(int userId,String authToken) {
        // The request is sent only when both coordinates are strictly greater than 0; the default
        // 0, left when no community was picked, skips it.
        if(curLatigute>0 && curLongigute>0){//如果坐标不空，则认证服务
            final IF2_24OwnerApplyVipRequest requestData = new IF2_24OwnerApplyVipRequest();
            requestData.setUserId(userId);
            requestData.setAuthToken(authToken);
            requestData.setLbsx(curLatigute);
            requestData.setLbsy(curLongigute);
            IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
        }
    }

    /**
     * 跳转首页
     */
    public void jumpHomePage() {
        //注册融云用户信息
        RongUtil.registerRongUser(getLoginUserInfo().getUserId() + "",
                getLoginUserInfo().getUserName(), getLoginUserInfo().getHeadPic());
        // The dialog is closed and the home screen started before the used flag is set and the
        // login-flow pages are closed.
        LoadingUtil.close();
        ActivityUtil.startActivity(curActivity, HomeActivity2.class, null,0);
        ShareUtil.Common.setHaveUse(curActivity);
        //关闭相关页面
        LoginActivity.dismiss(LoginActivity.class);
        // Closes the first register page and then this one, so the back key from home doesn't
        // return into the sign-up flow.
        RegisterActivity.dismiss(RegisterActivity.class);
        dismiss(RegisterActivity2.class);
    }

}
