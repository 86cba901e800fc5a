/*
 * Shows the cities of one province as a list and passes the chosen province and city on to the
 * district screen. initView builds the adapter over cityList, reads the province from curBundle
 * and posts message 0. Handling 0 sends the city-list request, whose reply arrives as message 205,
 * refills cityList and redraws the rows. Tapping a row starts SettingRowActivity with request code
 * 10000, and onActivityResult hands any returned data straight back to this screen's own caller.
 */
package com.torratra.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.CityInfo;
import com.torratra.http.request.IF2_5GetCityListRequest;
import com.torratra.http.response.IF2_5GetCityListResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置居住小区
 * 城市列表
 */
public class SettingCityActivity extends BaseActivity {

    /**
     * Backing list for the ListView. It starts empty and is filled only by a successful 205 reply,
     * so no rows show until that reply arrives.
     */
    private List<CityInfo> cityList = new ArrayList<>();

    private ListView lv_citylist;
    private String provinceCode;
    /**
     * cityCode and cityName stay null until a row is tapped; the tap sets them just before the
     * bundle is built.
     */
    private String cityCode;
    private String provinceName;
    private String cityName;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case 205: //获取城市列表返回
                // On failure only a long toast with the server message appears; the list keeps
                // whatever rows it already had.
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showLongToastTest(SettingCityActivity.this, "205获取城市列表失败，失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_5GetCityListResponse>() {

                    @Override
                    public void onSuccess(IF2_5GetCityListResponse resp) {
                        if (resp != null) {
                            // Refilled in place: cityList is the object handed to the adapter in
                            // initView, so clearing, adding and notifying redraws the rows without
                            // a new adapter.
                            cityList.clear();
                            cityList.addAll(resp.getCityList());
                            ((CommonBaseAdapter) lv_citylist.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }, IF2_5GetCityListResponse.class);
                break;

            case 0: //获取城市列表

                IF2_5GetCityListRequest requestData = new IF2_5GetCityListRequest();
                requestData.setUseFlag(0);
                // The province comes from the launching bundle; if the key is missing, the same
                // fixed default is sent that initView stores in provinceCode.
                requestData.setProvinceCode(curBundle.getString("provinceCode", "10")); //省份code
                IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setcity);
        lv_citylist = $(R.id.lv_citylist);
        lv_citylist.setAdapter(new CommonBaseAdapter<CityInfo>(this, cityList) {
            @SuppressLint("InflateParams")
            @Override
            public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final CityInfo cityInfo) {
                // Rows are recycled: a view is inflated only when none is offered, and the text
                // and click listener are set again on every call, so a reused view never keeps
                // another city's data.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_setcity, null);
                }
                TextView tv_itemname = $(convertView, R.id.tv_cityname);
                tv_itemname.setText(cityInfo.getCityName());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityCode = cityInfo.getCityCode();
                        cityName = cityInfo.getCityName();
                        // 进入区域设置
                        Bundle bundle = new Bundle();
                        bundle.putString("provinceCode", provinceCode);
                        bundle.putString("cityCode", cityCode);
                        bundle.putString("provinceName", provinceName);
                        bundle.putString("cityName", cityName);
                        // Request code 10000 is the only one onActivityResult below acts on.
                        ActivityUtil.startActivityForResult(SettingCityActivity.this, SettingRowActivity.class, 10000, bundle);
                    }
                });

                return convertView;
            }
        });

        // These are read after the adapter is set, but rows only exist after the 205 reply, so
        // they are in place before any tap can use them.
        provinceCode = curBundle.getString("provinceCode", "10");
        provinceName = curBundle.getString("provinceName", "江苏省");

        // 获取城市列表
        handler.sendEmptyMessage(0);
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
                    // Any non-null data from the district chain is passed up unchanged under
                    // result code 10000 and this screen closes, so a village picked several
                    // screens deeper reaches the province screen. With null data, as on a back
                    // press, this screen stays open for another choice.
                    setResult(10000, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
