/*
 * Saves cast drafts to the local database and publishes them one at a time through the inherited
 * worker. exec rebuilds per-item state in initData, then uploads the video and thumbnail, uploads
 * each picture on its own thread, or publishes at once. Upload callbacks report to
 * listenerUploadVideo or listenerUploadImages, which send the publish and channel-order requests
 * once every upload has reported. The handler's response callback removes the current item and
 * clears the running flag, which lets the worker move on. Per-item fields are shared across these
 * threads and are reset only by initData.
 */
package com.torratra.queuetask.impl;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torratra.SanlimiApplication;
import com.torratra.bean.cast.SaveCastInfo;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.video.VideoItem;
import com.torratra.cache.DBHelper;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_11PublishCastRequest;
import com.torratra.http.request.IF2_41OrderUserChannelRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_11PublishCastResponse;
import com.torratra.queuetask.DefaultQueueTask;
import com.torratra.util.BitmapUtils;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.QiNiuUtil;
import com.torratra.util.VideoHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SaveCastQueue extends DefaultQueueTask<SaveCastInfo> {
	private static SaveCastQueue saveCastQueue = new SaveCastQueue();
	/**
	 * Set by initData only when the item has a video URL; when present, exec takes the video
	 * upload path instead of the picture path.
	 */
	private VideoItem videoItem;
	/**
	 * The item exec is processing; upload failures and the response handler remove this object
	 * from the queue, not an object their callback captured.
	 */
	private SaveCastInfo currentObj;

	private SaveCastQueue() {
	}

	public static SaveCastQueue getInstance() {
		return saveCastQueue;
	}

	/**
	 * Persists first so the item carries its row id, then enqueues it unless an equal item is
	 * already queued; adding the same object again, once it holds a positive id, writes no second
	 * row.
	 */
	public void add(SaveCastInfo saveCastInfo) {
		saveCastInfo.setId(saveToDb(saveCastInfo));

		if (!exists(saveCastInfo)) {
			super.add(saveCastInfo);
		}
	}

	/**
	 * Returns the existing id when it is positive; otherwise inserts a row with the draft's fields
	 * and returns the id from DBHelper.insert. The auth token is not among the stored columns.
	 */
	public int saveToDb(SaveCastInfo saveCastInfo) {
		int id = 0;
		if (saveCastInfo != null && saveCastInfo.getId() > 0) {
			id = saveCastInfo.getId();
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("castContent", saveCastInfo.getCastContent());
			contentValues.put("castPic1", saveCastInfo.getCastPic1());
			contentValues.put("castPic2", saveCastInfo.getCastPic2());
			contentValues.put("castPic3", saveCastInfo.getCastPic3());
			contentValues.put("castPic4", saveCastInfo.getCastPic4());
			contentValues.put("castPic5", saveCastInfo.getCastPic5());
			contentValues.put("castPic6", saveCastInfo.getCastPic6());
			contentValues.put("castPic7", saveCastInfo.getCastPic7());
			contentValues.put("castPic8", saveCastInfo.getCastPic8());
			contentValues.put("castPic9", saveCastInfo.getCastPic9());
			contentValues.put("channelName", saveCastInfo.getChannelName());
			contentValues.put("classCode", saveCastInfo.getClassCode());
			contentValues.put("className", saveCastInfo.getClassName());
			contentValues.put("headPic", saveCastInfo.getHeadPic());
			contentValues.put("userName", saveCastInfo.getUserName());
			contentValues.put("uSex", saveCastInfo.getuSex());
			contentValues.put("vedioPic", saveCastInfo.getVedioPic());
			contentValues.put("vedioUrl", saveCastInfo.getVedioUrl());
			contentValues.put("castType", saveCastInfo.getCastType());
			contentValues.put("channelId", saveCastInfo.getChannelId());
			contentValues.put("userId", saveCastInfo.getUserId());
			id = DBHelper.getInstance(SanlimiApplication.getInstance()).insert("SaveCastInfo", contentValues);
		}
		return id;
	}

	/**
	 * Sets the running flag and returns with it still set on every non-null path; the flag and the
	 * queue entry are cleared later by the response handler or by an upload failure. A video takes
	 * priority over pictures, and with neither, the publish request and the channel-order request
	 * with op flag 1 go out at once.
	 */
	@Override
	public void exec(SaveCastInfo t) {
        currentObj = t;
		execFlag(true);
		if (t!=null){
			initData(t);
			if (videoItem != null){
				uploadVideo(t);
			}else if (!CollectionUtil.isEmpty(photoPicItemList)) {
				uploadImages(t);
			}else{
				IF2_11PublishCastRequest publishCastRequest = convertCommonInfo(t);
				IF2Client.send(SanlimiApplication.getInstance(), publishCastRequest, new HttpHelp.HttpResponseListenerSupport(handler));

				IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
				orderUserChannelRequest.setAuthToken(t.getAuthToken());
				orderUserChannelRequest.setUserId(t.getUserId());
				orderUserChannelRequest.setChannelId(t.getChannelId());
				orderUserChannelRequest.setOpFlag(1);
				IF2Client.send(SanlimiApplication.getInstance(),
						orderUserChannelRequest,
						new HttpHelp.HttpResponseListenerSupport(handler));
			}
			return;
		}else {
			execFlag(false);
			remove(t);
		}
	}

	/**
	 * Starts two independent reports, one for the video file and one for the thumbnail, each
	 * writing one path on uploadedVideo and calling listenerUploadVideo. A null path means pending
	 * and an empty string means finished with nothing uploaded, so the publish fires only after
	 * both have reported. A failed upload leaves its path null, which suppresses the publish, and
	 * instead drops the current item and clears the flag.
	 */
	private void uploadVideo(final SaveCastInfo saveCastInfo) {
		if (videoItem != null){
			uploadedVideo = new VideoItem();
			if (CommonUtil.isNotEmpty(videoItem.getPath())){
				File file = new File(videoItem.getPath());
				if (file.exists()){
					// The upload key joins the current time in milliseconds,
					// CommonUtil.getRandom's result and the file's extension, so a local
					// "clip.mp4" yields a key ending in ".mp4".
					QiNiuUtil.getInstance(SanlimiApplication.getInstance()).upload(file,
							System.currentTimeMillis()
									+ "_" + CommonUtil.getRandom(999, 3) + "_"+extensionOf(file.getName()),
							new UpCompletionHandler() {
								@Override
								public void complete(String key,
										ResponseInfo info, JSONObject response) {
									if (info.isOK()) {
										String videoUrl = QiNiuUtil.getUrlByKey(key);
										// Setting the path and checking both paths under one lock
										// means only the report that completes the pair sees both
										// set and sends the publish.
										synchronized (SaveCastQueue.this) {
											uploadedVideo.setUploadedVideoPath(videoUrl);
											listenerUploadVideo(saveCastInfo);
										}
									}else {
										remove(currentObj);
										execFlag(false);
									}
								}
							});
				}else {
					// A missing file, like an empty path below, marks the video as done with
					// nothing uploaded; the publish then keeps the draft's own vedioUrl.
					uploadedVideo.setUploadedVideoPath("");
					listenerUploadVideo(saveCastInfo);
				}
			}else {
				uploadedVideo.setUploadedVideoPath("");
				listenerUploadVideo(saveCastInfo);
			}
			if (videoItem.getBitmap() != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				videoItem.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.toByteArray();
				QiNiuUtil.getInstance(SanlimiApplication.getInstance()).upload(baos.toByteArray(),
						System.currentTimeMillis()
								+ CommonUtil.formatDate(new Date()) + ".jpg",
						new UpCompletionHandler() {
							@Override
							public void complete(String key,
												 ResponseInfo info, JSONObject response) {
								if (info.isOK()) {
									String url = QiNiuUtil.getUrlByKey(key);
									synchronized (SaveCastQueue.this) {
										uploadedVideo.setUploadedImgPath(url);
										listenerUploadVideo(saveCastInfo);
									}
								}else{
									remove(currentObj);
									execFlag(false);
								}
							}
						});
			}else {
				// Without a thumbnail the image path is set to empty under the same lock as the
				// callbacks, so only one of this report and a successful video upload sends the
				// publish.
				synchronized (this) {
					uploadedVideo.setUploadedImgPath("");
					listenerUploadVideo(saveCastInfo);
				}
			}
		}
	}





	/**
	 * Starts one thread per picture; each scales the image file with BitmapUtils, uploads the
	 * bytes and reports through listenerUploadImages. Success replaces the item's path with the
	 * remote URL; a failed upload or a missing file sets it to empty but still reports, so
	 * failures still count toward the total that listenerUploadImages waits for.
	 */
	private  void uploadImages(final SaveCastInfo t) {
		for (final PhotoPicItem photoPicItem:photoPicItemList) {
			new Thread(){
				public void run() {
					File file = new File(photoPicItem.getImagePath());
					if (file.exists()){
						QiNiuUtil.getInstance(SanlimiApplication.getInstance()).upload(
								BitmapUtils.bitmapToBytes(
										BitmapUtils.createBitmap(photoPicItem.getImagePath(),
												BitmapUtils.MAX_WIDTH,
												BitmapUtils.MAX_HEIGHT, true,
												BitmapUtils.MAX_DATALENGTH), 100, true),
								 System.currentTimeMillis() + "_" + CommonUtil.getRandom(999, 3) + "_"+extensionOf(file.getName()),
								new UpCompletionHandler() {
									@Override
									public void complete(String key,
														 ResponseInfo info, JSONObject response) {
										if (info.isOK()) {
											String headerUrl = QiNiuUtil.getUrlByKey(key);
											photoPicItem.setImagePath(headerUrl);
											listenerUploadImages(t, photoPicItem);
										}else{
											photoPicItem.setImagePath("");
											listenerUploadImages(t, photoPicItem);
										}
									}
								});
					}else{
						photoPicItem.setImagePath("");
						listenerUploadImages(t, photoPicItem);
					}
				}
			}.start();

		}
	}

	/**
	 * Returns the suffix from the last dot onward: "clip.mp4" gives ".mp4", "a.b.jpg" gives
	 * ".jpg", and a name with no dot gives an empty string.
	 */
	private static String extensionOf(String name) {
		int dot = name.lastIndexOf(".");
		return dot < 0 ? "" : name.substring(dot);
	}

	/**
	 * Builds a publish request from the draft's own values, including its auth token; the upload
	 * listeners start from this and then overwrite picture or video fields with uploaded URLs.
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
		publishCastRequest.setVedioUrl(t.getVedioUrl());
		return publishCastRequest;
	}


	/**
	 * Result holder for the current video item: each path stays null until its upload reports,
	 * then holds a URL or an empty string.
	 */
	private VideoItem uploadedVideo;
	/**
	 * Pictures in the order their uploads reported; its size is compared with photoPicItemList to
	 * detect the last report.
	 */
	private List<PhotoPicItem> uploadedPhotoPicItemList = new ArrayList<PhotoPicItem>();
	/**
	 * Does nothing until both the video and thumbnail paths are non-null. It then replaces
	 * vedioUrl and vedioPic only with non-empty uploaded values, recycles the thumbnail bitmap,
	 * and sends the publish and channel-order requests.
	 */
	private synchronized void listenerUploadVideo(SaveCastInfo saveCastInfo){
		if (uploadedVideo != null
				&& null != uploadedVideo.getUploadedVideoPath()
				&& null != uploadedVideo.getUploadedImgPath()) {
			IF2_11PublishCastRequest publishCastRequest = convertCommonInfo(saveCastInfo);
			if (CommonUtil.isNotEmpty(uploadedVideo.getUploadedVideoPath())) {
				publishCastRequest.setVedioUrl(uploadedVideo.getUploadedVideoPath());
			}
			if (CommonUtil.isNotEmpty(uploadedVideo.getUploadedImgPath())) {
				publishCastRequest.setVedioPic(uploadedVideo.getUploadedImgPath());
			}
			if (videoItem != null && videoItem.getBitmap() != null){
				videoItem.getBitmap().recycle();
			}

			IF2Client.send(SanlimiApplication.getInstance(), publishCastRequest, new HttpHelp.HttpResponseListenerSupport(handler));

			IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
			orderUserChannelRequest.setAuthToken(saveCastInfo.getAuthToken());
			orderUserChannelRequest.setUserId(saveCastInfo.getUserId());
			orderUserChannelRequest.setChannelId(saveCastInfo.getChannelId());
			orderUserChannelRequest.setOpFlag(1);
			IF2Client.send(SanlimiApplication.getInstance(),
					orderUserChannelRequest,
					new HttpHelp.HttpResponseListenerSupport(handler));
		}
	}

	/**
	 * Adds one reported image under the same lock that checks the count, since uploads report
	 * from several threads.
	 */
	private synchronized void listenerUploadImages(SaveCastInfo saveCastInfo, PhotoPicItem reportedItem){
		uploadedPhotoPicItemList.add(reportedItem);
		// Publishes only on the last report; with three pictures, the third call finds 3 == 3.
		if (uploadedPhotoPicItemList.size() == photoPicItemList.size()) {
			int index = 1;
			final IF2_11PublishCastRequest publishCastRequest = convertCommonInfo(saveCastInfo);
			// Slots are filled in report order, not in the draft's slot order: the first picture
			// to finish goes into castPic1, the second into castPic2, and so on.
			for (final PhotoPicItem uploadedPhotoPicItem : uploadedPhotoPicItemList) {
				if (index == 1){
					publishCastRequest.setCastPic1(uploadedPhotoPicItem.getImagePath());
				}else if (index == 2){
					publishCastRequest.setCastPic2(uploadedPhotoPicItem.getImagePath());
				}else if (index == 3){
					publishCastRequest.setCastPic3(uploadedPhotoPicItem.getImagePath());
				}else if (index == 4){
					publishCastRequest.setCastPic4(uploadedPhotoPicItem.getImagePath());
				}else if (index == 5){
					publishCastRequest.setCastPic5(uploadedPhotoPicItem.getImagePath());
				}else if (index == 6){
					publishCastRequest.setCastPic6(uploadedPhotoPicItem.getImagePath());
				}else if (index == 7){
					publishCastRequest.setCastPic7(uploadedPhotoPicItem.getImagePath());
				}else if (index == 8){
					publishCastRequest.setCastPic8(uploadedPhotoPicItem.getImagePath());
				}else if (index == 9){
					publishCastRequest.setCastPic9(uploadedPhotoPicItem.getImagePath());
				}
				index++;
			}
			IF2Client.send(SanlimiApplication.getInstance(), publishCastRequest, new HttpHelp.HttpResponseListenerSupport(handler));

			IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
			orderUserChannelRequest.setAuthToken(saveCastInfo.getAuthToken());
			orderUserChannelRequest.setUserId(saveCastInfo.getUserId());
			orderUserChannelRequest.setChannelId(saveCastInfo.getChannelId());
			orderUserChannelRequest.setOpFlag(1);
			IF2Client.send(SanlimiApplication.getInstance(),
					orderUserChannelRequest,
					new HttpHelp.HttpResponseListenerSupport(handler));
		}
	}
	/**
	 * Pictures of the current item with non-empty paths, in castPic1 to castPic9 order; upload
	 * threads overwrite each entry's path with its result.
	 */
	private List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
	/**
	 * Clears all state left from the previous item before rebuilding it, so a leftover videoItem
	 * or picture list cannot steer exec. A video entry is made only for a non-empty vedioUrl, with
	 * a 240 by 240 thumbnail from VideoHelper.
	 */
	private void initData(SaveCastInfo t) {
		videoItem = null;
		uploadedVideo = null;
		photoPicItemList.clear();
		uploadedPhotoPicItemList.clear();
		if (CommonUtil.isNotEmpty(t.getVedioUrl())){
			videoItem = new VideoItem();
			videoItem.setPath(t.getVedioUrl() == null ? "":t.getVedioUrl());
			videoItem.setBitmap(VideoHelper.getHelper().getVideoThumbnail(t.getVedioUrl(), 240, 240, 1));
		}
		if (CommonUtil.isNotEmpty(t.getCastPic1())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic1());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic2())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic2());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic3())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic3());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic4())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic4());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic5())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic5());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic6())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic6());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic7())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic7());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic8())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic8());
			photoPicItemList.add(photoPicItem);
		}
		if (CommonUtil.isNotEmpty(t.getCastPic9())){
			PhotoPicItem photoPicItem = new PhotoPicItem();
			photoPicItem.setImagePath(t.getCastPic9());
			photoPicItemList.add(photoPicItem);
		}

	}

    /**
     * Built with the Handler constructor that takes no Looper, so callbacks run on the Looper of
     * the thread that created the singleton, the thread that first loaded this class. Only
     * messages whose what is 211 are handled, and their payload is parsed as a publish response.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 211:
                    HttpProcesser.process((CommonResponse) (msg.obj == null ? null : msg.obj),
                            new HttpProcesser.OnError() {
                                @Override
                                public void onError(String resultCode, String resultMsg) {
                                    // Error and success both remove currentObj and clear the flag,
                                    // so a failed publish leaves the queue while its database row
                                    // stays.
                                    remove(currentObj);
									execFlag(false);
                                }
                            }, new HttpProcesser.OnSuccess<IF2_11PublishCastResponse>() {
                                @Override
                                public void onSuccess(IF2_11PublishCastResponse resp) {
                                    // The draft's row is deleted only for a positive id, the same
                                    // test saveToDb uses for an existing row.
                                    if (currentObj != null && currentObj.getId() >0){
                                        DBHelper.getInstance(SanlimiApplication.getInstance()).deleteById("SaveCastInfo", currentObj.getId());
                                    }
                                    remove(currentObj);
									execFlag(false);
                                }
                            }, IF2_11PublishCastResponse.class);
                    break;

                default:

                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // unless overridden.
            return false;
        }
    });
}
