/*
 * Shows the logged-in user's village residents as a list grouped by the pinyin initial of each
 * name, with a letter side bar for jumping and a residency-verification banner. initData runs from
 * onSelectPageInit and from every onResume after the first. It sends a verification-status request
 * and then calls flushList. flushList either fetches the full list or fills from the local
 * database and then pulls only changes since the last fetch. Replies come back through
 * handleMessageUI under message codes 236, 254 and 257, which update sourceDateList (the list the
 * adapter displays) and the ownerUserModel and ownerUserFriendFlag tables. A load flag is kept
 * both in MemoryCache and in the database and selects the loading path next time.
 */
package com.torratra.activity.owner;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.me.MyIndexActivity;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.cache.DBHelper;
import com.torratra.cache.MemoryCache;
import com.torratra.framework.PageViewFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.UserInfo;
import com.torratra.http.request.IF2_36GetVillageUserListRequest;
import com.torratra.http.request.IF2_54GetVillageUserMoreListRequest;
import com.torratra.http.request.IF2_57GetAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_36GetVillageUserListResponse;
import com.torratra.http.response.IF2_54GetVillageUserMoreListResponse;
import com.torratra.http.response.IF2_57GetAppUsedResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OwnerActivity extends PageViewFragment {

    /**
     * The fields below are bound in initView and used by the listeners in initEvent and the
     * response handlers, so initView must have run before any of them is touched.
     */
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ImageView iv_uservz;
    private TextView tv_uservz;
    /**
     * Shown or hidden by the reply to the verification-status request, handled in case 257.
     */
    private ImageView img_function_vz;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Set true by initView and by any incremental reply that merged at least one user, and reset
     * after the list is resorted. Because initView sets it, the first incremental reply resorts
     * and redraws even when it merged nothing.
     */
    private boolean flushAdapter = false;
    /**
     * Starts false so the first onResume skips initData and leaves the first load to
     * onSelectPageInit; every later resume reloads.
     */
    private boolean initDataFlag = false;

    /**
     * initView runs before initEvent because the listeners registered there use sideBar,
     * sortListView and adapter, which initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_owner, container, false);
        rootView = view;
        initView();
        initEvent();
        return view;
    }


    /**
     * The flag is set after the check, so the very first resume does no network or database work.
     */
    @Override
    public void onResume() {
        if(initDataFlag){
            initData();
        }
        initDataFlag = true;
        super.onResume();
    }

    /**
     * The same list instance is handed to SortAdapter, so it is only changed in place (clear, add,
     * sort) and followed by notifyDataSetChanged; replacing it would leave the adapter showing the
     * old list.
     */
    private List<OwnerUserModel> sourceDateList = new ArrayList<OwnerUserModel>();

    /**
     * Dispatches network replies by msg.what and always returns false.
     */
    @Override
    protected boolean handleMessageUI(Message msg) {

        switch (msg.what) {

        /**
         * 获取屋主列表
         */
            case 236: {

                // Reply to the full-list request sent by flushList when no load flag exists or its
                // loadAllFlag is 0.
                CommonResponse commonResponse = genralHttpCommonResponse(msg);

                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {

                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // 236001 shows a toast and opens the login screen; 99998 opens the login
                        // screen with jumpType 1; any other code shows the server's message.
                        if ("236001".equals(resultCode)) {
                            ToastUtil.showShotToast(getActivity(), "用户不存在，请重新登录");
                            ActivityUtil.startActivity(getActivity(), LoginActivity.class, null, 0);
                        }
                        else if ("99998".equals(resultCode)) {
                            ActivityUtil.startActivity(getActivity(), LoginActivity.class, "jumpType", 1);
                        } else {
                            ToastUtil.showLongToast(getActivity(), resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_36GetVillageUserListResponse>() {

                    @Override
                    public void onSuccess(IF2_36GetVillageUserListResponse resp) {
                        List<UserInfo> userInfoList = resp.getUserList();
                        // Cleared first so a full load replaces what is shown instead of adding to
                        // it; an empty reply leaves only the placeholder entry added below.
                        sourceDateList.clear();

                        if (!CollectionUtil.isEmpty(userInfoList)) {
                            // Rows are collected while the models are built and written in one
                            // batch insert after the loop.
                            List<ContentValues> valuesList = new ArrayList<ContentValues>();
                            for (UserInfo userInfo : userInfoList) {
                                sourceDateList.add(filledData(userInfo, valuesList));
                            }
                            DBHelper.getInstance(context).insertByBatch("ownerUserModel", valuesList);
                            // Marks the full list as loaded, so the next flushList takes the
                            // incremental path using this time. It is skipped when the reply list
                            // is empty, so an empty result leads to another full request next
                            // time.
                            saveOwnerUserFriendFlag(1, resp.getGetUserTime());
                        }
                        // Placeholder entry with sort letter "$" and userId -1, added on every
                        // full load even when the reply held no users. The item click listener
                        // ignores any entry whose letter is "$".
                        OwnerUserModel countOwnerUserModel = new OwnerUserModel();
                        countOwnerUserModel.setSortLetters("$");
                        countOwnerUserModel.setUserId(-1);
                        countOwnerUserModel.setName("");
                        countOwnerUserModel.setHeadPic("");
                        countOwnerUserModel.setUserMood("");
                        countOwnerUserModel.setUserSex(0);
                        countOwnerUserModel.setVzLevel(0);
                        sourceDateList.add(countOwnerUserModel);

                        // 根据a-z进行排序源数据
                        Collections.sort(sourceDateList, pinyinComparator);
                        // The sort happens before the notify so the side bar and the row positions
                        // match the sorted order.
                        adapter.notifyDataSetChanged();
                    }
                }, IF2_36GetVillageUserListResponse.class);


                break;
            }

            /**
             * 增量拉取新的屋主列表
             */
            case 254: {

                // Reply to the incremental request, which carries the last fetch time; error codes
                // are treated as in case 236, with 254001 as the unknown-user code.
                CommonResponse if54Response = genralHttpCommonResponse(msg);
                HttpProcesser.process(if54Response, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {

                        //增量 新的屋主获取失败，跳转登录
                        if ("254001".equals(resultCode)) {
                            ToastUtil.showShotToast(getActivity(), "用户不存在，请重新登录");
                            ActivityUtil.startActivity(getActivity(), LoginActivity.class, null, 0);
                        }
                        else if ("99998".equals(resultCode)) {
                            ActivityUtil.startActivity(getActivity(), LoginActivity.class, "jumpType", 1);
                        } else {
                            ToastUtil.showLongToast(getActivity(), resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_54GetVillageUserMoreListResponse>() {
                    @Override
                    public void onSuccess(IF2_54GetVillageUserMoreListResponse resp) {
                        // Each returned user is either updated in place or appended by
                        // megerUserInfo, which also writes it to the database.
                        List<UserInfo> userInfoList = resp.getMegerList();

                        if (!CollectionUtil.isEmpty(userInfoList)) {

                            for (UserInfo userInfo : userInfoList) {
                                megerUserInfo(userInfo);
                            }
                            // An empty or missing list leaves the flag as it was, so a redraw
                            // still happens if initView set it.
                            if (flushAdapter == false) {
                                flushAdapter = true;
                            }
                        }

                        //如果有新的用户信息则刷新adapter
                        if (flushAdapter) {
                            // Appended users sit at the end until this sort, so it must run before
                            // the notify.
                            Collections.sort(sourceDateList, pinyinComparator);
                            adapter.notifyDataSetChanged();
                            flushAdapter = false;
                        }
                        //更新最新时间
                        saveOwnerUserFriendFlag(1, resp.getGetUserTime());
                    }
                }, IF2_54GetVillageUserMoreListResponse.class);


                break;
            }

            /**
             * 判断当前用户是否进行过认证
             */
            case 257:
                // Reply to the verification-status request sent by initVzAuthFun with function
                // code 10002.
                CommonResponse getFunctionCodeResponse = genralHttpCommonResponse(msg);

                HttpProcesser.process(getFunctionCodeResponse, new HttpProcesser.OnError() {

                    @Override
                    public void onError(String resultCode,
                                        String resultMsg) {
                        //用户不存在
                        if ("257001".equals(resultCode)) {
                            ToastUtil
                                    .showShotToast(getActivity(),
                                            "用户不存在，请重新登录");
                            ActivityUtil.startActivity(getActivity(),
                                    LoginActivity.class, null, 0);
                        }

                        else if ("99998".equals(resultCode)) {
                            ActivityUtil.startActivity(getActivity(), LoginActivity.class, "jumpType", 1);
                        } else {
                            // Unlike the other cases, other errors here use a short toast that
                            // takes no activity.
                            ToastUtil.showShotToast(resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_57GetAppUsedResponse>() {

                    @Override
                    public void onSuccess(IF2_57GetAppUsedResponse resp) {

                        // A reply with a non-empty version code hides img_function_vz; a null
                        // reply or an empty code shows it.
                        if (resp != null && CommonUtil.isNotEmpty(resp.getVersionCode())) {
                            img_function_vz.setVisibility(View.GONE);
                        } else {
                            img_function_vz.setVisibility(View.VISIBLE);
                        }
                    }
                }, IF2_57GetAppUsedResponse.class);

                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Creates the parser and comparator before the list is bound; both are used later whenever
     * sort letters are derived and the list is sorted.
     */
    public void initView() {
        flushAdapter = true;
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) $(R.id.sidrbar);
        dialog = (TextView) $(R.id.dialog);
        iv_uservz = (ImageView) $(R.id.img_uservzxx);
        tv_uservz = (TextView) $(R.id.txt_uservz);
        img_function_vz = (ImageView) $(R.id.img_function_vz);

        sideBar.setTextView(dialog);

        sortListView = (ListView) $(R.id.list_users);
        // A surviving adapter is reused and given the current context and list, so a re-created
        // view keeps the same adapter object.
        if (adapter == null) {
            adapter = new SortAdapter(context, sourceDateList);
        } else {
            adapter.setmContext(context);
            adapter.setList(sourceDateList);
        }
        sortListView.setAdapter(adapter);
    }

    /**
     * The banner is only switched to the verified state; nothing here switches it back when
     * vzLevel is null or 0. Both requests need a logged-in user and are skipped otherwise.
     */
    private void initData() {
        com.torratra.bean.user.UserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo != null && loginUserInfo.getVzLevel() != null
                && loginUserInfo.getVzLevel().intValue() > 0) {
            iv_uservz.setImageResource(R.drawable.vip_yellow);
            tv_uservz.setText("恭喜您，已经通过居民认证");
        }
        initVzAuthFun();
        flushList();
    }

    /**
     * Sends the installed app version code and function code 10002 with the user's id and token;
     * the reply is handled in case 257.
     */
    private void initVzAuthFun() {
        com.torratra.bean.user.UserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo != null) {
            IF2_57GetAppUsedRequest getAppUsedRequest = new IF2_57GetAppUsedRequest();
            getAppUsedRequest.setVersionCode("" + VersionUtil.getAppVersionCode(context));
            // 居民认证
            getAppUsedRequest.setFunctionCode("10002");
            getAppUsedRequest.setUserId(loginUserInfo.getUserId());
            getAppUsedRequest.setAuthToken(loginUserInfo.getAuthToken());
            IF2Client.send(getActivity(), getAppUsedRequest, new HttpHelp.HttpResponseListenerSupport(handler));
        }
    }

    /**
     * Chooses the loading path from the stored flag. With no flag or loadAllFlag 0 it requests the
     * full list (case 236). With loadAllFlag 1 it first fills an empty list from the database,
     * then requests changes since lastUpdateTime (case 254). Any other value sends nothing.
     */
    private void flushList() {
        com.torratra.bean.user.UserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo != null) {
            OwnerUserFriendFlag ownerUserFriendFlag = getOwnerUserFriendFlag(loginUserInfo.getUserId());
            if (ownerUserFriendFlag == null || ownerUserFriendFlag.getLoadAllFlag() == 0) {
                IF2_36GetVillageUserListRequest request = new IF2_36GetVillageUserListRequest();
                request.setUserId(loginUserInfo.getUserId());
                request.setAuthToken(loginUserInfo.getAuthToken());

                IF2Client.send(context, request, new HttpHelp.HttpResponseListenerSupport(handler));
            } else if (1 == ownerUserFriendFlag.getLoadAllFlag()) {
                //从本地数据库获取列表数据
                if (CollectionUtil.isEmpty(sourceDateList)) {
                    // Reads only rows whose srcUserId is the logged-in user, ordered by userId;
                    // the id is joined into the where clause as text.
                    Cursor cursor = DBHelper.getInstance(context).query("ownerUserModel",
                            " srcUserId = " + loginUserInfo.getUserId(),
                            new String[]{"userId",
                                    "name",
                                    "userSex",
                                    "vzLevel",
                                    "headPic",
                                    "userMood"
                            }, "userId");


                    // A null cursor skips the loop and the cursor close, yet the placeholder is
                    // still added below.
                    while (cursor != null && cursor.moveToNext()) {
                        OwnerUserModel ownerUserModel = new OwnerUserModel();
                        ownerUserModel.setUserId(
                                cursor.getInt(
                                        cursor.getColumnIndex("userId")));
                        ownerUserModel.setName(
                                cursor.getString(
                                        cursor.getColumnIndex("name")));
                        ownerUserModel.setUserSex(
                                cursor.getInt(
                                        cursor.getColumnIndex("userSex")));
                        ownerUserModel.setVzLevel(
                                cursor.getInt(
                                        cursor.getColumnIndex("vzLevel")));
                        ownerUserModel.setHeadPic(
                                cursor.getString(
                                        cursor.getColumnIndex("headPic")));
                        ownerUserModel.setUserMood(
                                cursor.getString(
                                        cursor.getColumnIndex("userMood")));

                        // Sort letter rules, shared with filledData and megerUserInfo: the
                        // logged-in user gets "我", an empty pinyin gets "#", and otherwise the
                        // first pinyin character is upper-cased and kept only if it matches A–Z.
                        // For example, a pinyin starting with "z" gives "Z", while one starting
                        // with a digit gives "#".
                        String pinyin = characterParser
                                .getSelling(ownerUserModel.getName());
                        if (ownerUserModel.getUserId().equals(loginUserInfo.getUserId())) {
                            ownerUserModel.setSortLetters("我");
                        } else if (CommonUtil.isEmpty(pinyin)) {
                            ownerUserModel.setSortLetters("#");
                        } else {
                            String sortString = pinyin.substring(0, 1)
                                    .toUpperCase(new Locale("zh", "CN"));
                            if (!CommonUtil.isEmpty(sortString)) {
                                if (sortString.matches("[A-Z]")) {
                                    ownerUserModel.setSortLetters(sortString
                                            .toUpperCase(new Locale("zh", "CN")));
                                } else {
                                    ownerUserModel.setSortLetters("#");
                                }
                            } else {
                                ownerUserModel.setSortLetters("#");
                            }

                        }
                        sourceDateList.add(ownerUserModel);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Same "$" placeholder as in case 236, so the list built from the database has
                    // the same shape as one built from the network.
                    OwnerUserModel countOwnerUserModel = new OwnerUserModel();
                    countOwnerUserModel.setSortLetters("$");
                    countOwnerUserModel.setUserId(-1);
                    countOwnerUserModel.setName("");
                    countOwnerUserModel.setHeadPic("");
                    countOwnerUserModel.setUserMood("");
                    countOwnerUserModel.setUserSex(0);
                    countOwnerUserModel.setVzLevel(0);
                    sourceDateList.add(countOwnerUserModel);

                    // 根据a-z进行排序源数据
                    Collections.sort(sourceDateList, pinyinComparator);
                    adapter.notifyDataSetChanged();
                }

                //增量拉取新数据
                IF2_54GetVillageUserMoreListRequest request = new IF2_54GetVillageUserMoreListRequest();
                request.setUserId(loginUserInfo.getUserId());
                request.setAuthToken(loginUserInfo.getAuthToken());
                request.setLastGetTime(ownerUserFriendFlag.getLastUpdateTime());

                IF2Client.send(context, request, new HttpHelp.HttpResponseListenerSupport(handler));
            }
        }
    }

    /**
     * Uses the in-memory flag whenever its loadAllFlag is non-null and at least 0; userId is only
     * used when falling back to the database. A database hit also fills the memory cache, so later
     * calls skip the query.
     */
    private OwnerUserFriendFlag getOwnerUserFriendFlag(Integer userId) {
        OwnerUserFriendFlag ownerUserFriendFlag = null;
        if (MemoryCache.ownerUserFriendFlag != null
                && MemoryCache.ownerUserFriendFlag.getLoadAllFlag() != null &&
                MemoryCache.ownerUserFriendFlag.getLoadAllFlag() >= 0) {
            ownerUserFriendFlag = MemoryCache.ownerUserFriendFlag;
        } else {
            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance(context).query(
                        "ownerUserFriendFlag",
                        "srcUserId = " + userId,
                        new String[]{
                                "lastUpdateTime",
                                "loadAllFlag"
                        },
                        "loadAllFlag");
                // Only the first row, ordered by loadAllFlag, is read; no row leaves the result
                // null, which leads flushList to a full load.
                if (cursor.moveToNext()) {
                    ownerUserFriendFlag = new OwnerUserFriendFlag();
                    // lastUpdateTime is stored as text. If the text does not parse as a long, the
                    // exception is caught below and null is returned, again causing a full load.
                    ownerUserFriendFlag.setLastUpdateTime(Long.parseLong(
                            cursor.getString(cursor.getColumnIndex("lastUpdateTime"))));
                    ownerUserFriendFlag.setLoadAllFlag(
                            cursor.getInt(cursor.getColumnIndex("loadAllFlag")));
                    MemoryCache.initOwnerUserFriendFlag(ownerUserFriendFlag);
                }
            } catch (Exception e) {
                // Any failure, including a null cursor, is treated as having no flag.
                ownerUserFriendFlag = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ownerUserFriendFlag;
    }

    /**
     * Updates the memory cache first, then writes to the database. It updates the user's existing
     * flag row if one is found and inserts a new row otherwise, so each logged-in user keeps at
     * most one row written here. getUserTime is stored through String.valueOf, so a null time is
     * saved as the text "null".
     */
    private void saveOwnerUserFriendFlag(Integer loadAllFlag, Long getUserTime) {
        //初始化内存数据
        OwnerUserFriendFlag ownerUserFriendFlag = new OwnerUserFriendFlag();
        ownerUserFriendFlag.setLastUpdateTime(getUserTime);
        ownerUserFriendFlag.setLoadAllFlag(loadAllFlag);
        MemoryCache.initOwnerUserFriendFlag(ownerUserFriendFlag);
        //保存到数据库
        //查找当前用户是否已有标志位
        Cursor cursor = DBHelper.getInstance(context).query(
                "ownerUserFriendFlag",
                "srcUserId = " + getLoginUserInfo().getUserId(),
                new String[]{
                        "lastUpdateTime",
                        "loadAllFlag"
                },
                "loadAllFlag");
        // A null cursor falls through to the insert branch.
        if (cursor != null && cursor.moveToNext()) {
            //更新
            ContentValues values = new ContentValues();
            values.put("lastUpdateTime",
                    String.valueOf(getUserTime));
            values.put("loadAllFlag",
                    loadAllFlag);
            DBHelper.getInstance(context).update(
                    "ownerUserFriendFlag",
                    values,
                    " srcUserId = " + getLoginUserInfo().getUserId());
        } else {
            //添加
            ContentValues values = new ContentValues();
            values.put("lastUpdateTime",
                    String.valueOf(getUserTime));
            values.put("loadAllFlag",
                    loadAllFlag);
            values.put("srcUserId",
                    getLoginUserInfo().getUserId());
            DBHelper.getInstance(context).insert("ownerUserFriendFlag",
                    values);
        }
        // The cursor is closed only after the update or insert, since its row count is what picked
        // the branch.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Builds the display model for one server user and adds the matching database row to
     * valuesList; the caller inserts all collected rows in one batch. It needs a logged-in user,
     * because both the "我" check and srcUserId read it.
     */
    private OwnerUserModel filledData(UserInfo userInfo, List<ContentValues> valuesList) {
        OwnerUserModel ownerUserModel = new OwnerUserModel();
        ownerUserModel.setHeadPic(userInfo.getHeadPic());
        ownerUserModel.setName(userInfo.getuName());
        ownerUserModel.setUserId(userInfo.getUserId());
        ownerUserModel.setUserMood(userInfo.getUserMood());
        ownerUserModel.setUserSex(userInfo.getuSex());
        ownerUserModel.setVzLevel(userInfo.getVzLevel());

        // 汉字转换成拼音
        String pinyin = characterParser.getSelling(userInfo.getuName());
        if (ownerUserModel.getUserId().equals(getLoginUserInfo().getUserId())) {
            ownerUserModel.setSortLetters("我");
        } else if (CommonUtil.isEmpty(pinyin)) {
            ownerUserModel.setSortLetters("#");
        } else {
            String sortString = pinyin.substring(0, 1).toUpperCase(
                    new Locale("zh", "CN"));
            if (!CommonUtil.isEmpty(sortString)) {
                if (sortString.matches("[A-Z]")) {
                    ownerUserModel.setSortLetters(sortString.toUpperCase(
                            new Locale("zh", "CN")));
                } else {
                    ownerUserModel.setSortLetters("#");
                }
            } else {
                ownerUserModel.setSortLetters("#");
            }

        }
        //保存到数据库
        ContentValues values = new ContentValues();
        values.put("name", userInfo.getuName());
        values.put("userId", userInfo.getUserId());
        values.put("userSex", userInfo.getuSex());
        values.put("vzLevel", userInfo.getVzLevel());
        values.put("headPic", userInfo.getHeadPic());
        values.put("userMood", userInfo.getUserMood());
        values.put("srcUserId", getLoginUserInfo().getUserId());
        valuesList.add(values);


        return ownerUserModel;
    }

    /**
     * Looks for the user by userId in sourceDateList. On a match it updates that model and its
     * database row; otherwise it appends a new model and inserts a row. The caller resorts the
     * list afterwards.
     */
    private void megerUserInfo(UserInfo userInfo) {

        //更新
        Integer srcUserId = getLoginUserInfo().getUserId();
        boolean contains = false;
        for (OwnerUserModel ownerUserModel : sourceDateList) {
            if (ownerUserModel.getUserId().equals(userInfo.getUserId())) {
                contains = true;
                ownerUserModel.setHeadPic(userInfo.getHeadPic());
                ownerUserModel.setName(userInfo.getuName());
                ownerUserModel.setUserId(userInfo.getUserId());
                ownerUserModel.setUserMood(userInfo.getUserMood());
                ownerUserModel.setUserSex(userInfo.getuSex());
                ownerUserModel.setVzLevel(userInfo.getVzLevel());
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(userInfo.getuName());
                if (ownerUserModel.getUserId().equals(getLoginUserInfo().getUserId())) {
                    ownerUserModel.setSortLetters("我");
                } else if (CommonUtil.isEmpty(pinyin)) {
                    ownerUserModel.setSortLetters("#");
                } else {
                    String sortString = pinyin.substring(0, 1).toUpperCase(
                            new Locale("zh", "CN"));
                    if (!CommonUtil.isEmpty(sortString)) {
                        if (sortString.matches("[A-Z]")) {
                            ownerUserModel.setSortLetters(sortString.toUpperCase(
                                    new Locale("zh", "CN")));
                        } else {
                            ownerUserModel.setSortLetters("#");
                        }
                    } else {
                        ownerUserModel.setSortLetters("#");
                    }
                }
                //更新到数据库
                ContentValues values = new ContentValues();
                values.put("name", userInfo.getuName());
                values.put("userId", userInfo.getUserId());
                values.put("userSex", userInfo.getuSex());
                values.put("vzLevel", userInfo.getVzLevel());
                values.put("headPic", userInfo.getHeadPic());
                values.put("userMood", userInfo.getUserMood());
                values.put("srcUserId", srcUserId);

                // The where clause matches both the owner and the listed user, so only this
                // account's copy of the row changes.
                DBHelper.getInstance(context).update(
                        "ownerUserModel",
                        values,
                        " srcUserId = " + srcUserId + " and userId = " + userInfo.getUserId());
                // Stops at the first match, so at most one entry is updated per call.
                break;
            }
        }
        // A new entry gets its sort letter from pinyin alone; this branch has no "我" check against
        // the logged-in user.
        if (!contains) {
            OwnerUserModel ownerUserModel;
            ownerUserModel = new OwnerUserModel();
            ownerUserModel.setHeadPic(userInfo.getHeadPic());
            ownerUserModel.setName(userInfo.getuName());
            ownerUserModel.setUserId(userInfo.getUserId());
            ownerUserModel.setUserMood(userInfo.getUserMood());
            ownerUserModel.setUserSex(userInfo.getuSex());
            ownerUserModel.setVzLevel(userInfo.getVzLevel());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(userInfo.getuName());
            if (CommonUtil.isEmpty(pinyin)) {
                ownerUserModel.setSortLetters("#");
            } else {
                String sortString = pinyin.substring(0, 1).toUpperCase(
                        new Locale("zh", "CN"));
                if (!CommonUtil.isEmpty(sortString)) {
                    if (sortString.matches("[A-Z]")) {
                        ownerUserModel.setSortLetters(sortString.toUpperCase(
                                new Locale("zh", "CN")));
                    } else {
                        ownerUserModel.setSortLetters("#");
                    }
                } else {
                    ownerUserModel.setSortLetters("#");
                }
            }
            sourceDateList.add(ownerUserModel);

            //保存 到数据库
            ContentValues values = new ContentValues();
            values.put("name", userInfo.getuName());
            values.put("userId", userInfo.getUserId());
            values.put("userSex", userInfo.getuSex());
            values.put("vzLevel", userInfo.getVzLevel());
            values.put("headPic", userInfo.getHeadPic());
            values.put("userMood", userInfo.getUserMood());
            values.put("srcUserId", srcUserId);

            DBHelper.getInstance(context).insert(
                    "ownerUserModel",
                    values);
        }
    }

    /**
     * Only layout_vz is handled. A vzLevel above 0 opens VzPassActivity, and a null or zero level
     * opens VzAuthActivity.
     */
    @Override
    public void onClick(View v) {
        com.torratra.bean.user.UserInfo loginUserInfo = getLoginUserInfo();
        switch (v.getId()) {
            case R.id.layout_vz:

                // 已经进行居民认证
                if (loginUserInfo.getVzLevel() != null && loginUserInfo.getVzLevel().intValue() > 0) {
                    ActivityUtil.startActivity(getActivity(), VzPassActivity.class, null, 0);
                } else {
                    // 未进行居民认证
                    ActivityUtil.startActivity(getActivity(), VzAuthActivity.class, null, 0);
                }
                break;
            default:
                break;
        }
    }

    // 控件的事件初始化
    public void initEvent() {
        // Only the first character of the touched label is used to look up a position, and a
        // result of -1, meaning no entry has that letter, leaves the scroll position unchanged.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 获取用户数据模型
                OwnerUserModel curUser = sourceDateList.get(position);

                // Entries with an empty letter or the "$" placeholder do nothing. The logged-in
                // user opens MyIndexActivity; anyone else opens UserIndexActivity with
                // villageUserId set. Both pass pageIndex 1.
                if (!CommonUtil.isEmpty(curUser.getSortLetters())
                        && !curUser.getSortLetters().equals("$")) {

                    if (curUser != null) {
                        if (curUser.getUserId().equals(getLoginUserInfo().getUserId())) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pageIndex", 1);
                            ActivityUtil.startActivity(context, MyIndexActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("villageUserId", (curUser.getUserId()));
                            bundle.putInt("pageIndex", 1);
                            ActivityUtil.startActivity(context, UserIndexActivity.class, bundle);
                        }
                    }
                }
            }
        });

        // The fragment itself is the click listener, so taps are routed to onClick above.
        $(R.id.layout_vz).setOnClickListener(this);

    }

    /**
     * Triggers the first load, since the first onResume is skipped by initDataFlag.
     */
    @Override
    public void onSelectPageInit() {
        initData();
    }

}
