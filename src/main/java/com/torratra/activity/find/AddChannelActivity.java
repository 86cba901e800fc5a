/*
 * Screen where a signed-in user fills in a channel name, description, cover picture, tags and
 * visibility mode, then submits a channel-creation application. On start it requests the tag list
 * and records a usage event. Replies to these requests and to the submission come back through the
 * shared handler, and handleMessageUI dispatches them by message code. Tags from the server are
 * held in mTags, which backs the grid adapter; clicks on them keep their titles in chooseTags.
 * Text edits, tag clicks and picture results all call checkSubmitEnable, which decides whether the
 * save button is enabled.
 */
package com.torratra.activity.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp.HttpResponseListenerSupport;
import com.torratra.http.HttpProcesser;
import com.torratra.http.HttpProcesser.OnError;
import com.torratra.http.HttpProcesser.OnSuccess;
import com.torratra.http.IF2Client;
import com.torratra.http.common.KeyInfo;
import com.torratra.http.request.IF2_45UserChannelApplyRequest;
import com.torratra.http.request.IF2_49GetKeyListRequest;
import com.torratra.http.request.IF2_58RecordAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_45UserChannelApplyResponse;
import com.torratra.http.response.IF2_49GetKeyListResponse;
import com.torratra.layout.Tag;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "NewApi" })
public class AddChannelActivity extends BaseActivity implements OnClickListener {

	private RadioButton radiolocal, radioCity, radioAll;
	// Starts at 2, so a submission made without touching any radio button uses that mode. Only the
	// three radio click handlers change it, and it is sent unchanged in the apply request.
	private Integer aclMode = 2;// 0,全国 1,同城 2,本地

	public Context mContext;
	private EditText et_channelName, et_channelDesc;
	private TextView tv_chooseChannel;
	private Button bt_save;
	private LinearLayout layout_chooseChannelPic;
	private ImageView img_channelPic;
	// -1 means no picture has been picked. It is passed to the picker and replaced by the picker's
	// result, which also defaults to -1.
	private Integer choosePicId = -1;
	// Path returned by the picker. It must be non-empty before the save button can be enabled, and
	// it is sent as the channel picture.
	private String channelPic;
	private GridView mTagListView;
	// Filled from the tag-list reply and indexed by grid position, so mTags.get(position) in the
	// click handler matches the clicked row. Entries are appended and never cleared.
	private final List<Tag> mTags = new ArrayList<Tag>();
	// Titles of the currently checked tags, sent as the key list on submit.
	private List<String> chooseTags = new ArrayList<String>();
	private List<KeyInfo> keyInfos = new ArrayList<KeyInfo>();

	@Override
	public void initView() {
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addchannel);
		mContext = this;
		mTagListView = $(R.id.tagview);
		layout_chooseChannelPic = $(R.id.layout_chooseChannelPic);
		bt_save = $(R.id.bt_save);
		et_channelName = $(R.id.et_channelName);
		et_channelDesc = $(R.id.et_channelDesc);
		img_channelPic = (ImageView) $(R.id.img_channelPic);
		tv_chooseChannel = $(R.id.tv_chooseChannel);
		radiolocal = $(R.id.radiolocal);
		radioCity = $(R.id.radioCity);
		radioAll = $(R.id.radioAll);
		// Views must be looked up before initEvent attaches listeners to them. initData then
		// starts the network requests whose replies fill the grid.
		initEvent();
		initData();
	}

	private void initEvent() {
		mTagListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tagView = (TextView) view.findViewById(R.id.tv_tagKey);
				Tag tag = mTags.get(position);
				// The branch below reads the state after choose() to decide whether the title is
				// added to or removed from chooseTags.
				tag.choose();
				// 选中状态，进行保持
				if (tag.isChecked()) {
					chooseTags.add(tag.getTitle());
					tagView.setTextColor(getResources().getColor(R.color.white));
					tagView.setBackgroundColor(Color.parseColor("#00B2BE"));
					tagView.setBackgroundResource(R.drawable.tag_choose);

				} else {
					chooseTags.remove(tag.getTitle());
					tagView.setTextColor(Color.parseColor("#999999"));
					tagView.setBackgroundColor(Color.parseColor("#FaFaFa"));
					tagView.setBackgroundResource(R.drawable.tag_unchoose);
				}

				// 最少一个，最多三个
				if (chooseTags.size() > 3 || chooseTags.size() < 1) {
					ToastUtil.showShotToast(AddChannelActivity.this,
							"标签最少选一个，最多选三个");
					chooseTags.remove(tag.getTitle());
					if (tag.isChecked()) {
						tag.choose();
					}
					tagView.setTextColor(Color.parseColor("#999999"));
					tagView.setBackgroundColor(Color.parseColor("#FaFaFa"));
					tagView.setBackgroundResource(R.drawable.tag_unchoose);
				}
				checkSubmitEnable();

			}

		});
		et_channelName.addTextChangedListener(new CommonTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkSubmitEnable();
			}
		});
		et_channelDesc.addTextChangedListener(new CommonTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkSubmitEnable();
			}
		});

		layout_chooseChannelPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult matches. The current choosePicId goes
				// along as an extra.
				ActivityUtil.startActivityForResult(AddChannelActivity.this,
						ChannelPicChooseActivity.class, 1,
						"choosePicId", choosePicId);
			}
		});

		radiolocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aclMode = 2;
			}

		});
		radioCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aclMode = 1;
			}
		});
		radioAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aclMode = 0;
			}
		});
		bt_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked at save time. Without a user the login screen opens with
				// jumpType 1 and nothing is sent.
				UserInfo loginUserInfo = getLoginUserInfo();
				if (loginUserInfo == null) {
					ActivityUtil.startActivity(AddChannelActivity.this,
							LoginActivity.class, "jumpType", 1);
					return;
				}
				IF2_45UserChannelApplyRequest userChannelApplyRequest = new IF2_45UserChannelApplyRequest();
				userChannelApplyRequest.setAclMode(aclMode);
				userChannelApplyRequest.setAuthToken(loginUserInfo
						.getAuthToken());
				userChannelApplyRequest.setUserId(loginUserInfo.getUserId());
				// Values are trimmed here, just as checkSubmitEnable measures trimmed lengths, so
				// what is sent matches what was validated.
				userChannelApplyRequest.setChannelDesc(et_channelDesc.getText()
						.toString().trim());
				userChannelApplyRequest.setChannelName(et_channelName.getText()
						.toString().trim());
				userChannelApplyRequest.setChannelPic(channelPic);
				userChannelApplyRequest.setKeyList(chooseTags);
				// handleMessageUI parses the reply under code 245 as the apply response.
				IF2Client.send(AddChannelActivity.this,
						userChannelApplyRequest,
						new HttpResponseListenerSupport(handler));
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker with null data falls through and leaves the previous picture and
		// button state unchanged.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Bundle bundle = data.getExtras();
				choosePicId = bundle.getInt("choosePicId", -1);
				channelPic = bundle.getString("choosePicPath");

				// An empty path shows the prompt text instead of the image, and checkSubmitEnable
				// then keeps save disabled.
				if (CommonUtil.isNotEmpty(channelPic)) {
					img_channelPic.setVisibility(View.VISIBLE);
					tv_chooseChannel.setVisibility(View.GONE);
					ImageHelper.getInstance_2().showImage(channelPic,
							img_channelPic,
							R.drawable.album_default_loading_pic,
							R.drawable.album_default_loading_pic, mContext,
							getReleaseBitMapListener());
				} else {
					img_channelPic.setVisibility(View.GONE);
					tv_chooseChannel.setVisibility(View.VISIBLE);
				}
				checkSubmitEnable();
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		loadKeyData();
		recordAppUse();
	}

	private void recordAppUse() {
		// checkLogin already opens the login screen when no user is found, so opening this screen
		// while signed out starts login.
		UserInfo loginUserInfo = checkLogin();
		if (loginUserInfo == null) {
			return;
		}
		IF2_58RecordAppUsedRequest recordAppUsedRequest = new IF2_58RecordAppUsedRequest();
		recordAppUsedRequest.setVersionCode(VersionUtil
				.getAppVersionCode(curActivity) + "");
		recordAppUsedRequest
				.setFunctionCode("10000");
		recordAppUsedRequest.setUserId(loginUserInfo.getUserId());
		recordAppUsedRequest.setAuthToken(loginUserInfo.getAuthToken());
		IF2Client.send(this, recordAppUsedRequest,
				new HttpResponseListenerSupport(handler));
	}

	private void loadKeyData() {
		IF2_49GetKeyListRequest getKeyListRequest = new IF2_49GetKeyListRequest();
		getKeyListRequest.setKeyType(1);
		IF2Client.send(this, getKeyListRequest, new HttpResponseListenerSupport(
				handler));
	}

	@Override
	public void onClick(View v) {
	}

	// Save is enabled only when all of these hold: trimmed name of 1 to 10 characters, trimmed
	// description of 1 to 999 characters, 1 to 3 chosen tags, and a non-empty picture path. For
	// example, the name "  News  " trims to 4 characters and passes, while a 1000-character
	// description fails.
	private void checkSubmitEnable() {

		if (et_channelName.getText().toString().trim().length() > 0
				&& et_channelName.getText().toString().trim().length() <= 10) {

			if (et_channelDesc.getText().toString().trim().length() > 0
					&& et_channelDesc.getText().toString().trim().length() < 1000) {

				if (chooseTags.size() > 0 && chooseTags.size() < 4) {
					if (!CommonUtil.isEmpty(channelPic)) {
						bt_save.setEnabled(true);
					} else {
						bt_save.setEnabled(false);
					}
				} else {
					bt_save.setEnabled(false);
				}
			} else {
				bt_save.setEnabled(false);
			}
		} else {
			bt_save.setEnabled(false);
		}
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		// Only codes 245 and 249 are handled; any other code passes through the default branch
		// untouched.
		switch (msg.what) {
		case 245:
			CommonResponse addChannelResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(addChannelResponse, new OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					// 245001 shows a toast and opens login with no extras. 245002 reports the
					// creation limit and closes the screen. 99998 opens login with jumpType 1. Any
					// other code shows the server's message.
					if ("245001".equals(resultCode)) {
						ToastUtil.showShotToast(AddChannelActivity.this,
								"用户不存在，请重新登录");
						ActivityUtil.startActivity(
								AddChannelActivity.this,
								LoginActivity.class, null, 0);
					} else if ("245002".equals(resultCode)) {
						ToastUtil.showShotToast(AddChannelActivity.this,
								"频道创建申请提交失败。失败原因：用户创建频道已达上限");
						finish();
					} else if ("99998".equals(resultCode)) {
						ActivityUtil.startActivity(AddChannelActivity.this,
								LoginActivity.class,
								"jumpType", 1);
					} else {
						ToastUtil.showShotToast(AddChannelActivity.this,
								resultMsg);
					}
				}

			}, new OnSuccess<IF2_45UserChannelApplyResponse>() {
				@Override
				public void onSuccess(IF2_45UserChannelApplyResponse resp) {
					ToastUtil.showShotToast(AddChannelActivity.this,
							"您的创建频道申请提交成功，我们将尽快为您审核并通过短信和系统消息通知您审核结果。");
					// On success the screen closes right after the toast.
					finish();
				}
			}, IF2_45UserChannelApplyResponse.class);
			break;

		case 249:
			CommonResponse commonResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(commonResponse, new OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showShotToast(AddChannelActivity.this, resultMsg);
				}
			}, new OnSuccess<IF2_49GetKeyListResponse>() {
				@Override
				public void onSuccess(IF2_49GetKeyListResponse resp) {
					// keyInfos is replaced by the reply, while tags are appended to mTags with
					// their list index as id.
					keyInfos = resp.getKeyList();
					if (!CollectionUtil.isEmpty(keyInfos)) {// 不是空
						for (int i = 0; i < keyInfos.size(); i++) {
							Tag tag = new Tag();
							tag.setId(i);
							tag.setTitle(keyInfos.get(i).getKeyName());
							mTags.add(tag);
						}
					}

					mTagListView
							.setAdapter(new CommonBaseAdapter<Tag>(mContext,
									mTags) {
								@Override
								public View getConvertView(int position,
										View convertView,
										LayoutInflater layoutInflater, Tag t) {
									// A recycled row is reused, and inflation happens only when
									// there is none to reuse.
									if (null == convertView) {
										convertView = LayoutInflater.from(
												mContext).inflate(
												R.layout.item_keytag, null);
									}
									TextView tv_tagKey = (TextView) convertView
											.findViewById(R.id.tv_tagKey);
									tv_tagKey.setText(t.getTitle());
									// Colour and background are set from the tag's checked state
									// every time, so a recycled row never keeps another tag's
									// styling.
									tv_tagKey.setTextColor(t.isChecked() ? mContext.getResources().getColor(R.color.white) : Color
											.parseColor("#999999"));
									tv_tagKey
											.setBackgroundResource(t.isChecked() ? R.drawable.tag_choose : R.drawable.tag_unchoose);
									convertView.setTag(t);

									GridView gv = (GridView) getParentView();
									int horizontalSpacing = gv
											.getHorizontalSpacing();
									int numColumns = gv.getNumColumns();
									// Example: width 720, spacing 10, 4 columns and padding 20 on
									// each side give (720 - 40 - 20 - 20) / 4 = 160 px per item.
									int itemWidth = (gv.getWidth()
											- horizontalSpacing * numColumns
											- gv.getPaddingLeft() - gv
												.getPaddingRight())
											/ numColumns;
									int itemHeight = dip2Px(24); // 注意要的是px值，因为LayoutParams要的是px
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											itemWidth, itemHeight);
									tv_tagKey.setLayoutParams(params);
									// Ceiling of tag count over columns. For example, 10 tags in 4
									// columns gives 10 % 4 = 2, so 10 / 4 + 1 = 3 rows.
									int lineCount = 0;
									if (mTags.size() % numColumns == 0) {
										lineCount = mTags.size() / numColumns;
									} else {
										lineCount = mTags.size() / numColumns
												+ 1;
									}
									// The grid height is rows × (item height + vertical spacing).
									// For example, 3 rows with 48 px items and 8 px spacing give
									// 168 px. This is recomputed on every row bind.
									gv.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											itemHeight * lineCount + gv.getVerticalSpacing()*lineCount));
									return convertView;
								}
							});

				}
			}, IF2_49GetKeyListResponse.class);
			break;
		default:
			break;
		}
		// Returns false for every code, including the handled ones.
		return false;
	}

	// Returns null after launching the login screen, and callers must stop when they get null.
	private UserInfo checkLogin() {
		UserInfo loginUserInfo = getLoginUserInfo();
		if (loginUserInfo == null) {
			ActivityUtil.startActivity(AddChannelActivity.this,
					LoginActivity.class, "jumpType", 1);
		}
		return loginUserInfo;
	}

	@Override
	public String getCommonTitle() {
		return "创建频道";
	}
}
