/*
 * Builds a three-level region tree from a bundled JSON asset and shows it on three linked wheels,
 * where the province drives the city and the city drives the county. init reads the tree, may put
 * "全部" entries first in each list, fills the province wheel and then calls updateCities, which
 * fills the city wheel and, through updateAreas, the county wheel. Wheel changes come back through
 * onChanged and refill the wheels below the one that moved. The confirm and cancel buttons both
 * end in report, which hands the result to whichever of the two listeners is set.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.listeners.OnWheelChangedListener;
import com.sybero.bsd.widget.adapters.ArrayWheelAdapter;
import com.sybero.bsd.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Region picker shown in a dialog: three wheels for province, city and county, read from the
 * region list in assets/region.json. On confirm it reports the three names and the code of the
 * smallest region picked (the county's, or the city's when the city has no counties; a
 * six-digit code such as 330106). On cancel every value is "", which tells the caller that
 * nothing was picked; the caller closes the dialog in both cases.
 */
public class CitySelectDialog extends LinearLayout implements View.OnClickListener, OnWheelChangedListener {
    private static final String TAG = "CitySelectDialog";
    /** Name of the entry that stands for every region of a level */
    private static final String ALL = "全部";

    /**
     * The current item of each wheel indexes straight into provinces, the current province's
     * children and the current city's children. Each wheel is refilled whenever the list it
     * indexes changes.
     */
    private WheelView mViewProvince, mViewCity, mViewArea;
    /**
     * init replaces this with the tree read from the asset. It stays empty if the asset could not
     * be read; then every wheel shows one blank entry and confirm reports nothing picked.
     */
    private List<Region> provinces = new ArrayList<>();
    private OnDetailClick mOnDetailClick;
    private OnClick mOnClick;

    public CitySelectDialog(Context context) {
        super(context);
        init(context);
    }

    public CitySelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_city_select, this);
        mViewProvince = (WheelView) findViewById(R.id.wheel_province);
        mViewCity = (WheelView) findViewById(R.id.wheel_city);
        mViewArea = (WheelView) findViewById(R.id.wheel_area);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The "全部" entries must be added before any wheel is filled, because the wheels' positions
        // index these same lists.
        provinces = readRegions(context);
        if (withAllEntries()) {
            addAllEntries();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, names(provinces)));
        // The listeners are registered before the first updateCities, so every later refill of the
        // city wheel also refills the county wheel.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        // Fills the city and county wheels for the first province; without this they would stay
        // empty until the province wheel moved.
        updateCities();
    }

    /**
     * Whether every level starts with a "全部" entry; the plain picker has none.
     */
    protected boolean withAllEntries() {
        return false;
    }

    /**
     * Puts "全部" first in every list. "全部" takes the code of the region it stands in: its
     * parent's, or 000000 for the whole country.
     */
    private void addAllEntries() {
        for (Region province : provinces) {
            for (Region city : province.children) {
                // Example: a city with code 330100 gets "全部" with code 330100 as its first county,
                // so picking it reports the city's code.
                city.children.add(0, new Region(ALL, city.code));
            }
            Region allCities = new Region(ALL, province.code);
            // The "全部" city gets a single "全部" county, so it never falls back to the blank entry.
            allCities.children.add(new Region(ALL, province.code));
            province.children.add(0, allCities);
        }
        // The country-wide entry goes first, so picking "全部" on all three wheels reports 000000.
        Region all = new Region(ALL, "000000");
        Region allCities = new Region(ALL, "000000");
        allCities.children.add(new Region(ALL, "000000"));
        all.children.add(allCities);
        provinces.add(0, all);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    // Fills the city wheel with the cities of the current province, from the first one.
    private void updateCities() {
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), names(currentCities())));
        // WheelView.setViewAdapter keeps the old index when it still fits, so the wheel is put
        // back on the first city here. If that changes the index, onChanged refills the counties,
        // and updateAreas below does so again.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    // Fills the county wheel with the counties of the current city; a city without counties gets
    // one empty entry.
    private void updateAreas() {
        mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), names(currentAreas())));
        mViewArea.setCurrentItem(0);
    }

    private List<Region> currentCities() {
        if (provinces.isEmpty()) {
            return new ArrayList<>();
        }
        // The province wheel's index is in range because its items are names(provinces), one per
        // province.
        return provinces.get(mViewProvince.getCurrentItem()).children;
    }

    private List<Region> currentAreas() {
        List<Region> cities = currentCities();
        // An empty city list shows as one blank entry, so the city wheel's index must not be used
        // to pick from it.
        if (cities.isEmpty()) {
            return new ArrayList<>();
        }
        return cities.get(mViewCity.getCurrentItem()).children;
    }

    private static String[] names(List<Region> regions) {
        if (regions.isEmpty()) {
            // A wheel always gets at least one item: an empty list shows as a single "" entry,
            // which showSelectedResult treats as nothing picked at that level.
            return new String[]{""};
        }
        String[] names = new String[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            names[i] = regions.get(i).name;
        }
        return names;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                showSelectedResult();
                break;
            case R.id.btn_cancel:
                report("", "", "", "");
                break;
            default:
                break;
        }
    }

    private void showSelectedResult() {
        if (provinces.isEmpty()) {
            report("", "", "", "");
            return;
        }
        Region province = provinces.get(mViewProvince.getCurrentItem());
        List<Region> cities = currentCities();
        // With an empty list the wheel shows only its blank entry, so its index is not used and
        // the level counts as not picked.
        Region city = cities.isEmpty() ? null : cities.get(mViewCity.getCurrentItem());
        List<Region> areas = currentAreas();
        Region area = areas.isEmpty() ? null : areas.get(mViewArea.getCurrentItem());

        // The code of the lowest level picked wins: the county's, else the city's, else the
        // province's.
        String code = area != null ? area.code : city != null ? city.code : province.code;
        report(province.name, city != null ? city.name : "", area != null ? area.name : "", code);
    }

    private void report(String province, String city, String county, String code) {
        // When both listeners are set, both are called, the four-value one first.
        if (mOnDetailClick != null) {
            mOnDetailClick.onclick(province, city, county, code);
        }
        if (mOnClick != null) {
            // The names are run together with no separator; with no county the address is the
            // province plus the city alone.
            mOnClick.onclick(province + city + county, code);
        }
    }

    /**
     * Called with province, city, county and region code.
     */
    public interface OnDetailClick {
        void onclick(String str1, String str2, String str3, String str4);
    }

    /**
     * Called with the whole address (province, city and county run together) and the region code.
     */
    public interface OnClick {
        void onclick(String str1, String str2);
    }

    /**
     * setOnRefreshSelectClick sets the four-value listener and setOnSelectClick the two-value one;
     * report skips either one while it is null.
     */
    public void setOnRefreshSelectClick(OnDetailClick onDetailClick) {
        mOnDetailClick = onDetailClick;
    }

    public void setOnSelectClick(OnClick onClick) {
        mOnClick = onClick;
    }

    /**
     * One region with the regions below it.
     */
    private static class Region {
        String name;
        String code;
        /**
         * Filled while the asset is read and, for the "全部" entries, by addAllEntries.
         */
        List<Region> children = new ArrayList<>();

        Region(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    // Reads assets/region.json: [{"name","code","city":[{"name","code","area":[{"name","code"}]}]}]
    private static List<Region> readRegions(Context context) {
        List<Region> result = new ArrayList<>();
        try {
            JSONArray provinceArray = new JSONArray(readAsset(context, "region.json"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                // A missing name or code makes getString throw, which ends the whole read.
                Region province = new Region(p.getString("name"), p.getString("code"));
                // optJSONArray gives null for a missing "city" or "area" array, so such a region
                // simply has no children.
                JSONArray cityArray = p.optJSONArray("city");
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    Region city = new Region(c.getString("name"), c.getString("code"));
                    JSONArray areaArray = c.optJSONArray("area");
                    for (int k = 0; areaArray != null && k < areaArray.length(); k++) {
                        JSONObject a = areaArray.getJSONObject(k);
                        city.children.add(new Region(a.getString("name"), a.getString("code")));
                    }
                    province.children.add(city);
                }
                // A province is added only after all its cities are read, so a failure midway
                // keeps only the provinces finished before it.
                result.add(province);
            }
        } catch (IOException | JSONException e) {
            // The error is only logged; the caller gets the provinces read so far, possibly none.
            Log.e(TAG, "region list not read: " + e);
        }
        return result;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4 KB chunks until read returns -1 at the end of the stream. All bytes are then
            // decoded as UTF-8 at once, so a multi-byte character split across chunks still
            // decodes whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream whether reading succeeded or threw.
            in.close();
        }
    }
}
