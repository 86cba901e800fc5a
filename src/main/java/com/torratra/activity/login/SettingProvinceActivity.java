/*
 * First screen of the residence picker: it offers villages near the current position and, below
 * them, the full province list for a manual choice. loadData posts two messages. 10000 starts a
 * BaiduLBS location fix whose callback sends the nearby-village request, answered as message 210.
 * MSG_WHAT_GETPROVINCELIST sends the province request, answered as 204. Replies rebuild the
 * matching ListView, while showLocTip switches the location banner between locating, none-nearby
 * and failed-with-retry. A nearby village returns its id, name and coordinates at once through
 * setResult; a province row opens SettingCityActivity, and onActivityResult forwards the result of
 * that chain.
 */
package com.torratra.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.framework.BaseActivity;
import com.torratra.gps.BaiduLBS;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.ProvinceInfo;
import com.torratra.http.common.VillageInfo;
import com.torratra.http.request.IF2_10GetNearVillageListRequest;
import com.torratra.http.request.IF2_4GetProvinceListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_10GetNearVillageListResponse;
import com.torratra.http.response.IF2_4GetProvinceListResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ToastUtil;

import java.util.List;

/**
 * 设置居住小区
 * 省份列表
 */
@SuppressLint("InflateParams")
public class SettingProvinceActivity extends BaseActivity {

    /**
     * Its value differs from every other what code handled in handleMessageUI, so sending the
     * province request stays apart from the 204 reply case.
     */
    private final int MSG_WHAT_GETPROVINCELIST = 2016; //获取省份列表

    private LinearLayout ll_loctip;
    private LinearLayout ll_locempty;
    private TextView tv_locempty;
    private TextView tv_locemptynote;
    private ScrollView scroll_view;
    private ListView lv_villiage0;
    private ListView lv_provincelist;

    /**
     * Set by the location callback and copied into the result of a nearby-village tap. Both stay
     * 0.0 until the first fix arrives.
     */
    private double curLatigute = 0.0; //当前纬度
    private double curLongigute = 0.0; //当前经度
    /**
     * False until the first onResume; after that, every resume reloads location and provinces.
     */
    private boolean initDataFlag = false;

    @Override
    protected boolean handleMessageUI(Message msg) {
        CommonResponse response;
        switch (msg.what) {
            // 获取周边小区返回
            case 210:
                // The raw message is first turned into a CommonResponse and then dispatched by
                // HttpProcesser.process to the error or success callback.
                response = genralHttpCommonResponse(msg);
                // Any request error is shown as location failure (type 2), which also arms
                // tap-to-retry on the banner.
                HttpProcesser.process(response, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // 如果访问错误，提示点击重试
                        showLocTip(2, "定位失败，点击后重试");
                    }
                },  new HttpProcesser.OnSuccess<IF2_10GetNearVillageListResponse>(){
                    @Override
                    public void onSuccess(IF2_10GetNearVillageListResponse resp) {
                        // 如果返回列表为空，说明在这个定位点附近的确没有小区，给出提示，手动设置
                        if (resp == null || CollectionUtil.isEmpty(resp.getVillageList())) {
                            showLocTip(1, null);
                        } else { // 刷新附近小区的结果
                            // Type -1 hides all three banner parts, so only the village list
                            // remains visible.
                            showLocTip(-1, null);
                            // A new adapter is built on every reply, so a later reply replaces the
                            // village rows rather than appending to them.
                            refreshNearVillages(lv_villiage0, resp.getVillageList());
                        }
                    }
                }, IF2_10GetNearVillageListResponse.class);
                break;

            // 获取省份列表返回
            case 204:
                response = genralHttpCommonResponse(msg);
                HttpProcesser.process(response, new HttpProcesser.OnError() {
                    // On error a short message is shown; the province list keeps whatever it showed before.
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(SettingProvinceActivity.this, "获取省份列表失败，请稍后重试");
                    }
                },  new HttpProcesser.OnSuccess<IF2_4GetProvinceListResponse>(){
                    @Override
                    public void onSuccess(IF2_4GetProvinceListResponse resp) {
                        // A null or empty province list is ignored and the earlier rows stay on
                        // screen.
                        if (resp != null && !CollectionUtil.isEmpty(resp.getProvinceList())) { // 刷新省份列表的结果
                            refreshProvinceList(lv_provincelist, resp.getProvinceList());
                        }
                    }
                }, IF2_4GetProvinceListResponse.class);
                break;

            case 10000: // 开始获取百度定位信息
                // A new BaiduLBS is created for each 10000 message; its callback stops it right
                // after sending the village request.
                BaiduLBS lbs = new BaiduLBS();
                lbs.setOnGetLocation(new BaiduLBS.OnGetLocation() {
                    @Override
                    public void onGetLocation(double latigute, double longigute, final BDLocation location) {
                        // 按定位坐标获取周边小区
                        IF2_10GetNearVillageListRequest requestData = new IF2_10GetNearVillageListRequest();
                        // The coordinates are kept in fields because a nearby-village tap reports
                        // them later in its result.
                        curLatigute = latigute;
                        requestData.setLbsx(curLatigute); // 纬度
                        curLongigute = longigute;
                        requestData.setLbsy(curLongigute); // 经度
                        IF2Client.send(SettingProvinceActivity.this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
                        lbs.stop();
                    }
                });
                lbs.start();
                break;

            case MSG_WHAT_GETPROVINCELIST: // 获取全国省份列表
                // 开始获取省份列表
                IF2_4GetProvinceListRequest getProvinceListRequest = new IF2_4GetProvinceListRequest();
                getProvinceListRequest.setUseFlag(0);
                // No break follows, so control drops into default, which only breaks.
                IF2Client.send(this, getProvinceListRequest, new HttpHelp.HttpResponseListenerSupport(handler));

            default:
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_reg2setprovince);
        ll_loctip = $(R.id.ll_loctip);
        ll_locempty = $(R.id.ll_locempty);
        tv_locempty = $(R.id.tv_locempty);
        tv_locemptynote = $(R.id.tv_locemptynote);
        scroll_view = $(R.id.scroll_view);
        lv_villiage0 = $(R.id.lv_villiage0);
        lv_provincelist = $(R.id.lv_provincelist);

        // initEvent is empty and initData only calls loadData, so this posts the first location
        // and province requests.
        initEvent();
        initData();
    }

    private void initEvent() {
    }

    private void initData() {
        loadData();
    }

    /**
     * 加载必要数据
     */
    private void loadData() {
        // Both messages go through the handler queue in this order: location start first, then the
        // province request.
        handler.sendEmptyMessage(10000);
        handler.sendEmptyMessage(MSG_WHAT_GETPROVINCELIST);
    }

    @Override
    protected void onResume() {
        // The first pass only sets the flag, so loading is not repeated then. Later resumes, such
        // as returning from SettingCityActivity without a choice, restart location and reload both
        // lists.
        if (initDataFlag) {
            loadData();
        }
        initDataFlag = true;
        super.onResume();
    }

    /**
     * 显示附近小区列表状态
     * @param type -1 有小区列表
     *             0 重新定位中
     *             1 附近无小区
     *             2 定位失败待点击重试
     */
    private void showLocTip(int type, String cont) {
        if (type == -1) {
            ll_loctip.setVisibility(View.GONE); // 定位中隐藏
            ll_locempty.setVisibility(View.GONE); // 附近无小区提示隐藏
            tv_locemptynote.setVisibility(View.GONE); // 定位失败提示隐藏
        } else if (type == 0) { // 重新定位
            // The locating banner shows while the new fix is pending, and the other two parts are
            // hidden.
            ll_loctip.setVisibility(View.VISIBLE); // 定位中显示
            ll_locempty.setVisibility(View.GONE); // 附近无小区提示隐藏
            tv_locemptynote.setVisibility(View.GONE); // 定位失败提示隐藏
            // Restores the no-village text because type 2 overwrites it.
            tv_locempty.setText("当前位置附近没有小区，请选择下方手动设置");
            handler.sendEmptyMessage(10000); // 重试
        } else if (type == 1) { // 附近无小区
            // Type 2 replaces this text, so types 0 and 1 both write it back.
            tv_locempty.setText("当前位置附近没有小区，请选择下方手动设置");
            tv_locemptynote.setVisibility(View.GONE); // 定位失败提示隐藏
            ll_loctip.setVisibility(View.GONE); // 定位中隐藏
            ll_locempty.setVisibility(View.VISIBLE); // 附近无小区提示显示
        } else if (type == 2) { // 定位失败，待点击重试
            // The failure state reuses the no-village panel with different text and adds the note
            // below it.
            tv_locempty.setText("定位失败，请点击重试或选择下方手动设置");
            ll_loctip.setVisibility(View.GONE); // 定位中隐藏
            ll_locempty.setVisibility(View.VISIBLE); // 附近无小区提示显示
            tv_locemptynote.setVisibility(View.VISIBLE); // 定位失败提示显示
            // The retry listener is attached only in this state. A tap calls type 0, which shows
            // the locating banner and posts 10000 for a new fix.
            ll_locempty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocTip(0, "");
                }
            });
        }
    }

    private void refreshNearVillages(ListView listView, List<VillageInfo> villageList) {
        listView.setAdapter(new CommonBaseAdapter<VillageInfo>(this, villageList) {
            @Override
            public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, VillageInfo t) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_activity_village, null);
                }

                // Id and name are copied into finals on every bind, so the click reports the
                // village this row currently shows, even after the view is recycled.
                final int vId = t.getvId();
                final String villageName = t.getvName();

                TextView tv_item_village = $(convertView, R.id.tv_item_village);
                tv_item_village.setText(villageName);

                LinearLayout root_item_village = $(convertView, R.id.root_item_village);
                root_item_village.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        data.putExtra("vId", vId);
                        data.putExtra("villageName", villageName);
                        data.putExtra("latigute", curLatigute);
                        data.putExtra("longigute", curLongigute);
                        // Result code 10000 is also the code used when forwarding the city chain's
                        // result, so the caller sees one code whichever way the village was
                        // chosen.
                        setResult(10000, data);
                        SettingProvinceActivity.this.finish();
                    }
                });

                return convertView;
            }
        });
    }

    private void refreshProvinceList(ListView listView, List<ProvinceInfo> provinceInfoList) {
        listView.setAdapter(new CommonBaseAdapter<ProvinceInfo>(this, provinceInfoList) {
            @Override
            public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final ProvinceInfo provinceInfo) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_setprovince, null);
                }
                TextView tv_itemname = $(convertView, R.id.tv_provincename);
                tv_itemname.setText(provinceInfo.getProvinceName());
                // Code and name are copied into finals for the click listener; they form the
                // bundle that SettingCityActivity reads for its own request.
                final String provinceCode = provinceInfo.getProvinceCode();
                final String provinceName = provinceInfo.getProvinceName();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入城市设置
                        Bundle bundle = new Bundle();
                        bundle.putString("provinceCode", provinceCode);
                        bundle.putString("provinceName", provinceName);
                        ActivityUtil.startActivityForResult(SettingProvinceActivity.this, SettingCityActivity.class, 10000, bundle);
                    }
                });

                return convertView;
            }
        });
        listView.setFocusable(false);

        // 滚动到 40dp 处
        scroll_view.smoothScrollTo(0, dip2Px(40));
    }
    @Override
    public String getCommonTitle() {
        return "设置居住小区";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10000:
                if (data != null) {
                    // Non-null data from SettingCityActivity is forwarded unchanged and this
                    // screen closes. Null data, as on a back press, keeps the picker open, and
                    // onResume then reloads it.
                    setResult(10000, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
