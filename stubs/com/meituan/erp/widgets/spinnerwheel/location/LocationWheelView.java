// Stand-in for the widget library's copy of the open-source android-spinnerwheel (com.meituan.erp.widgets.spinnerwheel),
// which has no files in the tree: a province wheel and a city wheel. The primary resource is a string-array of
// provinces; the secondary one an array whose i-th entry is the string-array of province i's cities.
package com.meituan.erp.widgets.spinnerwheel.location;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

import com.meituan.erp.widgets.spinnerwheel.base.OnWheelChangedListener;
import com.meituan.erp.widgets.spinnerwheel.base.WheelVerticalView;
import com.meituan.erp.widgets.spinnerwheel.base.adapters.ArrayWheelAdapter;
import com.meituan.erp.widgets.spinnerwheel.location.bean.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationWheelView extends LinearLayout {
    private final WheelVerticalView provinceWheel;
    private final WheelVerticalView cityWheel;
    private List<String> provinces = new ArrayList<>();
    private final List<List<String>> cities = new ArrayList<>();
    private Location location;

    public LocationWheelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        provinceWheel = new WheelVerticalView(context);
        cityWheel = new WheelVerticalView(context);
        addView(provinceWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(cityWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelVerticalView wheel, int oldValue, int newValue) {
                showCities(newValue, 0);
            }
        });
    }

    public void setLocation(Location location) {
        this.location = location;
        select();
    }

    public void setResIds(int primaryResId, int secondaryResId) {
        provinces = primaryResId == 0 ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(getResources().getStringArray(primaryResId)));
        cities.clear();
        if (secondaryResId != 0) {
            TypedArray array = getResources().obtainTypedArray(secondaryResId);
            for (int i = 0; i < array.length(); i++) {
                int id = array.getResourceId(i, 0);
                cities.add(id == 0 ? new ArrayList<String>() : Arrays.asList(getResources().getStringArray(id)));
            }
            array.recycle();
        }
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), provinces));
        select();
    }

    public Location getLocation() {
        int p = provinceWheel.getCurrentItem();
        int c = cityWheel.getCurrentItem();
        String province = p < provinces.size() ? provinces.get(p) : null;
        List<String> list = p < cities.size() ? cities.get(p) : new ArrayList<String>();
        String city = c < list.size() ? list.get(c) : null;
        return new Location(province, city);
    }

    private void select() {
        int p = location == null ? 0 : Math.max(0, provinces.indexOf(location.getProvince()));
        provinceWheel.setCurrentItem(Math.min(p, Math.max(0, provinces.size() - 1)));
        List<String> list = p < cities.size() ? cities.get(p) : new ArrayList<String>();
        int c = location == null ? 0 : Math.max(0, list.indexOf(location.getCity()));
        showCities(provinceWheel.getCurrentItem(), c);
    }

    private void showCities(int provinceIndex, int cityIndex) {
        List<String> list = provinceIndex < cities.size() ? cities.get(provinceIndex) : new ArrayList<String>();
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), list));
        cityWheel.setCurrentItem(Math.min(cityIndex, Math.max(0, list.size() - 1)));
    }
}
