/*
 * Screen for composing a help post in a channel: a title, phone number, address and description,
 * plus either up to nine pictures or one video. initView binds the views, wires the listeners,
 * reads the channel extras and records an app-use event. onClick launches the pickers, camera and
 * preview screens with request codes, and onActivityResult merges what they return into
 * photoPicItemList or videoItem and then recomputes which add icons are visible. saveCast packs
 * everything into a SaveCastInfo: posts with media go to SaveCastQueue and the screen closes on
 * message 100, while text-only posts are sent directly and finish on a successful response in
 * handleMessageUI.
 */
package com.torratra.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratra.Constant;
import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.activity.PhotoPicChooseActivity;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.login.LoginActivity;
import com.torratra.adapter.PicChoosedAdapter;
import com.torratra.bean.cast.SaveCastInfo;
import com.torratra.bean.photopic.PhotoPicBucket;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.bean.template.BmxxInfo;
import com.torratra.bean.user.UserInfo;
import com.torratra.bean.video.VideoItem;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_11PublishCastRequest;
import com.torratra.http.request.IF2_58RecordAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_11PublishCastResponse;
import com.torratra.queuetask.impl.SaveCastQueue;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.JsonUtil;
import com.torratra.util.PhotoPicHelper;
import com.torratra.util.TakePictureUtil;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;
import com.torratra.util.VideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every view registered in initEvent, so each new clickable view
 * needs both a registration there and a case in onClick.
 */
public class AddHelpCastActivity extends BaseActivity {

    private Context mContext;
    /**
     * This same list instance is handed to PicChoosedAdapter in initView and is never reassigned,
     * so any add must be followed by notifyDataSetChanged for the grid to show it. Its size drives
     * the picture limit, the icon visibility and the castPic slots filled by convertPics.
     */
    private List<PhotoPicItem> photoPicItemList = new ArrayList<>();

    private TextView tv_channelName;
    private TextView tv_channelMode;

    private EditText et_helpTitle;
    private EditText et_helpTel;
    private EditText et_helpAddress;
    private EditText et_helpDesc;
    private ImageView iv_selectPic;
    private ImageView iv_shotPic;
    private ImageView iv_chooseVod;
    private ImageView iv_shotVod;
    private GridView gv_castPic;
    private RelativeLayout layout_video;
    private ImageView iv_castVideoImg;
    private ImageView img_delete;
    private Button bt_addCast;

    private PicChoosedAdapter gridCastAddPicAdapter;

    /**
     * Caps the picture count, and matches the nine castPic slots in convertPics. The visibility
     * checks in onActivityResult compare against the literal 9, so the two numbers have to move
     * together.
     */
    private Integer MAX_PICNUM = 9;//最多选择的图片数量

    private String channelName;
    /**
     * Read from the launching intent in initData and copied into the saved post in saveCast.
     */
    private Integer channelId;
    private Integer aclMode;
    /**
     * Non-null means a video is attached: saveCast then takes the queued upload path, and the
     * video thumbnail layout is meant to be shown.
     */
    private VideoItem videoItem;

    //图片相关变量
    private final int CHOOSE_PHOTOPIC = 1;
    /**
     * No case in onActivityResult matches this code, so a return from picture preview falls
     * through to default and only re-runs checkSubmitEnable.
     */
    private final int PREVIEW_PHOTOPIC = 2;

    //选择视频
    private final int CHOOSE_VIDEO = 3;
    //拍摄视频
    private final int SHOT_VIDEO = 10;
    /**
     * Each request code must stay distinct from the others and from the camera codes 123 to 125
     * that onActivityResult handles in its default branch.
     */
    private final int PREVIEW_VIDEO = 11;

    /**
     * Set just before the camera is launched and read back when it returns, so the captured file
     * can be located; onSaveInstanceState keeps it if the activity is recreated meanwhile.
     */
    private String cameraPicPath;


    /**
     * Dispatches clicks by view id; most cases only open another screen, and the real state
     * changes happen when that screen returns to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video:  //预览视频
                // Preview is only possible with an attached video. It is launched with addFlag 1,
                // and the PREVIEW_VIDEO branch clears the video when addFlag 1 comes back.
                if(this.videoItem != null){
                    Bundle bundel = new Bundle();
                    bundel.putString("videoPath", videoItem.getPath());
                    bundel.putInt("addFlag",1);
                    ActivityUtil.startActivityForResult(this, PreViewVideoActivity.class, PREVIEW_VIDEO, bundel);
                }
                break;
            // Drops the video and restores all four add icons. photoPicItemList itself is left as
            // it is, so any pictures still count toward the limit even though the grid is hidden.
            case R.id.img_delete:  //删除事件
                gv_castPic.setVisibility(View.GONE);
                layout_video.setVisibility(View.GONE);

                iv_selectPic.setVisibility(View.VISIBLE);
                iv_shotPic.setVisibility(View.VISIBLE);
                iv_chooseVod.setVisibility(View.VISIBLE);
                iv_shotVod.setVisibility(View.VISIBLE );

                videoItem = null;
                break;
            case R.id.iv_selectPic:
                // The chooser is only opened while there is room, and it is told how many more it
                // may pick: with 4 pictures already chosen, setMaxChooseNum receives 9 - 4 = 5.
                if (photoPicItemList.size() < MAX_PICNUM) {
                    PhotoPicHelper photoPicHelper = PhotoPicHelper.getHelper();
                    // The helper is given the context before the device image list is read from it
                    // to fill the bucket.
                    photoPicHelper.init(mContext);

                    PhotoPicBucket photoPicBucket = new PhotoPicBucket();
                    photoPicBucket.setBucketName("所有图片");
                    photoPicBucket.setMaxChooseNum(MAX_PICNUM - photoPicItemList.size());
                    photoPicBucket.getPhotoPicItems().addAll(photoPicHelper.getImagesList(false));

                    Bundle bundel = new Bundle();
                    bundel.putSerializable("photoPicBucket", photoPicBucket);
                    ActivityUtil.startActivityForResult(this, PhotoPicChooseActivity.class, CHOOSE_PHOTOPIC, bundel);
                }
                break;
            case R.id.iv_shotPic:
                if(photoPicItemList.size()<MAX_PICNUM){
                    // The file name comes from the current date formatted by CommonUtil under the
                    // camera folder on the SD path. It is stored in the field so the same path is
                    // used when the camera returns.
                    cameraPicPath = SanlimiApplication.getInstance().SD_PATH+ Constant.IMG_CAMERA_IMGSHOT_PATH+"/"+ CommonUtil.formatDate(new Date()) +".jpg";
                    TakePictureUtil.takeFullPicture(this,cameraPicPath);
                }

                break;
            case R.id.iv_chooseVod:
                // Neither video screen gets extras; their results are handled in the CHOOSE_VIDEO
                // and SHOT_VIDEO branches.
                ActivityUtil.startActivityForResult(this, ChooseVideoActivity.class, CHOOSE_VIDEO, null, 0);
                break;
            case R.id.iv_shotVod:
                ActivityUtil.startActivityForResult(this, ShotVideoActivity.class, SHOT_VIDEO, null, 0);
                break;
            case R.id.bt_addCast:
                saveCast();
                break;
        }
    }

    /**
     * Each branch updates photoPicItemList or videoItem, then sets the visibility of the grid, the
     * video layout and the four add icons to match, and ends by calling checkSubmitEnable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_PHOTOPIC:  //选择图片返回
                // Only a result code of 0 is processed here; any other result leaves the list and
                // the icons untouched.
                if (resultCode == 0) {
                    if (data != null && data.getSerializableExtra("photoPicBucket") != null) {
                        PhotoPicBucket photoPicBucket = (PhotoPicBucket) data.getSerializableExtra("photoPicBucket");

                        if (!CollectionUtil.isEmpty(photoPicBucket.getPhotoPicItems())) {
                            // Returned items are appended to the pictures already chosen, not put
                            // in their place.
                            photoPicItemList.addAll(photoPicBucket.getPhotoPicItems());
                            gridCastAddPicAdapter.notifyDataSetChanged();
                        }

                        // With pictures present, the video icons are hidden and the picture icons
                        // stay visible until the cap: 3 pictures shows the grid with both picture
                        // icons, while 9 hides them too.
                        if (photoPicItemList.size() > 0) {
                            //显示出图片容器控件
                            gv_castPic.setVisibility(View.VISIBLE);
                            layout_video.setVisibility(View.GONE);
                            //隐藏视频展示
                            iv_chooseVod.setVisibility(View.GONE);
                            iv_shotVod.setVisibility(View.GONE);


                            //0<size<9，显示上图标
                            if (photoPicItemList.size() >= 9) {
                                //隐藏上图标
                                iv_selectPic.setVisibility(View.GONE);
                                iv_shotPic.setVisibility(View.GONE);

                            } else {
                                iv_selectPic.setVisibility(View.VISIBLE);
                                iv_shotPic.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty list puts the screen back in its starting state, with all
                            // four add icons offered.
                            iv_selectPic.setVisibility(View.VISIBLE);
                            iv_shotPic.setVisibility(View.VISIBLE);
                            iv_chooseVod.setVisibility(View.VISIBLE);
                            iv_shotVod.setVisibility(View.VISIBLE);

                        }
                    }
                    checkSubmitEnable();
                }
                break;
            case CHOOSE_VIDEO:  //选择视频返回
                // A chosen video replaces the picture grid on screen; an empty returned path falls
                // back to showing every add icon.
                if (resultCode == 0 && data != null && data.getExtras() != null) {
                    String videoPath = data.getExtras().getString("videoPath");
                    if (CommonUtil.isNotEmpty(videoPath)) {
                        videoItem = new VideoItem();
                        videoItem.setPath(videoPath);

                        //隐藏图片容器
                        gv_castPic.setVisibility(View.GONE);
                        layout_video.setVisibility(View.VISIBLE);

                        // The thumbnail is stored on the VideoItem, so the same bitmap is shown in
                        // iv_castVideoImg on the next line.
                        videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(videoItem.getPath(), 240, 240, 1));

                        //显示视频缩略图
                        iv_castVideoImg.setImageBitmap(videoItem.getBitmap());

                        //隐藏添加图标
                        iv_selectPic.setVisibility(View.GONE);
                        iv_shotPic.setVisibility(View.GONE);
                        iv_chooseVod.setVisibility(View.GONE);
                        iv_shotVod.setVisibility(View.GONE);
                    } else {
                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE);
                    }
                }
                // This runs whatever the result code was: if the attached video's file is no
                // longer on disk, the attachment is dropped and the screen returns to its starting
                // state.
                if (videoItem != null && CommonUtil.isNotEmpty(videoItem.getPath())) {
                    File file = new File(videoItem.getPath());
                    if (!file.exists()) {
                        gv_castPic.setVisibility(View.GONE);
                        layout_video.setVisibility(View.GONE);

                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE);

                        videoItem = null;
                    }
                }
                checkSubmitEnable();
                break;
            case SHOT_VIDEO:  //调用摄像机拍摄短视频
                if (resultCode == 0 && data != null && data.getExtras() != null) {
                    String videoPath = data.getExtras().getString("videoPath");
                    // Bundle.getInt returns 0 for a missing key, so addFlag is never null here,
                    // and only a returned flag of 2 with a non-empty path attaches the shot video.
                    Integer addFlag = data.getExtras().getInt("addFlag");
                    if (addFlag != null && addFlag == 2 && CommonUtil.isNotEmpty(videoPath)) {
                        videoItem = new VideoItem();
                        videoItem.setPath(videoPath);

                        //删除图片容器
                        gv_castPic.setVisibility(View.GONE);
                        //显示短视频容器
                        layout_video.setVisibility(View.VISIBLE);

                        videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(videoItem.getPath(), 240, 240, 1));

                        //显示视频缩略图
                        iv_castVideoImg.setImageBitmap(videoItem.getBitmap());
                        //隐藏添加图标
                        iv_selectPic.setVisibility(View.GONE);
                        iv_shotPic.setVisibility(View.GONE);
                        iv_chooseVod.setVisibility(View.GONE);
                        iv_shotVod.setVisibility(View.GONE);
                    } else {
                        // Any other outcome hides the video layout and offers all four add icons
                        // again. videoItem is kept as it was, and the file check below still
                        // applies to it.
                        layout_video.setVisibility(View.GONE);
                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE );
                    }

                }
                // Same on-disk existence check as in CHOOSE_VIDEO, so a vanished file never stays
                // attached after the shot screen returns.
                if(videoItem!=null && CommonUtil.isNotEmpty(videoItem.getPath())) {
                    File file = new File(videoItem.getPath());
                    if (!file.exists()) {
                        gv_castPic.setVisibility(View.GONE);
                        layout_video.setVisibility(View.GONE);

                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE);

                        videoItem = null;
                    }
                }
                checkSubmitEnable();
                break;
            case PREVIEW_VIDEO:  //预览视频
                if (resultCode == 0 && data != null && data.getExtras() != null) {
                    String videoPath = data.getExtras().getString("videoPath");
                    // addFlag 1 coming back from preview clears the video. Any other flag reloads
                    // the video from the returned path, or, when that path is empty, hides the
                    // layout and shows the icons.
                    Integer addFlag = data.getExtras().getInt("addFlag");
                    if (addFlag != null && addFlag == 1) {
                        //隐藏图片容器
                        gv_castPic.setVisibility(View.GONE);
                        layout_video.setVisibility(View.GONE);
                        //显示图标
                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE );

                        videoItem = null;
                    } else {
                        if (CommonUtil.isNotEmpty(videoPath)) {
                            videoItem = new VideoItem();
                            videoItem.setPath(videoPath);
                            //显示视频容器图标
                            //删除图片容器
                            gv_castPic.setVisibility(View.GONE);
                            layout_video.setVisibility(View.VISIBLE);
                            videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(videoItem.getPath(), 240, 240, 1));
                            iv_castVideoImg.setImageBitmap(videoItem.getBitmap());
                            //隐藏添加图标
                            iv_selectPic.setVisibility(View.GONE);
                            iv_shotPic.setVisibility(View.GONE);
                            iv_chooseVod.setVisibility(View.GONE);
                            iv_shotVod.setVisibility(View.GONE);
                        } else {
                            layout_video.setVisibility(View.GONE);
                            iv_selectPic.setVisibility(View.VISIBLE);
                            iv_shotPic.setVisibility(View.VISIBLE);
                            iv_chooseVod.setVisibility(View.VISIBLE);
                            iv_shotVod.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Final existence check so a previewed video that was removed from disk is also
                // detached.
                if(videoItem!=null && CommonUtil.isNotEmpty(videoItem.getPath())) {
                    File file = new File(videoItem.getPath());
                    if (!file.exists()) {
                        gv_castPic.setVisibility(View.GONE);
                        layout_video.setVisibility(View.GONE);

                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE);
                        videoItem = null;
                    }
                }
                checkSubmitEnable();
                break;
            default:
                //拍照返回
                if(requestCode==123||requestCode==124||requestCode==125){
                    String imgPath = TakePictureUtil.getFullPicture(cameraPicPath);
                    if(imgPath!=null&&imgPath.length()>0){

                        if(new File(cameraPicPath).exists()){
                            gv_castPic.setVisibility(View.VISIBLE);
                            layout_video.setVisibility(View.GONE);

                            //添加拍摄图片
                            PhotoPicItem photoPicItem = new PhotoPicItem();
                            // Camera shots have no entry in the media store, so imageId and
                            // bucketId are set to "0" and the bucket name to the same label the
                            // chooser uses.
                            photoPicItem.setImageId("0");
                            photoPicItem.setBucketId("0");
                            photoPicItem.setBucketName("所有图片");
                            photoPicItem.setImagePath(imgPath);
                            photoPicItem.setSelected(false);
                            photoPicItemList.add(photoPicItem);

                            gridCastAddPicAdapter.notifyDataSetChanged();
                        }
                    }

                    // Same visibility rules as the CHOOSE_PHOTOPIC branch: for example, an eighth
                    // picture keeps the picture icons, while a ninth hides them.
                    if (photoPicItemList.size() > 0) {
                        layout_video.setVisibility(View.GONE);
                        //隐藏视频展示
                        iv_chooseVod.setVisibility(View.GONE);
                        iv_shotVod.setVisibility(View.GONE);

                        //0<size<9，显示上图标
                        if (photoPicItemList.size() >= 9) {
                            //隐藏上图标
                            iv_selectPic.setVisibility(View.GONE);
                            iv_shotPic.setVisibility(View.GONE);
                        } else {
                            iv_selectPic.setVisibility(View.VISIBLE);
                            iv_shotPic.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_selectPic.setVisibility(View.VISIBLE);
                        iv_shotPic.setVisibility(View.VISIBLE);
                        iv_chooseVod.setVisibility(View.VISIBLE);
                        iv_shotVod.setVisibility(View.VISIBLE);
                    }
                }

                // Runs for every request code not matched above, including PREVIEW_PHOTOPIC, even
                // when nothing changed.
                checkSubmitEnable();

                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path across recreation, since the camera screen may be in
        // front while this activity is destroyed.
        outState.putString("cameraPicPath", cameraPicPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path already set on this instance is kept; the saved value only fills a null field.
        if (cameraPicPath == null) {
            cameraPicPath = savedInstanceState.getString("cameraPicPath");
        }
    }

    /**
     * The layout is set and every view is bound before initEvent attaches listeners to them, and
     * initData runs last because it writes into tv_channelName and tv_channelMode.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_addhelpcast);

        mContext = this;

        tv_channelName = (TextView)$(R.id.tv_channelName);
        tv_channelMode = (TextView)$(R.id.tv_channelMode);

        et_helpTitle = (EditText)$(R.id.et_helpTitle);
        et_helpTel = (EditText)$(R.id.et_helpTel);
        et_helpAddress = (EditText)$(R.id.et_helpAddress);
        et_helpDesc = (EditText)$(R.id.et_helpDesc);

        iv_selectPic = (ImageView)$(R.id.iv_selectPic);
        iv_shotPic = (ImageView)$(R.id.iv_shotPic);
        iv_chooseVod = (ImageView)$(R.id.iv_chooseVod);
        iv_shotVod  =   (ImageView)$(R.id.iv_shotVod);

        gv_castPic = (GridView)$(R.id.gv_castPic);
        layout_video = (RelativeLayout)$(R.id.layout_video);
        iv_castVideoImg = (ImageView)$(R.id.iv_castVideoImg);
        bt_addCast = (Button)$(R.id.bt_addCast);
        img_delete = (ImageView)$(R.id.img_delete);



        // The adapter shares photoPicItemList, so later mutations of the list are what the grid
        // renders.
        gridCastAddPicAdapter = new PicChoosedAdapter(this, photoPicItemList);
        gridCastAddPicAdapter.setReleaseBitMapListener(getReleaseBitMapListener());
        gv_castPic.setAdapter(gridCastAddPicAdapter);

        initEvent();
        initProcess();
        initData();
    }

    private void initEvent() {

        bt_addCast.setOnClickListener(this);
        iv_selectPic.setOnClickListener(this); //选择图片
        iv_shotPic.setOnClickListener(this);  //拍摄
        iv_chooseVod.setOnClickListener(this);  //选择视频
        iv_shotVod.setOnClickListener(this);  //拍摄视频

        layout_video.setOnClickListener(this);
        img_delete.setOnClickListener(this);

        // Builds the preview from every current image path in list order, so the clicked grid
        // position indexes directly into pictures. For example, tapping the third cell opens
        // preview at index 2.
        gv_castPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoPicPreview photoPicPreview = new PhotoPicPreview();
                photoPicPreview.setCurIndex(position);

                List<String> pictures = new ArrayList<>();
                if (!CollectionUtil.isEmpty(photoPicItemList)) {
                    for (PhotoPicItem photoPicItem : photoPicItemList) {
                        pictures.add(photoPicItem.getImagePath());
                    }
                }
                photoPicPreview.setPictures(pictures);

                Bundle bundle = new Bundle();
                bundle.putSerializable("photoPicPreview", photoPicPreview);
                ActivityUtil.startActivityForResult(AddHelpCastActivity.this, PhotoPicPreviewActivity.class, PREVIEW_PHOTOPIC, bundle);
            }
        });

        // Only the title and description are watched, because those two fields alone decide
        // whether the submit button is enabled; phone and address are optional.
        et_helpTitle.addTextChangedListener(new CommonTextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count
            ) {
                checkSubmitEnable();
            }
        });

        et_helpDesc.addTextChangedListener(new CommonTextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSubmitEnable();
            }
        });
    }

    private void initData() {
        // Bundle.getInt gives 0 for a missing key, so channelId and aclMode are never null here,
        // though the bundle itself is assumed to exist.
        Bundle bundle = getIntent().getExtras();
        channelId = bundle.getInt("channelId");
        channelName = bundle.getString("channelName");
        aclMode = bundle.getInt("aclMode");

        tv_channelName.setText(channelName);
        // aclMode 1 shows city-visible and 2 shows community-visible. Zero, negative, missing and
        // any other value all show the nationwide label.
        if(aclMode!=null&&aclMode>0) {
            switch (aclMode) {
                case 0:
                    tv_channelMode.setText("全国可见");
                    break;
                case 1:
                    tv_channelMode.setText("同城可见");
                    break;
                case 2:
                    tv_channelMode.setText("本小区可见");
                    break;
                default:
                    tv_channelMode.setText("全国可见");
                    break;
            }
        }else{
            tv_channelMode.setText("全国可见");
        }

        // Runs after the channel labels are set; its only work is the app-use request.
        loadData();
    }

    /**
     * Enables submit only when the trimmed title and description are both non-empty: a title of
     * only spaces trims to "" and keeps the button disabled. Pictures and video play no part in
     * this check.
     */
    private void checkSubmitEnable(){
        String helpTitle =  this.et_helpTitle.getText().toString().trim();
        String helpDesc = this.et_helpDesc.getText().toString().trim();


        if(CommonUtil.isNotEmpty(helpTitle)&&CommonUtil.isNotEmpty(helpDesc)){
            this.bt_addCast.setEnabled(true);
        }else {
            this.bt_addCast.setEnabled(false);
        }
    }

    private void loadData() {
        // With no logged-in user, nothing is sent and checkLogin has already opened the login
        // screen.
        recordAppUse();
    }

    /**
     * 发送网络请求，记录应用使用
     */
    private void recordAppUse() {
        UserInfo userInfo = checkLogin();
        if (userInfo == null) {
            return;
        }
        IF2_58RecordAppUsedRequest recordAppUsedRequest = new IF2_58RecordAppUsedRequest();
        // The numeric version code is turned into a string by concatenation with an empty string.
        recordAppUsedRequest.setVersionCode("" + VersionUtil.getAppVersionCode(curActivity));
        recordAppUsedRequest.setFunctionCode("10001");
        recordAppUsedRequest.setUserId(userInfo.getUserId());
        recordAppUsedRequest.setAuthToken(userInfo.getAuthToken());
        // The response goes to handler; handleMessageUI has no case for it unless it arrives with
        // code 100 or 211.
        IF2Client.send(this, recordAppUsedRequest, new HttpHelp.HttpResponseListenerSupport(handler));
    }

    /**
     * Returns the current user, or null after starting LoginActivity with jumpType 1; every caller
     * must stop on null.
     */
    private UserInfo checkLogin() {
        UserInfo userInfo = getLoginUserInfo();
        if (userInfo == null) {
            ActivityUtil.startActivity(this, LoginActivity.class, "jumpType", 1);
        }
        return userInfo;
    }

    private void saveCast() {

        // The progress dialog is shown first, so each exit path must close it: here on login
        // failure, on message 100, or on the publish response.
        showProcess();

        UserInfo loginUser = checkLogin();
        if (loginUser == null) {
            colseProcess();
            return;
        }

        SaveCastInfo saveCastInfo = new SaveCastInfo();
        saveCastInfo.setUserId(loginUser.getUserId());
        saveCastInfo.setUserName(loginUser.getUserName());
        saveCastInfo.setuSex(loginUser.getuSex());
        saveCastInfo.setHeadPic(loginUser.getHeadPic());
        saveCastInfo.setAuthToken(loginUser.getAuthToken());

        BmxxInfo bmxxInfo = new BmxxInfo();
        // The address is stored in descInfo and the description in contentInfo, and the whole
        // BmxxInfo is sent as JSON in castContent.
        bmxxInfo.setTitleInfo(this.et_helpTitle.getText().toString().trim());
        bmxxInfo.setTelenetNum(this.et_helpTel.getText().toString().trim());
        bmxxInfo.setContentInfo(this.et_helpDesc.getText().toString().trim());
        bmxxInfo.setDescInfo(this.et_helpAddress.getText().toString().trim());

        saveCastInfo.setCastContent(JsonUtil.entity2Json(bmxxInfo));
        saveCastInfo.setChannelId(this.channelId);
        saveCastInfo.setChannelName(this.channelName);
        // Every post from this screen has cast type 5. After this, a video or a non-empty picture
        // list sends the post to SaveCastQueue and posts message 100 after 500 ms, which closes
        // the screen. The two picture branches do identical work and differ only in whether
        // castContent is empty.
        saveCastInfo.setCastType(5);
        //有视频的情况
        if (videoItem != null) {
            //转换视频文件
            saveCastInfo.setVedioUrl(videoItem.getPath());
            //放入异步
            SaveCastQueue.getInstance().add(saveCastInfo);
            //异步上传
            handler.sendEmptyMessageDelayed(100, 500);
        }
        //无视频情况，有图的话，上传图片
        else if (photoPicItemList.size() > 0 && CommonUtil.isEmpty(saveCastInfo.getCastContent())) {
            //转换图片文件
            convertPics(saveCastInfo);
            //放入异步
            SaveCastQueue.getInstance().add(saveCastInfo);
            //异步上传
            handler.sendEmptyMessageDelayed(100, 500);
        }
        //无视频情况，有图的话，上传图片
        else if (photoPicItemList.size() > 0 && CommonUtil.isNotEmpty(saveCastInfo.getCastContent())) {
            //转换图片文件
            convertPics(saveCastInfo);
            //放入异步
            SaveCastQueue.getInstance().add(saveCastInfo);
            //异步上传
            handler.sendEmptyMessageDelayed(100, 500);
        }
        //啥多没有，直接上传
        else {
            // Reached only with no video and no pictures: the request is sent at once through the
            // application context, and the reply is handled under code 211 in handleMessageUI.
            IF2_11PublishCastRequest publishCastRequest = convertCommonInfo(saveCastInfo);
            IF2Client.send(SanlimiApplication.getInstance(), publishCastRequest, new HttpHelp.HttpResponseListenerSupport(handler));
        }
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case 100://保存动态进入异步队列（再通知回来信息）
                //关闭进度
                colseProcess();
                //关闭当前界面
                finish();
                break;
            case 211:
                CommonResponse commonResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        colseProcess();
                        ToastUtil.showShotToast(resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_11PublishCastResponse>() {
                    @Override
                    public void onSuccess(IF2_11PublishCastResponse resp) {
                        colseProcess();
                        finish();
                    }
                }, IF2_11PublishCastResponse.class);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Fills the numbered picture slots in list order starting at 1. For example, 3 pictures fill
     * castPic1 to castPic3 and leave 4 to 9 unset, and a tenth item would be skipped because no
     * branch matches index 10.
     */
    private void convertPics(SaveCastInfo saveCastInfo) {
        int index = 1;
        for (PhotoPicItem photoPicItem : photoPicItemList) {
            if (index == 1) {
                saveCastInfo.setCastPic1(photoPicItem.getImagePath());
            } else if (index == 2) {
                saveCastInfo.setCastPic2(photoPicItem.getImagePath());
            } else if (index == 3) {
                saveCastInfo.setCastPic3(photoPicItem.getImagePath());
            } else if (index == 4) {
                saveCastInfo.setCastPic4(photoPicItem.getImagePath());
            } else if (index == 5) {
                saveCastInfo.setCastPic5(photoPicItem.getImagePath());
            } else if (index == 6) {
                saveCastInfo.setCastPic6(photoPicItem.getImagePath());
            } else if (index == 7) {
                saveCastInfo.setCastPic7(photoPicItem.getImagePath());
            } else if (index == 8) {
                saveCastInfo.setCastPic8(photoPicItem.getImagePath());
            } else if (index == 9) {
                saveCastInfo.setCastPic9(photoPicItem.getImagePath());
            }
            index++;
        }
    }

    @Override
    public String getCommonTitle() {
        // Title shown on this screen's header.
        return "发表动态";
    }

    /**
     * 转换为发表动态请求
     *
     * @param t        要转换的字段参数
     * @return
     */
    private IF2_11PublishCastRequest convertCommonInfo(SaveCastInfo t) {
        // Copies the auth token, content, the nine picture slots, the type, the channel, the class
        // fields and the video picture into a publish request, field by field. Only the text-only
        // branch of saveCast uses it.
        IF2_11PublishCastRequest publishCastRequest = new IF2_11PublishCastRequest();
        publishCastRequest.setAuthToken(t.getAuthToken());
        publishCastRequest.setCastContent(t.getCastContent());
        publishCastRequest.setCastPic1(t.getCastPic1());
        publishCastRequest.setCastPic2(t.getCastPic2());
        publishCastRequest.setCastPic3(t.getCastPic3());
        publishCastRequest.setCastPic4(t.getCastPic4());
        publishCastRequest.setCastPic5(t.getCastPic5());
        publishCastRequest.setCastPic6(t.getCastPic6());
        publishCastRequest.setCastPic7(t.getCastPic7());
        publishCastRequest.setCastPic8(t.getCastPic8());
        publishCastRequest.setCastPic9(t.getCastPic9());
        publishCastRequest.setCastType(t.getCastType());
        publishCastRequest.setChannelId(t.getChannelId());
        publishCastRequest.setChannelName(t.getChannelName());
        publishCastRequest.setClassCode(t.getClassCode());
        publishCastRequest.setUserId(t.getUserId());
        publishCastRequest.setClassName(t.getClassName());
        publishCastRequest.setVedioPic(t.getVedioPic());
        publishCastRequest.getVedioUrl();
        return publishCastRequest;
    }
}
