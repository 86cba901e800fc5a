/*
 * Shows the districts of one city and passes the chosen province, city and district on to the
 * village screen. initView builds the adapter over rowList, reads province and city from curBundle
 * and posts message 0. Handling 0 sends the district-list request, whose reply arrives as message
 * 206 and refills rowList. Tapping a row starts SettingVillageActivity with request code 10000,
 * and onActivityResult passes any returned data up to the city screen and closes.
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
import com.torratra.http.common.RowInfo;
import com.torratra.http.request.IF2_6GetRowListRequest;
import com.torratra.http.response.IF2_6GetRowListResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置居住小区
 * 区域列表
 */
public class SettingRowActivity extends BaseActivity {

    /**
     * Backing list for the ListView. It starts empty and is filled only by a successful 206 reply.
     */
    private List<RowInfo> rowList = new ArrayList<>();

    private ListView lv_rowlist;
    private String provinceCode;
    private String cityCode;
    /**
     * rowCode and rowName stay null until a row is tapped; the tap sets them just before the
     * bundle is built.
     */
    private String rowCode;
    private String provinceName;
    private String cityName;
    private String rowName;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case 206: //获取区域列表返回
                // On failure only a long toast with the server message appears; the rows shown
                // before stay.
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showLongToastTest(SettingRowActivity.this, "206获取区域列表失败，失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_6GetRowListResponse>() {

                    @Override
                    public void onSuccess(IF2_6GetRowListResponse resp) {
                        if (resp != null) {
                            // rowList is the object handed to the adapter in initView, so it is
                            // refilled in place and the adapter is told to redraw, with no new
                            // adapter.
                            rowList.clear();
                            rowList.addAll(resp.getRowList());
                            ((CommonBaseAdapter) lv_rowlist.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }, IF2_6GetRowListResponse.class);
                break;

            case 0: //获取区域列表

                IF2_6GetRowListRequest requestData = new IF2_6GetRowListRequest();
                requestData.setUseFlag(0);
                // The city code is read straight from the launching bundle, with the same fixed
                // default that initView stores in cityCode.
                requestData.setCityCode(curBundle.getString("cityCode", "1191")); //城市code
                IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setrow);
        lv_rowlist = $(R.id.lv_rowlist);
        lv_rowlist.setAdapter(new CommonBaseAdapter<RowInfo>(this, rowList) {
            @SuppressLint("InflateParams")
            @Override
            public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final RowInfo rowInfo) {
                // A view is inflated only when none is offered for reuse, and the text and
                // listener are set again on every call, so recycled rows show the current
                // district.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_setrow, null);
                }
                TextView tv_itemname = $(convertView, R.id.tv_rowname);
                tv_itemname.setText(rowInfo.getRowName());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowCode = rowInfo.getRowCode();
                        rowName = rowInfo.getRowName();
                        // 进入小区设置
                        Bundle bundle = new Bundle();
                        bundle.putString("provinceCode", provinceCode);
                        bundle.putString("cityCode", cityCode);
                        bundle.putString("rowCode", rowCode);
                        bundle.putString("provinceName", provinceName);
                        bundle.putString("cityName", cityName);
                        bundle.putString("rowName", rowName);
                        // All six values travel onward, so the village screen gets the full
                        // province, city and district path; 10000 is the code onActivityResult
                        // waits for.
                        ActivityUtil.startActivityForResult(SettingRowActivity.this, SettingVillageActivity.class, 10000, bundle);
                    }
                });

                return convertView;
            }
        });

        // Missing keys fall back to fixed defaults, so the screen still builds a request when it
        // is opened without a bundle entry.
        provinceCode = curBundle.getString("provinceCode", "10");
        cityCode = curBundle.getString("cityCode", "1191");
        provinceName = curBundle.getString("provinceName", "江苏省");
        cityName = curBundle.getString("cityName", "南京市");

        // 获取区域列表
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
                    // Non-null data from the village screen is passed up unchanged under result
                    // code 10000 and this screen closes. Null data, as on a back press, leaves the
                    // district list open.
                    setResult(10000, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
