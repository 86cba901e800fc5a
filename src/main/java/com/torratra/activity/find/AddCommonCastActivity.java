/*
 * Runs a screen for writing a post in one channel, made of text plus either up to nine pictures or
 * one video. initView binds the views, wires the listeners, reads the channel extras from the
 * launching intent and sends a usage record. The picture, camera and video buttons start other
 * screens for a result. onActivityResult merges what comes back into photoPicItemList or
 * videoItem, and it hides buttons so that pictures and a video never appear together.
 * checkSubmitEnable gates the publish button. saveCast either hands posts with media to
 * SaveCastQueue and closes through message 100, or sends a text-only post straight to the server
 * and closes on reply 211.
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
import com.torratra.bean.user.UserInfo;
import com.torratra.bean.video.VideoItem;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_11PublishCastRequest;
import com.torratra.http.request.IF2_41OrderUserChannelRequest;
import com.torratra.http.request.IF2_58RecordAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_11PublishCastResponse;
import com.torratra.queuetask.impl.SaveCastQueue;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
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
 * 
 * @name AddCommonCastActivity
 *	@description ：发表普通帖子页
 *
 */
public class AddCommonCastActivity extends BaseActivity {
	
	/**
	 * Set to this activity in initView and passed to PhotoPicHelper.init.
	 */
	private Context mContext;

	private TextView tv_channelName;//频道名称
	private TextView tv_channelMode;//频道可见范围：全国、同城、本小区
	
	private EditText et_castInfo;
	
	private ImageView iv_selectPic;//选择图片
	private ImageView iv_shotPic;//拍照
	private ImageView iv_chooseVod;//选择视频
	private ImageView iv_shotVod;//视频拍摄
	
	private GridView gv_castPic;
	
	private RelativeLayout layout_video;
	private ImageView iv_castVideoImg;
	private PicChoosedAdapter  gridCastAddPicAdapter;
	/**
	 * Pictures chosen or shot for the post, in display order. The grid adapter is built on this
	 * list, and saveCast maps it to the numbered picture slots.
	 */
	private List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
	/**
	 * Upper bound used by the picture and camera buttons and by the picker's remaining count. The
	 * visibility checks in onActivityResult compare against the literal 9 rather than this field.
	 */
	private Integer MAX_PICNUM = 9;
	/**
	 * Request codes for startActivityForResult. They must differ from 123, 124 and 125, which the
	 * default branch of onActivityResult treats as camera returns. PREVIEW_PHOTOPIC has no case of
	 * its own there.
	 */
	private final int CHOOSE_PHOTOPIC = 1; //帖子配图
	private final int PREVIEW_PHOTOPIC = 2;//预览帖子配图
	private final int CHOOSE_VIDEO = 3;//选择视频
	private final int SHOT_VIDEO = 10;//录制视频
	private final int PREVIEW_VIDEO = 11;
	private ImageView img_delete;//视频移除

	private Button bt_addCast;
	
	/**
	 * Channel fields read from the intent extras in initData and copied into every cast that
	 * saveCast builds.
	 */
	private Integer channelId;
	private String channelName;
	private Integer aclMode;
	
	/**
	 * When 0, saveCast also subscribes the user to the channel after a text-only post.
	 */
	private int subscibeFlag;
	
	/**
	 * Non-null while a video is attached. checkSubmitEnable and saveCast read it to choose between
	 * video and picture handling.
	 */
	private VideoItem videoItem;
	
	/**
	 * Kept in onSaveInstanceState, so the path of the photo being taken survives the activity
	 * being recreated while the camera is open.
	 */
	private String cameraPicPath; //相机拍摄的图片存储路径
	
	@Override
	public String getCommonTitle() {
		return "发表动态";
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 100:
			colseProcess();
			finish();
			break;
		//发表帖子的返回结果
		case 211:
			// Both callbacks close the progress dialog, but only success calls finish, so after an
			// error the typed text and attachments stay on screen for another try.
			CommonResponse commonResponse1 = genralHttpCommonResponse(msg);
			HttpProcesser.process(commonResponse1,
					new HttpProcesser.OnError() {
						@Override
						public void onError(String resultCode, String resultMsg) {
							colseProcess();
							ToastUtil.showShotToast(resultMsg);
						}
					},
					new HttpProcesser.OnSuccess<IF2_11PublishCastResponse>() {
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_selectPic: //帖子配图
			// The picker only opens while there is room left. Its bucket is told how many more it
			// may choose: with 4 pictures already added, setMaxChooseNum gets 9 - 4 = 5.
			if(photoPicItemList.size() < MAX_PICNUM) {
				PhotoPicHelper photoPicHelper = PhotoPicHelper.getHelper();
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
		case R.id.iv_shotPic: //拍照上传图片
			if(photoPicItemList.size() < MAX_PICNUM) {
				// The file name comes from the formatted current date under the app's camera
				// folder on the SD path. It is stored in the field so the camera return in
				// onActivityResult can read the same file.
				cameraPicPath =SanlimiApplication.getInstance().SD_PATH +Constant.IMG_CAMERA_IMGSHOT_PATH
						+"/"+ CommonUtil.formatDate(new Date())+".jpg";
				TakePictureUtil.takeFullPicture(this,cameraPicPath);
			}
			break;
		case R.id.iv_chooseVod: //选择视频，用户选择视频后，视频缩略图展示在此
			ActivityUtil.startActivityForResult(this, ChooseVideoActivity.class, CHOOSE_VIDEO,null,0);
			break;
		case R.id.iv_shotVod: //录制视频
			ActivityUtil.startActivityForResult(this, ShotVideoActivity.class, SHOT_VIDEO,null,0);
			break;
		case R.id.bt_addCast://发表帖子
			saveCast();
			break;
		// Tapping the video thumbnail opens the preview. That screen reports a removal with
		// addFlag 1, which the PREVIEW_VIDEO case checks.
		case R.id.layout_video://预览视频
			if(videoItem != null) {
				Bundle bundel = new Bundle();
				bundel.putString("videoPath", videoItem.getPath());
				bundel.putInt("addFlag", 1);//返回标志是1，该标志表示用户对选择的视频做了删除操作。
				ActivityUtil.startActivityForResult(this, PreViewVideoActivity.class, PREVIEW_VIDEO, bundel);
			}
			break;
		case R.id.img_delete://视频删除
			// Returns the screen to the no-media state: all four add buttons show again and the
			// video reference is dropped.
			gv_castPic.setVisibility(View.GONE);
			layout_video.setVisibility(View.GONE);
			iv_selectPic.setVisibility(View.VISIBLE);
			iv_shotPic.setVisibility(View.VISIBLE);
			iv_chooseVod.setVisibility(View.VISIBLE);
			iv_shotVod.setVisibility(View.VISIBLE);
			videoItem = null;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case CHOOSE_PHOTOPIC:
			//用来处理用户选择图片返回结果
			if(resultCode == 0) {
				if(intent != null && intent.getSerializableExtra("photoPicBucket") != null) {
					PhotoPicBucket photoPicBucket = (PhotoPicBucket)intent.getSerializableExtra("photoPicBucket");
					if(!CollectionUtil.isEmpty(photoPicBucket.getPhotoPicItems())) {
						// Picks are appended, so repeated trips to the picker add up; each trip
						// was limited to the remaining count when it was opened.
						photoPicItemList.addAll(photoPicBucket.getPhotoPicItems());
						gridCastAddPicAdapter.notifyDataSetChanged();
					}
					//处理图片展示和视频缩略图的展示
					if(photoPicItemList.size() > 0) {
						gv_castPic.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.GONE);
						iv_chooseVod.setVisibility(View.GONE);
						iv_shotVod.setVisibility(View.GONE);
						if(photoPicItemList.size() >= 9) {//拍照和选择图片不显示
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
				checkSubmitEnable();
			}
			break;
		case CHOOSE_VIDEO://选择视频返回
			if(resultCode == 0 && intent != null && intent.getExtras() != null) {
				String videoPath = intent.getExtras().getString("videoPath");
				// An empty or missing path from the chooser brings back all four buttons and
				// leaves any earlier video as it was.
				if(CommonUtil.isNotEmpty(videoPath)) {
					videoItem = new VideoItem();
					videoItem.setPath(videoPath);
					gv_castPic.setVisibility(View.GONE);
					layout_video.setVisibility(View.VISIBLE);
					// The thumbnail is decoded once at 240 by 240, stored on the VideoItem and
					// shown in the video layout.
					videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(videoItem.getPath(), 
							240, 240, 1));
					iv_castVideoImg.setImageBitmap(videoItem.getBitmap());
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
			// This runs whatever the result code was, so a video attached earlier is checked again
			// too. If its file is no longer on disk, the screen drops back to the no-media state.
			if(videoItem != null && CommonUtil.isNotEmpty(videoItem.getPath())) {
				File file = new File(videoItem.getPath());
				if(!file.exists()) {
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
		case SHOT_VIDEO://视频拍摄返回
			if(resultCode == 0 && intent != null && intent.getExtras() != null) {
				String videoPath = intent.getExtras().getString("videoPath");
				// getInt yields 0 when the key is absent, and the autoboxed value is never null.
				// So only an explicit 2 with a non-empty path attaches the recording.
				Integer addFlag = intent.getExtras().getInt("addFlag");
				if(addFlag != null && addFlag == 2 && CommonUtil.isNotEmpty(videoPath)){//addFlag为2且路径不为空时，说明用户拍摄后保存了
					videoItem = new VideoItem();
					videoItem.setPath(videoPath);
					gv_castPic.setVisibility(View.GONE);
					layout_video.setVisibility(View.VISIBLE);
					videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(videoItem.getPath(), 
							240, 240, 1));
					iv_castVideoImg.setImageBitmap(videoItem.getBitmap());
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
			if(videoItem != null && CommonUtil.isNotEmpty(videoItem.getPath())) {
				File file = new File(videoItem.getPath());
				if(!file.exists()) {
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
		case PREVIEW_VIDEO://视频预览返回
			if(resultCode == 0 && intent != null && intent.getExtras() != null) {
				String videoPath = intent.getExtras().getString("videoPath");
				Integer addFlag = intent.getExtras().getInt("addFlag");
				// addFlag 1 is the removal signal requested in onClick. Otherwise a non-empty
				// returned path rebuilds videoItem and its thumbnail from that path.
				if(addFlag != null && addFlag == 1) {
					gv_castPic.setVisibility(View.GONE);
					layout_video.setVisibility(View.GONE);
					iv_selectPic.setVisibility(View.VISIBLE);
					iv_shotPic.setVisibility(View.VISIBLE);
					iv_chooseVod.setVisibility(View.VISIBLE);
					iv_shotVod.setVisibility(View.VISIBLE);
					videoItem = null;
				} else if(CommonUtil.isNotEmpty(videoPath)){
					videoItem = new VideoItem();
					videoItem.setPath(videoPath);
					gv_castPic.setVisibility(View.GONE);
					layout_video.setVisibility(View.VISIBLE);
					videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(videoItem.getPath(), 
							240, 240, 1));
					iv_castVideoImg.setImageBitmap(videoItem.getBitmap());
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
			if(videoItem != null && CommonUtil.isNotEmpty(videoItem.getPath())) {
				File file = new File(videoItem.getPath());
				if(!file.exists()) {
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
			//相机拍照返回：直接读取相机存储拍照图片的路径，然后加载到 gridCastAddPicAdapter中
			if(requestCode == 123 
					|| requestCode == 124
					|| requestCode == 125){
				String imgPath = TakePictureUtil.getFullPicture(cameraPicPath);
				// A picture is added only when the helper returns a non-empty path and the file at
				// cameraPicPath exists. A cancelled shot therefore adds nothing, but the button
				// visibility is still recomputed below.
				if(imgPath!=null && imgPath.length() > 0 && new File(cameraPicPath).exists()){
					gv_castPic.setVisibility(View.VISIBLE);
					layout_video.setVisibility(View.GONE);
					PhotoPicItem item =new PhotoPicItem();
					// The item is built by hand with ids "0" and the same bucket name the picker
					// uses, so it sits in the list alongside picked images.
					item.setImageId("0");
					item.setBucketId("0");
					item.setBucketName("所有图片");
					item.setImagePath(imgPath);
					item.setSelected(false);
					photoPicItemList.add(item);
					gridCastAddPicAdapter.notifyDataSetChanged();
				}
				if(photoPicItemList.size() > 0) {
					layout_video.setVisibility(View.GONE);
					iv_chooseVod.setVisibility(View.GONE);
					iv_shotVod.setVisibility(View.GONE);
					if(photoPicItemList.size() >= 9) {//拍照和选择图片不显示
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
			// Every other request code, including the picture preview, only re-evaluates the
			// publish button here.
			checkSubmitEnable();
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPicPath", cameraPicPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved path is filled in only when the field is still empty, so a value already set
		// on this instance is kept.
		if (cameraPicPath == null) {
			cameraPicPath = savedInstanceState.getString("cameraPicPath");
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_addcommoncast);
		mContext = this;
		
		tv_channelName = $(R.id.tv_channelName);
		tv_channelMode = $(R.id.tv_channelMode);
		
		et_castInfo = $(R.id.et_castInfo);
		
		iv_selectPic = $(R.id.iv_selectPic);
		iv_shotPic = $(R.id.iv_shotPic);
		iv_chooseVod = $(R.id.iv_chooseVod);
		iv_shotVod = $(R.id.iv_shotVod);
		gv_castPic = $(R.id.gv_castPic);
		
		layout_video = $(R.id.layout_video);
		iv_castVideoImg = $(R.id.iv_castVideoImg);
		bt_addCast = $(R.id.bt_addCast);
		
		img_delete = $(R.id.img_delete);
		
		// The adapter is given photoPicItemList itself. Code here that changes the list follows up
		// with notifyDataSetChanged.
		gridCastAddPicAdapter = new PicChoosedAdapter(this, photoPicItemList);
		gridCastAddPicAdapter.setReleaseBitMapListener(getReleaseBitMapListener());
		gv_castPic.setAdapter(gridCastAddPicAdapter);
		
		initEvent();
		initProcess();
		
		initData();
	}
	
	private void initEvent() {
		bt_addCast.setOnClickListener(this);
		iv_selectPic.setOnClickListener(this);
		iv_shotPic.setOnClickListener(this);
		iv_chooseVod.setOnClickListener(this);
		iv_shotVod.setOnClickListener(this);
		layout_video.setOnClickListener(this);
		img_delete.setOnClickListener(this);

		//预览帖子配图
		gv_castPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The preview opens at the tapped position with every picture path in list order.
				// Tapping the third thumbnail gives curIndex 2 and the full path list.
				PhotoPicPreview photoPicPreview = new PhotoPicPreview();
				photoPicPreview.setCurIndex(position);
				List<String> pictures = new ArrayList<String>();
				if(!CollectionUtil.isEmpty(photoPicItemList)) {
					for(PhotoPicItem photoPicItem : photoPicItemList) {
						pictures.add(photoPicItem.getImagePath());
					}
				}
				photoPicPreview.setPictures(pictures);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photoPicPreview", photoPicPreview);
				ActivityUtil.startActivityForResult(AddCommonCastActivity.this, PhotoPicPreviewActivity.class, PREVIEW_PHOTOPIC, bundle);
			}
		});
		
		// Each edit re-checks the publish button, so typing the first non-blank character can
		// enable it.
		et_castInfo.addTextChangedListener(new CommonTextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkSubmitEnable();
			}
		});
		
		// After the adapter removes a picture, the button is re-checked, since removing the last
		// picture from an empty-text post should disable it.
		gridCastAddPicAdapter.setOnItemRemoveListener(new OnItemRemoveListener() {
			@Override
			public void onRemove() {
				checkSubmitEnable();
			}
		});
	}
	
	/**
	 * @Description	跳转的频道信息
	 */
	private void initData() {
		// The extras must be present: the method reads them without a null check. Missing int keys
		// come back as 0, so channelId and subscibeFlag default to 0.
		Bundle bundle = getIntent().getExtras();
		channelId = bundle.getInt("channelId");
		channelName = bundle.getString("channelName");
		aclMode = bundle.getInt("aclMode");
		
		subscibeFlag = bundle.getInt("subscibeFlag");
		
		tv_channelName.setText(channelName);
		// aclMode 1 shows the same-city label and 2 the this-community label. Any other value,
		// including 0 or a missing key, shows the nationwide label.
		if(aclMode != null && aclMode > 0) {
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
		} else {
			tv_channelMode.setText("全国可见");
		}
		loadData();
	}
	
	/**
	 * @Description	用于检测发表帖子按钮 是否可用变化
	 */
	private void checkSubmitEnable() {
		//有图片或视频时，帖子内容可以不填写
		if(CommonUtil.isNotEmpty(et_castInfo.getText().toString().trim())) {
			bt_addCast.setEnabled(true);
		} else if(CollectionUtil.isEmpty(photoPicItemList) && videoItem == null) {
			bt_addCast.setEnabled(false);
		} else {
			bt_addCast.setEnabled(true);
		}
	}
	
	private void loadData() {
		recordAppUse();
	}
	
	/**
	 * Requires a logged-in user. Because checkLogin opens the login screen on failure, opening
	 * this screen while logged out sends the user to log in.
	 */
	private void recordAppUse() {
		UserInfo loginUserInfo = checkLogin();
		if(loginUserInfo == null) {
			return;
		}
		IF2_58RecordAppUsedRequest recordAppUsedRequest = new IF2_58RecordAppUsedRequest();
		recordAppUsedRequest.setVersionCode(""+ VersionUtil.getAppVersionCode(curActivity));
		recordAppUsedRequest.setFunctionCode("10001");
		recordAppUsedRequest.setUserId(loginUserInfo.getUserId());
		recordAppUsedRequest.setAuthToken(loginUserInfo.getAuthToken());
		IF2Client.send(this, recordAppUsedRequest, new HttpHelp.HttpResponseListenerSupport(handler));
	}

	private UserInfo checkLogin() {
		// Returns null after starting LoginActivity with jumpType 1, so every caller must stop on
		// a null result.
		UserInfo loginUserInfo = getLoginUserInfo();
		if(loginUserInfo == null) {
			ActivityUtil.startActivity(this, LoginActivity.class, "jumpType",1);
		}
		return loginUserInfo;
	}
	
	private void saveCast() {
		// The progress dialog is shown before the login check, so each exit path has to close it,
		// either directly, through message 100, or through the 211 reply.
		showProcess();
		UserInfo loginUser = checkLogin();
		if(loginUser == null) {
			colseProcess();
			return;
		}
		SaveCastInfo saveCastInfo = new SaveCastInfo();
		saveCastInfo.setUserId(loginUser.getUserId());
		saveCastInfo.setUserName(loginUser.getUserName());
		saveCastInfo.setuSex(loginUser.getuSex());
		saveCastInfo.setHeadPic(loginUser.getHeadPic());
		saveCastInfo.setAuthToken(loginUser.getAuthToken());
		saveCastInfo.setCastContent(et_castInfo.getText().toString().trim());
		
		saveCastInfo.setChannelId(channelId);
		saveCastInfo.setChannelName(channelName);
		// A video takes priority over pictures. Cast type 3 is video, 1 pictures only, 2 text with
		// pictures and 0 text only. The three media types are queued, and the screen closes 100 ms
		// later without waiting for the upload.
		if(videoItem != null) { //视频动态
			saveCastInfo.setCastType(3);
			saveCastInfo.setVedioUrl(videoItem.getPath());
			
			SaveCastQueue.getInstance().add(saveCastInfo);
			handler.sendEmptyMessageDelayed(100, 100);
		} else if(photoPicItemList.size() > 0 && CommonUtil.isEmpty(saveCastInfo.getCastContent())) { //纯图片动态
			saveCastInfo.setCastType(1);
			convertPics(saveCastInfo);
			
			SaveCastQueue.getInstance().add(saveCastInfo);
			handler.sendEmptyMessageDelayed(100, 100);
		} else if(photoPicItemList.size() > 0 && CommonUtil.isNotEmpty(saveCastInfo.getCastContent())) { //文字+图片
			saveCastInfo.setCastType(2);
			convertPics(saveCastInfo);
			
			SaveCastQueue.getInstance().add(saveCastInfo);
			handler.sendEmptyMessageDelayed(100, 100);
		} else { //纯文字动态
			// Only a text-only cast is sent directly. It goes through the application context, and
			// its reply arrives as message 211, which closes the screen.
			saveCastInfo.setCastType(0);
			IF2_11PublishCastRequest publishCastRequest = convertCommonInfo(saveCastInfo);
			IF2Client.send(SanlimiApplication.getInstance(), publishCastRequest, new HttpHelp.HttpResponseListenerSupport(handler));
			
			//用户未订阅该频道时，发表帖子后自动订阅该频道
			if(subscibeFlag == 0) {
				IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
				orderUserChannelRequest.setAuthToken(loginUser.getAuthToken());
				orderUserChannelRequest.setUserId(loginUser.getUserId());
				orderUserChannelRequest.setChannelId(channelId);
				orderUserChannelRequest.setOpFlag(1);
				IF2Client.send(SanlimiApplication.getInstance(), orderUserChannelRequest, new HttpHelp.HttpResponseListenerSupport(handler));
			}
		}
	}
	
	/**
	 * Copies picture paths into the numbered slots in list order. With three pictures, slots 1 to
	 * 3 are set and slots 4 to 9 are left untouched. Any items after the ninth are skipped.
	 */
	private void convertPics(SaveCastInfo saveCastInfo) {
		int index = 1;
		for(PhotoPicItem photoPicItem : photoPicItemList) {
			if(index == 1) {
				saveCastInfo.setCastPic1(photoPicItem.getImagePath());
			} else if(index == 2) {
				saveCastInfo.setCastPic2(photoPicItem.getImagePath());
			} else if(index == 3) {
				saveCastInfo.setCastPic3(photoPicItem.getImagePath());
			} else if(index == 4) {
				saveCastInfo.setCastPic4(photoPicItem.getImagePath());
			} else if(index == 5) {
				saveCastInfo.setCastPic5(photoPicItem.getImagePath());
			} else if(index == 6) {
				saveCastInfo.setCastPic6(photoPicItem.getImagePath());
			} else if(index == 7) {
				saveCastInfo.setCastPic7(photoPicItem.getImagePath());
			} else if(index == 8) {
				saveCastInfo.setCastPic8(photoPicItem.getImagePath());
			} else if(index == 9) {
				saveCastInfo.setCastPic9(photoPicItem.getImagePath());
			}
			index++;
		}
	}
	
	/**
	 * Copies the cast's fields into a publish request. In saveCast it is used only for text-only
	 * casts, so the picture slots carry whatever SaveCastInfo holds by default.
	 */
	private IF2_11PublishCastRequest convertCommonInfo(SaveCastInfo t) {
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
	
	/**
	 * Callback for the picture adapter. initEvent registers one that re-checks the publish button
	 * after a removal.
	 */
	public interface OnItemRemoveListener {
		void onRemove();
	}
}
