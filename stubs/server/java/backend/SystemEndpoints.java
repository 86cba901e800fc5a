package backend;

import com.torratra.http.common.IndustryInfo;
import com.torratra.http.request.IF1_1GetAppNotifyUrlRequest;
import com.torratra.http.request.IF2_28AppClientUpdateRequest;
import com.torratra.http.request.IF2_33GetKFTelphoneRequest;
import com.torratra.http.request.IF2_3GetIndustryListRequest;
import com.torratra.http.request.IF2_50GetSysConfigRequest;
import com.torratra.http.response.IF1_1GetAppNotifyUrlResponse;
import com.torratra.http.response.IF2_28AppClientUpdateResponse;
import com.torratra.http.response.IF2_33GetKFTelphoneResponse;
import com.torratra.http.response.IF2_3GetIndustryListResponse;
import com.torratra.http.response.IF2_50GetSysConfigResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the server says about itself: its address, the newest app version, the industries of
 * the profile, the customer service contacts and its system config.
 */
public class SystemEndpoints implements Area {

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF1_1", this::notifyUrl);
        table.put("IF2_28", this::appVersion);
        table.put("IF2_3", this::industries);
        table.put("IF2_33", this::contact);
        table.put("IF2_50", this::sysConfig);
    }

    /** IF1_1: where the envelope goes, i.e. this server. */
    private Object notifyUrl(Call call) {
        call.data(IF1_1GetAppNotifyUrlRequest.class);
        IF1_1GetAppNotifyUrlResponse resp = new IF1_1GetAppNotifyUrlResponse();
        resp.setAppNotifyUrl(call.server.dataNotifyUrl());
        return resp;
    }

    /**
     * IF2_28: the release the server holds when its code is higher than the app's
     * appVersionCode; otherwise the app's own version, which the app reads as "up to date".
     */
    private Object appVersion(Call call) {
        call.data(IF2_28AppClientUpdateRequest.class);
        Store.AppVersion latest = call.store.appVersion;
        IF2_28AppClientUpdateResponse resp = new IF2_28AppClientUpdateResponse();
        int appCode = versionCode(call.envelope.getAppVersionCode());
        if (latest.versionCode > appCode) {
            resp.setVersionCode(String.valueOf(latest.versionCode));
            resp.setVersionName(latest.versionName);
            resp.setVersionSize(latest.versionSize);
            resp.setUpdateDesc(latest.updateDesc);
            resp.setDownloadUrl(call.store.fileUrl(latest.downloadPath));
        } else {
            resp.setVersionCode(String.valueOf(appCode));
            resp.setVersionName(call.envelope.getAppVersionName());
        }
        return resp;
    }

    private static int versionCode(String text) {
        if (text == null || !text.trim().matches("\\d{1,9}")) {
            throw new BadRequest("appVersionCode is not a number: " + text);
        }
        return Integer.parseInt(text.trim());
    }

    /** IF2_3 */
    private Object industries(Call call) {
        call.data(IF2_3GetIndustryListRequest.class);
        List<IndustryInfo> list = new ArrayList<IndustryInfo>();
        for (Store.Industry industry : call.store.industries) {
            IndustryInfo info = new IndustryInfo();
            info.setIndustryCode(industry.code);
            info.setIndustryName(industry.name);
            list.add(info);
        }
        IF2_3GetIndustryListResponse resp = new IF2_3GetIndustryListResponse();
        resp.setIndustryInfos(list);
        return resp;
    }

    /** IF2_33 */
    private Object contact(Call call) {
        call.data(IF2_33GetKFTelphoneRequest.class);
        Store.Contact contact = call.store.contact;
        IF2_33GetKFTelphoneResponse resp = new IF2_33GetKFTelphoneResponse();
        resp.setTelInfo(contact.telInfo);
        resp.setEmailInfo(contact.emailInfo);
        resp.setQqInfo(contact.qqInfo);
        resp.setWxInfo(contact.wxInfo);
        return resp;
    }

    /** IF2_50: every system config entry. */
    private Object sysConfig(Call call) {
        call.data(IF2_50GetSysConfigRequest.class);
        IF2_50GetSysConfigResponse resp = new IF2_50GetSysConfigResponse();
        resp.setConfigList(call.store.sysConfigs);
        return resp;
    }
}
