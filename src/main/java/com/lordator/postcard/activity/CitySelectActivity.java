/*
 * Shows a popup picker with three linked wheels (province, city and area) built on spinnerwheel's
 * AbstractWheel, and returns the chosen names to the screen that opened it. onCreate loads sample
 * data and, depending on the "type" extra, may swap in a static province list held by the calling
 * screen. It then wires the wheel listeners and fills the wheels once. A province change rebuilds
 * the city wheel through updateCities, which rebuilds the area wheel through updateAreas, and each
 * level falls back to a one-item blank list when data is missing. The three scrolling flags are
 * shared by the listeners and the click handler, so rebuilds and the done button wait until the
 * wheels stop.
 */
package com.lordator.postcard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.lordator.postcard.R;
import com.lordator.postcard.friendlist.activity.AddAddressee;
import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends PopupActivity {
    /**
     * One empty string, shown on the area wheel whenever the current city has no area data, so the
     * wheel always has an item to select.
     */
    private List<String> mAreaNone;
    private AbstractWheel mProvinceWheel, mCityWheel, mAreaWheel;
    private List<Province> mProvinces;
    /**
     * One-item placeholder lists; the default Province and City have an empty name, so each shows
     * as a single blank row.
     */
    private List<Province> mProvinceNone;
    private List<City> mCityNone;
    /**
     * Set while the matching wheel is being flung or dragged; they hold back rebuilds and the done
     * button until the wheel settles.
     */
    private boolean mProvinceScrolling;
    private boolean mCityScrolling;
    private boolean mAreaScrolling;
    /**
     * The initial value is always overwritten in onCreate; 0, 1 and 2 choose both the data source
     * and the result code; any other value keeps the sample data and returns RESULT_OK.
     */
    private int type=110;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        Intent intent=getIntent();
        // When the extra is absent, 111 matches no branch below: the sample data stays, and done
        // returns RESULT_OK (the launcher list's request 1000).
        type=intent.getIntExtra("type",111);
        //初始化数据
        setupData();
        // setupData must run first, because the branches below call clear() on the list it creates
        // and the wheels need the placeholder lists.
        if (type==0)
        {
            if (MyCommunicationActivity.mProvinces!=null)
            {
                // Empties the sample list, then points the field at the caller's static list; this
                // is a reference assignment, so both screens share one list object.
                mProvinces.clear();
                mProvinces=MyCommunicationActivity.mProvinces;
            }
        }
        else if (type==1)
        {
            if (AddAddressee.mProvinces!=null)
            {
                mProvinces.clear();
                mProvinces=AddAddressee.mProvinces;
            }
        }
        else if (type==2)
        {
            if (EditFriendInfoActivity.mProvinces!=null)
            {
                mProvinces.clear();
                mProvinces=EditFriendInfoActivity.mProvinces;
            }
        }
        mProvinceWheel = findViewById(R.id.province);
        mCityWheel = findViewById(R.id.city);
        mAreaWheel = findViewById(R.id.area);
        // Rebuilds the city wheel only once a scroll ends, not on every row passed during the
        // fling.
        mProvinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                mProvinceScrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                mProvinceScrolling = false;
                if (mProvinces == null || mProvinces.isEmpty()) {
                    updateCities(null);
                } else {
                    updateCities(mProvinces.get(mProvinceWheel.getCurrentItem()));
                }
            }
        });
        // Covers changes made without a scroll, such as setCurrentItem; during a scroll the
        // finishing listener above does the rebuild instead.
        mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!mProvinceScrolling) {
                    if (mProvinces == null || mProvinces.isEmpty()) {
                        updateCities(null);
                    } else {
                        updateCities(mProvinces.get(mProvinceWheel.getCurrentItem()));
                    }
                }
            }
        });
        mCityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                mCityScrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                mCityScrolling = false;
                // If the province wheel is still moving, its own finish will rebuild the cities
                // and areas anyway, so this update is skipped.
                if (!mProvinceScrolling) {
                    if (mProvinces == null || mProvinces.isEmpty()) {
                        updateAreas(null);
                    } else {
                        Province province = mProvinces.get(mProvinceWheel.getCurrentItem());
                        if (province == null || province.cities == null || province.cities.isEmpty()) {
                            updateAreas(null);
                        } else {
                            // The city index is valid for this province because updateCities last
                            // filled the city wheel from this same province's list. Example: the
                            // second sample province, city row 3, gives the fourth city, whose
                            // area list is null, so the area wheel shows one blank row.
                            updateAreas(mProvinces.get(mProvinceWheel.getCurrentItem()).cities.get(mCityWheel.getCurrentItem()));
                        }
                    }
                }
            }
        });
        mCityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!mProvinceScrolling && !mCityScrolling) {
                    if (mProvinces == null || mProvinces.isEmpty()) {
                        updateAreas(null);
                    } else {
                        Province province = mProvinces.get(mProvinceWheel.getCurrentItem());
                        if (province == null || province.cities == null || province.cities.isEmpty()) {
                            updateAreas(null);
                        } else {
                            updateAreas(mProvinces.get(mProvinceWheel.getCurrentItem()).cities.get(mCityWheel.getCurrentItem()));
                        }
                    }
                }
            }
        });
        mAreaWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                mAreaScrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // No wheel depends on the area wheel, so this flag only holds back the done
                // button.
                mAreaScrolling = false;

            }
        });

        // A null or empty list shows one blank province and blank cities and areas. Otherwise the
        // list is shown as is, and its first entry feeds the cascade.
        if (mProvinces == null) {
            NameAdapter adapter = new NameAdapter(this, mProvinceNone);
            mProvinceWheel.setViewAdapter(adapter);
            updateCities(null);
        } else {
            NameAdapter adapter = new NameAdapter(this, mProvinces.isEmpty() ? mProvinceNone : mProvinces);
            mProvinceWheel.setViewAdapter(adapter);
            if (!mProvinces.isEmpty()) {
                // Selects the first province and cascades, so all three wheels agree when the
                // popup opens. With the sample data, the first province has a null city list, so
                // the city and area wheels each show one blank row.
                mProvinceWheel.setCurrentItem(0);
                updateCities(mProvinces.get(0));
            } else {
                updateCities(null);
            }

        }
        // Tapping the background or cancel closes the popup without setting a result.
        findViewById(R.id.main_layout).setOnClickListener(mOnClickListener);
        findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.done).setOnClickListener(mOnClickListener);
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Builds the placeholder lists and a small sample tree. No sample city has areas, so the area
     * wheel always shows its placeholder for this data.
     */
    private void setupData() {
        mProvinceNone = new ArrayList<Province>();
        mProvinceNone.add(new Province());
        mCityNone = new ArrayList<>();
        mCityNone.add(new City());
        mAreaNone = new ArrayList<>();
        mAreaNone.add("");


        mProvinces = new ArrayList<>();
        Province province =new Province();
        province.name="北京";
        mProvinces.add(province);


        Province province11 = new Province();
        province11.name = "吉林";
        province11.cities = new ArrayList<City>();
        mProvinces.add(province11);

        City city11=new City();
        city11.name="长春市";
        province11.cities.add(city11);

        City city12=new City();
        city12.name="吉林市";
        province11.cities.add(city12);

        City city13=new City();
        city13.name="四平市";
        province11.cities.add(city13);

        City city14=new City();
        city14.name="通化市";
        province11.cities.add(city14);


        Province province22 = new Province();
        province22.name = "四川";
        province22.cities = new ArrayList<City>();
        mProvinces.add(province22);

        City city21=new City();
        city21.name="成都市";
        province22.cities.add(city21);

        City city22=new City();
        city22.name="自贡市";
        province22.cities.add(city22);
    }




    /**
     * Null province, null cities and empty cities all show the placeholder. Every path resets the
     * city wheel to row 0 and cascades into updateAreas, so the area wheel never shows a previous
     * city's data.
     */
    private void updateCities(Province province) {
        if (province != null) {
            if (province.cities != null) {
                if (!province.cities.isEmpty()) {
                    NameAdapter adapter = new NameAdapter(this, province.cities);
                    mCityWheel.setViewAdapter(adapter);
                    mCityWheel.setCurrentItem(0);
                    updateAreas(province.cities.get(0));
                } else {
                    NameAdapter adapter = new NameAdapter(this, mCityNone);
                    mCityWheel.setViewAdapter(adapter);
                    mCityWheel.setCurrentItem(0);
                    updateAreas(null);
                }
            } else {
                NameAdapter adapter = new NameAdapter(this, mCityNone);
                mCityWheel.setViewAdapter(adapter);
                mCityWheel.setCurrentItem(0);
                updateAreas(null);
            }
        } else {
            NameAdapter adapter = new NameAdapter(this, mCityNone);
            mCityWheel.setViewAdapter(adapter);
            mCityWheel.setCurrentItem(0);
            updateAreas(null);
        }
    }

    /**
     * Same fallback pattern one level down: areas come from city.area, and each Area is shown
     * through toString, which returns its name. Every path resets the area wheel to row 0.
     */
    private void updateAreas(City city) {
        if (city != null) {
            if (city.area != null) {
                if (!city.area.isEmpty()) {
                    NameAdapter adapter = new NameAdapter(this, city.area);
                    mAreaWheel.setViewAdapter(adapter);
                    mAreaWheel.setCurrentItem(0);
                } else {
                    NameAdapter adapter = new NameAdapter(this, mAreaNone);
                    mAreaWheel.setViewAdapter(adapter);
                    mAreaWheel.setCurrentItem(0);
                }
            } else {
                NameAdapter adapter = new NameAdapter(this, mAreaNone);
                mAreaWheel.setViewAdapter(adapter);
                mAreaWheel.setCurrentItem(0);
            }
        } else {
            NameAdapter adapter = new NameAdapter(this, mAreaNone);
            mAreaWheel.setViewAdapter(adapter);
            mAreaWheel.setCurrentItem(0);
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    finish();
                    break;
                case R.id.main_layout:
                    finish();
                    break;
                case R.id.done:
                    // Done is ignored while any wheel is moving, because the current item may not
                    // yet match where the wheel settles.
                    if (!mProvinceScrolling && !mCityScrolling && !mAreaScrolling) {
                        NameAdapter provinceAdapter = (NameAdapter) mProvinceWheel.getViewAdapter();
                        NameAdapter cityAdapter = (NameAdapter) mCityWheel.getViewAdapter();
                        NameAdapter areaAdapter = (NameAdapter) mAreaWheel.getViewAdapter();
                        // Text is read back through each wheel's adapter, so a placeholder row
                        // yields an empty string. For example, a province with no cities returns
                        // its name, with "" for both city and area.
                        String province = provinceAdapter.getItemText(mProvinceWheel.getCurrentItem()).toString();
                        String city = cityAdapter.getItemText(mCityWheel.getCurrentItem()).toString();
                        String area = areaAdapter.getItemText(mAreaWheel.getCurrentItem()).toString();
                        if (type==0)
                        {
                            Intent intent=new Intent(CitySelectActivity.this,MyCommunicationActivity.class);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("area", area);
                            // The result code equals type. The Intent's target class only names a
                            // component; the caller reads the province, city and area extras from
                            // this result.
                            setResult(0,intent);
                            finish();
                        }
                        else if (type==1)
                        {
                            Intent intent=new Intent(CitySelectActivity.this,AddAddressee.class);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("area", area);
                            setResult(1,intent);
                            finish();
                        }
                        else if (type==2)
                        {
                            Intent intent=new Intent(CitySelectActivity.this,EditFriendInfoActivity.class);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("area", area);
                            setResult(2,intent);
                            finish();
                        }
                        else
                        {
                            Intent intent=new Intent();
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("area", area);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Plain data holder; toString returns the name, which NameAdapter displays on the wheel.
     */
    public static class Province {
        public String name = "";
        public List<City> cities;

        @Override
        public String toString() {
            return name;
        }
    }

    public static class City {
        public String name = "";
        /**
         * A null or empty list makes updateAreas show the blank placeholder instead.
         */
        public List<Area> area;

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Area rows display only their name; the zipcode travels with the object but is not part of
     * the returned result.
     */
    public static class Area {
        public String name = "";
        public String zipcode = "";

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Works for any list, because each row's text comes from the element's toString. This lets
     * Province, City, Area and String lists share one adapter.
     */
    private class NameAdapter extends AbstractWheelTextAdapter {
        private List<? extends Object> objs;

        protected NameAdapter(Context context, List<? extends Object> objs) {
            // Inflates item_city_select for each row. No text view id is given to the constructor;
            // the next call names R.id.name as the view that receives the text.
            super(context, R.layout.item_city_select, 0);
            setItemTextResource(R.id.name);
            this.objs = objs;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Every list given to this adapter is either non-empty data or a one-item placeholder,
            // so the count is always at least 1 and selecting row 0 is valid.
            return objs.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index is the wheel position; for placeholders it is always 0, giving an empty
            // name or an empty string.
            return objs.get(index).toString();
        }
    }
}
