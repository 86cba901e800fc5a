package backend;

import com.torratra.http.common.CityInfo;
import com.torratra.http.common.ProvinceInfo;
import com.torratra.http.common.RowInfo;
import com.torratra.http.common.VillageInfo;
import com.torratra.http.request.IF2_10GetNearVillageListRequest;
import com.torratra.http.request.IF2_4GetProvinceListRequest;
import com.torratra.http.request.IF2_5GetCityListRequest;
import com.torratra.http.request.IF2_6GetRowListRequest;
import com.torratra.http.request.IF2_9GetVillageListRequest;
import com.torratra.http.response.IF2_10GetNearVillageListResponse;
import com.torratra.http.response.IF2_4GetProvinceListResponse;
import com.torratra.http.response.IF2_5GetCityListResponse;
import com.torratra.http.response.IF2_6GetRowListResponse;
import com.torratra.http.response.IF2_9GetVillageListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The geography: provinces, cities, areas ("rows") and villages, searched by name or by
 * distance. With useFlag 0 (the village choice at registration) a list keeps only the places that
 * hold a village; with 1 (a hometown) it has them all.
 */
public class GeoEndpoints implements Area {

    /** Villages within this distance count as near. */
    static final double NEAR_RADIUS_M = 3000;

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF2_4", this::provinces);
        table.put("IF2_5", this::cities);
        table.put("IF2_6", this::rows);
        table.put("IF2_9", this::villages);
        table.put("IF2_10", this::nearVillages);
    }

    /** IF2_4 */
    private Object provinces(Call call) {
        IF2_4GetProvinceListRequest req = call.data(IF2_4GetProvinceListRequest.class);
        List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
        for (Store.Province p : call.store.provinces.values()) {
            if (req.getUseFlag() == 0 && !hasVillage(call.store, p.code, null, null)) {
                continue;
            }
            ProvinceInfo info = new ProvinceInfo();
            info.setProvinceCode(p.code);
            info.setProvinceName(p.name);
            list.add(info);
        }
        IF2_4GetProvinceListResponse resp = new IF2_4GetProvinceListResponse();
        resp.setProvinceList(list);
        return resp;
    }

    /** IF2_5: the cities of one province. */
    private Object cities(Call call) {
        IF2_5GetCityListRequest req = call.data(IF2_5GetCityListRequest.class);
        String provinceCode = Call.required(req.getProvinceCode(), "provinceCode");
        List<CityInfo> list = new ArrayList<CityInfo>();
        for (Store.City c : call.store.cities.values()) {
            if (!c.provinceCode.equals(provinceCode)
                    || req.getUseFlag() == 0 && !hasVillage(call.store, null, c.code, null)) {
                continue;
            }
            CityInfo info = new CityInfo();
            info.setCityCode(c.code);
            info.setCityName(c.name);
            list.add(info);
        }
        IF2_5GetCityListResponse resp = new IF2_5GetCityListResponse();
        resp.setCityList(list);
        return resp;
    }

    /** IF2_6: the areas of one city. */
    private Object rows(Call call) {
        IF2_6GetRowListRequest req = call.data(IF2_6GetRowListRequest.class);
        String cityCode = Call.required(req.getCityCode(), "cityCode");
        List<RowInfo> list = new ArrayList<RowInfo>();
        for (Store.Row r : call.store.rows.values()) {
            if (!r.cityCode.equals(cityCode)
                    || req.getUseFlag() == 0 && !hasVillage(call.store, null, null, r.code)) {
                continue;
            }
            RowInfo info = new RowInfo();
            info.setRowCode(r.code);
            info.setRowName(r.name);
            list.add(info);
        }
        IF2_6GetRowListResponse resp = new IF2_6GetRowListResponse();
        resp.setRowList(list);
        return resp;
    }

    /**
     * IF2_9: villages in the given province, city and area (an empty code does not narrow)
     * whose name holds the typed text, one page of them.
     */
    private Object villages(Call call) {
        IF2_9GetVillageListRequest req = call.data(IF2_9GetVillageListRequest.class);
        String key = Call.required(req.getvName(), "vName");
        List<Store.Village> found = new ArrayList<Store.Village>();
        for (Store.Village v : call.store.villages.values()) {
            if (matches(req.getProvinceCode(), v.provinceCode) && matches(req.getCityCode(), v.cityCode)
                    && matches(req.getRowCode(), v.rowCode) && v.name.contains(key)) {
                found.add(v);
            }
        }
        IF2_9GetVillageListResponse resp = new IF2_9GetVillageListResponse();
        resp.setVillageList(villageInfos(Call.page(found, req.getPageBegin(), req.getPageSize())));
        return resp;
    }

    /** IF2_10: villages near a point, the nearest first. */
    private Object nearVillages(Call call) {
        IF2_10GetNearVillageListRequest req = call.data(IF2_10GetNearVillageListRequest.class);
        final double lat = Call.required(req.getLbsx(), "lbsx");
        final double lng = Call.required(req.getLbsy(), "lbsy");
        List<Store.Village> near = new ArrayList<Store.Village>();
        for (Store.Village v : call.store.villages.values()) {
            if (Store.distance(lat, lng, v.lat, v.lng) <= NEAR_RADIUS_M) {
                near.add(v);
            }
        }
        Collections.sort(near, new Comparator<Store.Village>() {
            @Override
            public int compare(Store.Village a, Store.Village b) {
                return Double.compare(Store.distance(lat, lng, a.lat, a.lng),
                        Store.distance(lat, lng, b.lat, b.lng));
            }
        });
        IF2_10GetNearVillageListResponse resp = new IF2_10GetNearVillageListResponse();
        resp.setVillageList(villageInfos(near));
        return resp;
    }

    private static boolean matches(String wanted, String actual) {
        return wanted == null || wanted.isEmpty() || wanted.equals(actual);
    }

    private static boolean hasVillage(Store store, String provinceCode, String cityCode, String rowCode) {
        for (Store.Village v : store.villages.values()) {
            if (matches(provinceCode, v.provinceCode) && matches(cityCode, v.cityCode)
                    && matches(rowCode, v.rowCode)) {
                return true;
            }
        }
        return false;
    }

    private static List<VillageInfo> villageInfos(List<Store.Village> villages) {
        List<VillageInfo> list = new ArrayList<VillageInfo>();
        for (Store.Village v : villages) {
            VillageInfo info = new VillageInfo();
            info.setvId(v.id);
            info.setvName(v.name);
            list.add(info);
        }
        return list;
    }
}
