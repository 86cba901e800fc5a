/*
 * Binds a list of CastInfo posts to recycled item_castinfo rows for an AdapterView inside an
 * Activity. getView builds or reuses a ViewHolder and fills the author header and the praise and
 * reply counts. It then switches on the cast type to show text, a picture grid or video, or a
 * JSON-backed block. shotPics chooses between the grid and the video box, and initEvent attaches
 * the click handlers that open the detail, profile, video and preview screens. A praise tap
 * changes the shared CastInfo and the row views at once, then sends a request whose reply goes to
 * the handler field.
 */
package com.torratra.adapter.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.ShowVideoActivity;
import com.torratra.activity.me.MyIndexActivity;
import com.torratra.activity.me.MyIndexDymicDetailActivity;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.bean.template.BmxxInfo;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.http.HttpHelp;
import com.torratra.http.IF2Client;
import com.torratra.http.common.CastInfo;
import com.torratra.http.request.IF2_14CommentFlagRequest;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.JsonUtil;
import com.torratra.util.SpannableUtil;
import com.torratra.util.ToastUtil;
import com.torratra.util.VideoHelper;
import com.torratra.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both getView and the grid cell adapter inflate with a null parent, which is what the
 * InflateParams suppression covers.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class ListCastAdapter extends BaseAdapter {
    // Every inflate, image load and startActivityForResult goes through this Activity, so results
    // from the detail, video and preview screens come back to its onActivityResult, not to this
    // adapter.
    private Activity mContext = null;
    // Never null after construction, so getCount, getItem and getView can index it directly.
    private List<CastInfo> castList;

    // Request codes for startActivityForResult; the detail screen uses the literal 14001 in
    // showCastInfo instead of a field.
    private final int PREVIEW_PHOTOPIC = 2;
    private final int CHOOSE_VIDEO = 3;
    // Handed to every ImageHelper showImage call in this class; it stays null until
    // setReleaseBitMapListener is called, so rows bound before that pass null.
    private ReleaseBitMapListener releaseBitMapListener;

    // A null list is replaced by a new empty list so getCount returns 0 instead of throwing; a
    // non-null list is kept by reference, so the caller's later changes show up after the adapter
    // is notified.
    public ListCastAdapter(Activity mContext, List<CastInfo> castList) {
        this.mContext = mContext;
        if (castList == null) {
            this.castList = new ArrayList<CastInfo>();
        } else {
            this.castList = castList;
        }
    }

    @Override
    public int getCount() {
        return castList.size();
    }

    @Override
    public Object getItem(int position) {
        return castList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    // Builds or recycles one row, resets every view the current item's type touches, then rewires
    // listeners through initEvent so no state from the row's previous item leaks through.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The findViewById lookups run only for a freshly inflated row; the holder is attached
        // with setTag and read back on reuse, so recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout_ attributes on the root of item_castinfo are not
            // applied from the list; the list assigns default layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_castinfo, null);

            // Each $ call casts to the holder field's declared type, so an id missing from the
            // layout gives null and a mismatched view type throws ClassCastException here.
            viewHolder.layout_root = $(convertView, R.id.layout_root);

            viewHolder.layout_item_userinfo = $(convertView, R.id.include_item_userinfo);

            viewHolder.iv_user_head = $(convertView, R.id.iv_user_head);

            viewHolder.iv_uservz = $(convertView, R.id.iv_uservz);

            viewHolder.tv_user_name = $(convertView, R.id.tv_user_name);

            viewHolder.iv_user_sex = $(convertView, R.id.iv_user_sex);

            viewHolder.tv_pubtime = $(convertView, R.id.tv_pubtime);

            viewHolder.tv_castinfo = $(convertView, R.id.tv_castinfo);

            viewHolder.gv_castpics = $(convertView, R.id.gv_castpics);

            viewHolder.iv_castVideoImg = $(convertView, R.id.iv_castVideoImg);

            viewHolder.layout_video = $(convertView, R.id.layout_video);

            viewHolder.layout_castreply = $(convertView, R.id.layout_castreply);

            viewHolder.iv_castreply = $(convertView, R.id.iv_castreply);

            viewHolder.tv_castreply = $(convertView, R.id.tv_castreply);

            viewHolder.layout_castpraise = $(convertView, R.id.layout_castpraise);

            viewHolder.iv_castpraise = $(convertView, R.id.iv_castpraise);

            viewHolder.tv_castpraise = $(convertView, R.id.tv_castpraise);

            viewHolder.framelayout_bianmin = $(convertView, R.id.include_item_castbianmin);

            viewHolder.framelayout_castinfo = $(convertView, R.id.include_item_castinfo);

            viewHolder.framelayout_castpic = $(convertView, R.id.include_item_castpic);

            viewHolder.ll_bmtel = $(convertView, R.id.ll_bmtel);

            viewHolder.ll_bmaddress = $(convertView, R.id.ll_bmaddress);

            viewHolder.ll_bmcontent = $(convertView, R.id.ll_bmcontent);

            viewHolder.tv_bmtitle = $(convertView, R.id.tv_bmtitle);

            viewHolder.tv_bmtel = $(convertView, R.id.tv_bmtel);

            viewHolder.tv_bmaddress = $(convertView, R.id.tv_bmaddress);

            viewHolder.tv_bmcontent = $(convertView, R.id.tv_bmcontent);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row may still show the previous item, so each branch below must set every view it
        // uses rather than rely on defaults.
        final CastInfo castInfo = castList.get(position);

        // An empty head picture still sets the placeholder explicitly, so a recycled row does not
        // keep the previous author's photo.
        if (CommonUtil.isNotEmpty(castInfo.getHeadPic())) {
            ImageHelper.getInstance_2().showImage(castInfo.getHeadPic(), viewHolder.iv_user_head, R.drawable.album_default_loading_pic,
                    R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
        } else {
            viewHolder.iv_user_head.setImageResource(R.drawable.album_default_loading_pic);
        }
        viewHolder.tv_user_name.setText(castInfo.getuName());

        viewHolder.tv_pubtime.setText(castInfo.getCreateTime());

        // Sex 1 and 2 pick an icon. Any other value, or null, clears the icon.
        if (castInfo.getuSex() != null && castInfo.getuSex() == 1) {
            viewHolder.iv_user_sex.setImageResource(R.drawable.male);
        } else if (castInfo.getuSex() != null && castInfo.getuSex() == 2) {
            viewHolder.iv_user_sex.setImageResource(R.drawable.famaile);
        } else {
            viewHolder.iv_user_sex.setImageDrawable(null);
        }

        // Null counts are shown as "0" so the text view never receives a null string.
        viewHolder.tv_castpraise.setText(castInfo.getPraiseNum() == null ? "0" : castInfo.getPraiseNum().toString());

        viewHolder.tv_castreply.setText(castInfo.getReplyNum() == null ? "0" : castInfo.getReplyNum().toString());

        // Only an exact 1 shows the filled icon; null and every other value show the outline icon.
        if (castInfo.getIsPraise() != null && castInfo.getIsPraise() == 1) {
            viewHolder.iv_castpraise.setImageResource(R.drawable.praised);
        } else {
            viewHolder.iv_castpraise.setImageResource(R.drawable.praise);
        }

        // 每个条目的类型
        final CastInfo castInfoTemp = castInfo;
        // Cases 0 to 3 and 5 set the visibility of the three content frames; cases 1 and 2 run the
        // same steps.
        switch (castInfo.getCastType()) {
        // Text only: the other two frames are hidden, and the text frame shows only when content
        // is non-empty.
        case 0:
            // 纯文字
            viewHolder.framelayout_bianmin.setVisibility(View.GONE);
            viewHolder.framelayout_castpic.setVisibility(View.GONE);

            if (CommonUtil.isNotEmpty(castInfo.getCastContent())) {
                viewHolder.framelayout_castinfo.setVisibility(View.VISIBLE);
                // Passes 100 and the link label to SpannableUtil.dealMoreContent; its more-text
                // callback opens the detail screen without the reply flag.
                SpannableUtil.dealMoreContent(viewHolder.tv_castinfo, castInfo.getCastContent(), 100, "\u67e5\u770b\u5168\u90e8", new SpannableUtil.OnMoreTextClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCastInfo(castInfoTemp, false);
                    }

                });
            } else {
                viewHolder.framelayout_castinfo.setVisibility(View.GONE);
            }
            break;
        // Text is handled as in case 0, and shotPics then decides whether the picture frame is
        // shown, with the grid or the video box.
        case 1:
            // 文字和图片
            viewHolder.framelayout_bianmin.setVisibility(View.GONE);
            if (CommonUtil.isNotEmpty(castInfo.getCastContent())) {
                viewHolder.framelayout_castinfo.setVisibility(View.VISIBLE);
                SpannableUtil.dealMoreContent(viewHolder.tv_castinfo, castInfo.getCastContent(), 100, "\u67e5\u770b\u5168\u90e8", new SpannableUtil.OnMoreTextClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCastInfo(castInfoTemp, false);
                    }

                });
            } else {
                viewHolder.framelayout_castinfo.setVisibility(View.GONE);
            }

            shotPics(castInfo, viewHolder);
            break;
        // Same steps as case 1.
        case 2:
            viewHolder.framelayout_bianmin.setVisibility(View.GONE);
            if (CommonUtil.isNotEmpty(castInfo.getCastContent())) {
                viewHolder.framelayout_castinfo.setVisibility(View.VISIBLE);
                SpannableUtil.dealMoreContent(viewHolder.tv_castinfo, castInfo.getCastContent(), 100, "\u67e5\u770b\u5168\u90e8", new SpannableUtil.OnMoreTextClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCastInfo(castInfoTemp, false);
                    }

                });
            } else {
                viewHolder.framelayout_castinfo.setVisibility(View.GONE);
            }

            shotPics(castInfo, viewHolder);
            break;
        // shotPics runs before the text here, which does not change the result because the two
        // steps touch different views.
        case 3:
            viewHolder.framelayout_bianmin.setVisibility(View.GONE);
            shotPics(castInfo, viewHolder);
            if (CommonUtil.isNotEmpty(castInfo.getCastContent())) {
                viewHolder.framelayout_castinfo.setVisibility(View.VISIBLE);
                SpannableUtil.dealMoreContent(viewHolder.tv_castinfo, castInfo.getCastContent(), 100, "\u67e5\u770b\u5168\u90e8", new SpannableUtil.OnMoreTextClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCastInfo(castInfoTemp, false);
                    }

                });
            } else {
                viewHolder.framelayout_castinfo.setVisibility(View.GONE);
            }

            break;
        // The JSON block frame is shown and the other two frames are hidden, but the shotPics call
        // at the end can show the picture frame again.
        case 5:
            // 便民信息
            viewHolder.framelayout_bianmin.setVisibility(View.VISIBLE);
            viewHolder.framelayout_castinfo.setVisibility(View.GONE);
            viewHolder.framelayout_castpic.setVisibility(View.GONE);
            try {
                // Type 5 stores its fields as JSON in the content text. A null parse result and a
                // thrown exception both end in the same fallback title, with the phone, address
                // and content rows cleared and hidden.
                BmxxInfo bmxxInfo = JsonUtil.<BmxxInfo> json2Entity(castInfo.getCastContent(), BmxxInfo.class);
                if (bmxxInfo != null) {
                    viewHolder.tv_bmtitle.setText(bmxxInfo.getTitleInfo());
                    // Each of the three detail rows is hidden when its field is empty, so text
                    // left from an earlier bind is hidden rather than shown.
                    if (CommonUtil.isEmpty(bmxxInfo.getTelenetNum())) {
                        viewHolder.ll_bmtel.setVisibility(View.GONE);
                    } else {
                        viewHolder.ll_bmtel.setVisibility(View.VISIBLE);
                        viewHolder.tv_bmtel.setText(bmxxInfo.getTelenetNum());
                    }
                    if (CommonUtil.isEmpty(bmxxInfo.getDescInfo())) {
                        viewHolder.ll_bmaddress.setVisibility(View.GONE);
                    } else {
                        viewHolder.ll_bmaddress.setVisibility(View.VISIBLE);
                        viewHolder.tv_bmaddress.setText(bmxxInfo.getDescInfo());
                    }
                    if (CommonUtil.isEmpty(bmxxInfo.getContentInfo())) {
                        viewHolder.ll_bmcontent.setVisibility(View.GONE);
                    } else {
                        viewHolder.ll_bmcontent.setVisibility(View.VISIBLE);
                        viewHolder.tv_bmcontent.setText(bmxxInfo.getContentInfo());
                    }
                } else {
                    // Same fallback as the catch branch, so a null parse and an exception leave
                    // the row looking identical.
                    viewHolder.tv_bmtitle.setText("\u545c~\u6b64\u4fe1\u606f\u597d\u50cf\u5df2\u7ecf\u4e0d\u5b58\u5728\u4e86");
                    viewHolder.tv_bmtel.setText("");
                    viewHolder.ll_bmtel.setVisibility(View.GONE);
                    viewHolder.tv_bmaddress.setText("");
                    viewHolder.ll_bmaddress.setVisibility(View.GONE);
                    viewHolder.tv_bmcontent.setText("");
                    viewHolder.ll_bmcontent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                viewHolder.tv_bmtitle.setText("\u545c~\u6b64\u4fe1\u606f\u597d\u50cf\u5df2\u7ecf\u4e0d\u5b58\u5728\u4e86");
                viewHolder.tv_bmtel.setText("");
                viewHolder.ll_bmtel.setVisibility(View.GONE);
                viewHolder.tv_bmaddress.setText("");
                viewHolder.ll_bmaddress.setVisibility(View.GONE);
                viewHolder.tv_bmcontent.setText("");
                viewHolder.ll_bmcontent.setVisibility(View.GONE);
            }

            // Because this runs after framelayout_castpic was hidden above, a type-5 cast with
            // pictures or a video URL gets that frame shown again.
            shotPics(castInfo, viewHolder);
            break;
        // Any other type changes none of the three content frames.
        default:
            break;
        }
        // Runs on every bind, so the listeners built in initEvent capture this item's castInfo and
        // not the one the row showed before.
        initEvent(viewHolder, castInfo);
        return convertView;
    }

    // Affects only image loads started after the call; rows already bound keep the listener they
    // were given.
    public void setReleaseBitMapListener(ReleaseBitMapListener releaseBitMapListener) {
        this.releaseBitMapListener = releaseBitMapListener;
    }

    // Wires the row's touch and click handlers to the given item; the views come from the recycled
    // holder, so every listener set conditionally below is also cleared in the other branch.
    private void initEvent(final ViewHolder viewHolder, final CastInfo castInfo) {
        // A touch on the grid away from any cell opens the detail screen; the handler then returns
        // false to WrapHeightGridView.
        viewHolder.gv_castpics.setOnTouchInvalidPositionListener(new WrapHeightGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                showCastInfo(castInfo, false);
                return false;
            }
        });

        // Own posts are detected by comparing the author id with the cached login user's id using
        // equals; they open MyIndexActivity, while other authors open UserIndexActivity with
        // villageUserId. Both get pageIndex 1.
        viewHolder.layout_item_userinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (castInfo.getUserId().equals(getLoginUserInfo().getUserId())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageIndex", 1);
                    ActivityUtil.startActivity(mContext, MyIndexActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("villageUserId", castInfo.getUserId());
                    bundle.putInt("pageIndex", 1);
                    ActivityUtil.startActivity(mContext, UserIndexActivity.class, bundle);
                }
            }

        });

        // Set on every bind whether or not the video box is visible; it passes vedioUrl to
        // ShowVideoActivity under the CHOOSE_VIDEO request code.
        viewHolder.layout_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundel = new Bundle();
                bundel.putString("videoPath", castInfo.getVedioUrl());
                ActivityUtil.startActivityForResult(mContext, ShowVideoActivity.class, CHOOSE_VIDEO, bundel);
            }
        });

        // Reply, praise, row and phone listeners are attached only for a positive cast id; the
        // else branch sets them to null so a recycled row cannot act on a cast from its previous
        // bind.
        if (castInfo.getCastId() != null && castInfo.getCastId() > 0) {
            // 评论
            viewHolder.layout_castreply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCastInfo(castInfo, true);
                }
            });

            // 点赞
            viewHolder.layout_castpraise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the cached login user; its id and token go into the request built
                    // below.
                    UserInfo userInfo = checkLogin();
                    // Any non-null, non-zero value counts as praised, so the tap cancels it.
                    // Example: praiseNum 5 becomes 4, and null or 0 becomes 0 and never goes
                    // negative.
                    if (castInfo.getIsPraise() != null && castInfo.getIsPraise() != 0) {
                        castInfo.setIsPraise(0);
                        // 取消点赞
                        castInfo.setPraiseNum(castInfo.getPraiseNum() == null || castInfo.getPraiseNum() == 0 ? 0 : castInfo.getPraiseNum() - 1);

                        // The count, icon and toast change before the request is sent; the handler
                        // callback does not read the reply, so the shown state stays as set here
                        // whatever the server answers.
                        viewHolder.tv_castpraise.setText(castInfo.getPraiseNum().toString());
                        viewHolder.iv_castpraise.setImageResource(R.drawable.praise);

                        ToastUtil.showShotToast(mContext, "\u53d6\u6d88\u6210\u529f");

                        IF2_14CommentFlagRequest if2_14CommentFlagRequest = new IF2_14CommentFlagRequest();
                        if2_14CommentFlagRequest.setUserId(userInfo.getUserId());
                        if2_14CommentFlagRequest.setAuthToken(userInfo.getAuthToken());
                        // opFlag 0 is sent on the cancel path and 1 on the praise path, each with
                        // the same cast id, user id and token.
                        if2_14CommentFlagRequest.setOpFlag(0);
                        if2_14CommentFlagRequest.setCastId(castInfo.getCastId());
                        IF2Client.send(mContext, if2_14CommentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));

                    } else {
                        // Praise path: a null count is treated as 0, so null becomes 1 and 5
                        // becomes 6. The CastInfo is changed in place, so the new values survive
                        // later rebinds of this item.
                        castInfo.setIsPraise(1);
                        // 点赞
                        castInfo.setPraiseNum((castInfo.getPraiseNum() == null ? 0 : castInfo.getPraiseNum()) + 1);

                        viewHolder.tv_castpraise.setText(castInfo.getPraiseNum().toString());
                        viewHolder.iv_castpraise.setImageResource(R.drawable.praised);
                        ToastUtil.showShotToast(mContext, "\u70b9\u8d5e\u6210\u529f");
                        IF2_14CommentFlagRequest if2_14CommentFlagRequest = new IF2_14CommentFlagRequest();
                        if2_14CommentFlagRequest.setUserId(userInfo.getUserId());
                        if2_14CommentFlagRequest.setAuthToken(userInfo.getAuthToken());
                        if2_14CommentFlagRequest.setOpFlag(1);
                        if2_14CommentFlagRequest.setCastId(castInfo.getCastId());
                        IF2Client.send(mContext, if2_14CommentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));

                    }

                }
            });

            // Tapping anywhere else on the row opens the detail screen without the reply flag.
            viewHolder.layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCastInfo(castInfo, false);
                }
            });

            // 拨打电话
            viewHolder.tv_bmtel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dials whatever text tv_bmtel shows at tap time, trimmed, so it follows the
                    // most recent bind of this row.
                    ActivityUtil.callTel(mContext, viewHolder.tv_bmtel.getText().toString().trim());

                }
            });
        } else {
            viewHolder.layout_castreply.setOnClickListener(null);
            viewHolder.layout_castpraise.setOnClickListener(null);
            viewHolder.layout_root.setOnClickListener(null);
            viewHolder.tv_bmtel.setOnClickListener(null);
        }
    }

    // Opens the detail screen with request code 14001. A null cast id is sent as -1, and the
    // castType Integer is unboxed into the bundle. The isReply key is added only when replying, so
    // the receiver finds it absent otherwise.
    private void showCastInfo(CastInfo castInfo, boolean isReply) {
        Bundle bundle = new Bundle();
        bundle.putInt("castId", castInfo.getCastId() == null ? -1 : castInfo.getCastId());
        bundle.putInt("castType", castInfo.getCastType());
        if (isReply) {
            bundle.putInt("isReply", 1);
        }
        ActivityUtil.startActivityForResult(mContext, MyIndexDymicDetailActivity.class, 14001, bundle);
    }

    // Returns whatever getLoginUserInfo gives, without further checks.
    private UserInfo checkLogin() {
        UserInfo userInfo = getLoginUserInfo();
        return userInfo;
    }

    // Collects the full-size paths of slots 1 to 9 in order, skipping empty slots, so indices are
    // compacted. Example: if only pic1 and pic3 are set, the list has two entries and pic3 is at
    // index 1.
    private List<PhotoPicItem> convertList(CastInfo castInfo) {
        List<PhotoPicItem> photoPicItems = new ArrayList<PhotoPicItem>();
        if (CommonUtil.isNotEmpty(castInfo.getCastPic1())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic1());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic2())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic2());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic3())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic3());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic4())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic4());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic5())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic5());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic6())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic6());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic7())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic7());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic8())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic8());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastPic9())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastPic9());
            photoPicItems.add(photoPicItem);
        }
        return photoPicItems;
    }

    // Same compaction for the small pictures. The grid shows this list while previews use
    // convertList, so a tapped cell's position matches the right full-size picture only when both
    // sets fill the same slots.
    private List<PhotoPicItem> convertMinList(CastInfo castInfo) {
        List<PhotoPicItem> photoPicItems = new ArrayList<PhotoPicItem>();
        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic1())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic1());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic2())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic2());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic3())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic3());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic4())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic4());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic5())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic5());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic6())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic6());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic7())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic7());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic8())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic8());
            photoPicItems.add(photoPicItem);
        }

        if (CommonUtil.isNotEmpty(castInfo.getCastMinPic9())) {
            PhotoPicItem photoPicItem = new PhotoPicItem();
            photoPicItem.setImagePath(castInfo.getCastMinPic9());
            photoPicItems.add(photoPicItem);
        }

        return photoPicItems;
    }

    // Chooses what the picture frame shows: the grid when any small picture exists, otherwise the
    // video box when a video URL exists, otherwise the frame is hidden.
    private void shotPics(final CastInfo castInfo, final ViewHolder holder) {

        final List<PhotoPicItem> photoPicMinItems = convertMinList(castInfo);
        final List<PhotoPicItem> photoPicItems = convertList(castInfo);

        boolean showPics = false;
        boolean showVideo = false;
        PhotoPicItem photoPicItem = null;

        // The video entry is built only for a non-empty URL; its thumbnail path comes from
        // vedioPic and may be empty.
        if (CommonUtil.isNotEmpty(castInfo.getVedioUrl())) {
            photoPicItem = new PhotoPicItem();
            photoPicItem.setThumbnailPath(castInfo.getVedioPic());
            photoPicItem.setImagePath(castInfo.getVedioUrl());
            showVideo = true;
        }

        // The grid depends on the small-picture list only; full-size paths alone do not make the
        // grid appear.
        if (!CollectionUtil.isEmpty(photoPicMinItems)) {
            showPics = true;
        }

        // Pictures take precedence, so a cast with both pictures and a video shows the grid and
        // hides the video box.
        if (showPics) {
            holder.framelayout_castpic.setVisibility(View.VISIBLE);
            holder.gv_castpics.setVisibility(View.VISIBLE);
            holder.layout_video.setVisibility(View.GONE);
            // A new grid adapter is created on every bind, so the grid always reflects the current
            // item's pictures.
            holder.gv_castpics.setAdapter(new CommonBaseAdapter<PhotoPicItem>(mContext, photoPicMinItems) {

                @Override
                public View getConvertView(final int position, View convertView, LayoutInflater inflater, PhotoPicItem entity) {

                    // A fresh cell is inflated on every call; the convertView passed in is not
                    // reused.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_showpic, null);

                    ImageView img_item = (ImageView) convertView.findViewById(R.id.img_item);
                    GridView gv = (GridView) this.getParentView();
                    int h_space = gv.getHorizontalSpacing();
                    int num_columns = gv.getNumColumns();
                    int grid_columns_width = gv.getWidth();
                    // Cells are square, sized so the columns fill the grid's inner width. Example:
                    // width 720, 3 columns, spacing 10 and padding 20 on each side give (720 - 20
                    // - 20 - 20) / 3 = 220.
                    int item_width = (grid_columns_width - (num_columns - 1) * h_space - gv.getPaddingLeft() - gv.getPaddingRight()) / num_columns;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(item_width, item_width);
                    img_item.setLayoutParams(layoutParams);

                    if (entity.getImagePath().startsWith("http://")) {
                        ImageHelper.getInstance_2().showImage(entity.getImagePath(), img_item, R.drawable.album_default_loading_pic,
                                R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
                    } else {
                        ImageHelper.getInstance_2().showImage("file://" + entity.getImagePath(), img_item, R.drawable.album_default_loading_pic,
                                R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
                    }

                    img_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The preview opens at the tapped cell's position and receives every
                            // full-size path, not the small ones shown in the grid.
                            PhotoPicPreview photoPicPreview = new PhotoPicPreview();
                            photoPicPreview.setCurIndex(position);
                            List<String> pictures = new ArrayList<String>();
                            if (!CollectionUtil.isEmpty(photoPicItems)) {
                                for (PhotoPicItem photoPicItem : photoPicItems) {
                                    pictures.add(photoPicItem.getImagePath());
                                }
                            }
                            photoPicPreview.setPictures(pictures);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("photoPicPreview", photoPicPreview);
                            ActivityUtil.startActivityForResult(mContext, PhotoPicPreviewActivity.class, PREVIEW_PHOTOPIC, bundle);
                        }
                    });
                    return convertView;
                }

            });

        } else {
            // The video box appears only when there are no small pictures and a video URL exists,
            // in which case photoPicItem was built above and is non-null.
            if (showVideo) {
                holder.framelayout_castpic.setVisibility(View.VISIBLE);
                holder.gv_castpics.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.VISIBLE);

                // A thumbnail path is loaded through ImageHelper with the same http/file rule as
                // the grid. Without one, a 240 by 240 MINI_KIND frame is taken from a local video
                // file; a remote video without a thumbnail leaves the image view as it is.
                if (CommonUtil.isNotEmpty(photoPicItem.getThumbnailPath())) {
                    if (photoPicItem.getThumbnailPath().startsWith("http://")) {
                        ImageHelper.getInstance_2().showImage(photoPicItem.getThumbnailPath(), holder.iv_castVideoImg,
                                R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
                    } else {
                        ImageHelper.getInstance_2().showImage("file://" + photoPicItem.getThumbnailPath(), holder.iv_castVideoImg,
                                R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
                    }
                } else {
                    if (CommonUtil.isNotEmpty(photoPicItem.getImagePath()) && !photoPicItem.getImagePath().startsWith("http://")) {
                        holder.iv_castVideoImg.setImageBitmap(VideoHelper.getHelper().getVideoThumbnail(photoPicItem.getImagePath(), 240, 240,
                                MediaStore.Images.Thumbnails.MINI_KIND));
                    }
                }
            } else {
                // Neither pictures nor video, so the whole picture frame is hidden.
                holder.framelayout_castpic.setVisibility(View.GONE);
            }
        }
    }

    // Caches a row's subviews so getView can rebind a recycled row without lookups; the fields are
    // filled once per inflated row, when getView creates the holder.
    public final static class ViewHolder {
        LinearLayout layout_root;

        LinearLayout layout_item_userinfo;

        ImageView iv_user_head;

        ImageView iv_uservz;

        TextView tv_user_name;

        ImageView iv_user_sex;

        TextView tv_pubtime;

        TextView tv_castinfo;

        WrapHeightGridView gv_castpics;

        ImageView iv_castVideoImg;

        RelativeLayout layout_video;

        LinearLayout layout_castreply;

        ImageView iv_castreply;

        TextView tv_castreply;

        LinearLayout layout_castpraise;

        ImageView iv_castpraise;

        TextView tv_castpraise;

        FrameLayout framelayout_bianmin;

        FrameLayout framelayout_castinfo;

        FrameLayout framelayout_castpic;

        LinearLayout ll_bmtel;

        LinearLayout ll_bmaddress;

        LinearLayout ll_bmcontent;

        TextView tv_bmtitle;

        TextView tv_bmtel;

        TextView tv_bmaddress;

        TextView tv_bmcontent;
    }

    // Reads MemoryCache on each call, so a login change is seen on the next tap; it is protected,
    // so a subclass can supply the user differently.
    protected UserInfo getLoginUserInfo() {
        return MemoryCache.getUserInfo(mContext);
    }

    // The cast to T is unchecked, so the type the caller expects decides the result; a null
    // contentView returns null instead of throwing.
    public <T extends View> T $(View contentView, int id) {
        return contentView != null ? (T) contentView.findViewById(id) : null;
    }

    // The praise request's responses are delivered to this handler; its callback returns false
    // without reading the message, so the reply changes nothing in this adapter.
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

}
