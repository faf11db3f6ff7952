/*
 * Shows a catalogue of self-tests: a grid header filled from the server's test types, above a list
 * of categories built locally by buildParentTestings. Each local entry either names an activity
 * class to open, or carries page and share data for SelfTestActivity. Tapping a grid cell takes
 * that cell's server type and matches its id against testingId in a newly built local catalogue.
 * It then starts the matching screen. smTestTypes stays null until loadTestTypes parses a
 * response.
 */
package com.galbedex.sm.ui.views.test;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SmTestType;
import com.galbedex.baseproject.dao.json.bean.SelfTesting;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.rx.observer.ApiObserver;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.SelfTestingAdapter;
import com.galbedex.sm.adapter.WeekSelfTestingAdapter;
import com.galbedex.sm.ui.util.MyGridView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClassicTestActivity extends BaseActivity implements View.OnClickListener, Serializable {

    /**
     * Local catalogue behind the category list, built once when the views are set up.
     */
    private List<ParentSelfTesting> parentSelfTestings;
    private SelfTestingAdapter mAdapterTwo;
    private ListView selfTestingView;
    private ImageButton backBtn;

    private GridView myGridView;
    private WeekSelfTestingAdapter weekAdapter;
    /**
     * Server test types in the same order as the grid cells, set by parseTestTypes.
     */
    private List<SmTestType> smTestTypes;


    @Override
    public int getLayoutId() {
        return R.layout.activity_classic_test;
    }

    @Override
    protected void initViewsAndEvents() {

        // Built before the adapter is created, because SelfTestingAdapter receives this list.
        this.parentSelfTestings = buildParentTestings();

        selfTestingView = (ListView) findViewById(R.id.selftesting_listview);
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        backBtn.setOnClickListener(this);

        // Runs before setAdapter because it calls addHeaderView, and older ListView versions
        // require header views to be added before the adapter is set.
        initWeekGrid();
        mAdapterTwo = new SelfTestingAdapter(this, parentSelfTestings);
        selfTestingView.setAdapter(mAdapterTwo);

        // The click listener set next reads smTestTypes, which is filled only when parseTestTypes
        // succeeds.
        loadTestTypes();
        initTestItemClick();
    }

    private void initTestItemClick() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes smTestTypes directly, because the grid adapter was given this
                // same list.
                SmTestType testType = smTestTypes.get(i);

                if (testType != null) {
                    // An entry with a class opens its own screen with the id as an extra. Any
                    // other entry opens SelfTestActivity with the whole catalogue entry.
                    Class<?> cl = findTestClass(testType.getSmSelfTestingId());
                    if (cl != null) {
                        Intent intent = new Intent(ClassicTestActivity.this, cl );
                        intent.putExtra("smSelfTestingId", testType.getSmSelfTestingId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ClassicTestActivity.this, SelfTestActivity.class);
                        // Null when no local entry has this id, for example a server id of 99, and
                        // the extra is then null.
                        SelfTesting selfTesting = findTestBean(testType.getSmSelfTestingId());
                        intent.putExtra("bean",selfTesting);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initWeekGrid() {
        View itemView = getLayoutInflater().inflate(R.layout.selftesting_head_two, null);
        // The grid sits inside a list header, so it scrolls together with the category list.
        myGridView = (MyGridView) itemView.findViewById(R.id.week_selftesting_grid);
        weekAdapter = new WeekSelfTestingAdapter(this);
        myGridView.setAdapter(weekAdapter);
        selfTestingView.addHeaderView(itemView);

    }

    private void loadTestTypes() {
        ApiClient.getInstance().getSmTestTypes(new ApiObserver(this) {
            @Override
            public void onNext(Object o) {
                // The response is cast to String and parsed as a JSON array of SmTestType.
                parseTestTypes((String) o);
            }

            public void parseTestTypes(String o) {
                try {
                    if (o != null) {
                        // Only non-null input that passes StringUtils.HasDatas is parsed.
                        if (StringUtils.HasDatas(o)) {
                            Gson gson = GsonSingleton.getGsonInstance();
                            // The TypeToken keeps the generic List<SmTestType> type for Gson,
                            // which a plain class literal would lose.
                            Type type = new TypeToken<List<SmTestType>>() {
                            }.getType();
                            // Replaces smTestTypes even when the result is empty or null, but the
                            // adapter is only updated for a non-empty list.
                            smTestTypes = gson.fromJson(o, type);


                            if (smTestTypes != null && smTestTypes.size() > 0) {
                                weekAdapter.setTestTypes(smTestTypes);
                                weekAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                } catch (Exception e) {
                    // A malformed response is logged, and the grid keeps its earlier data.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Linear search of a newly built catalogue for the first entry whose testingId equals i. It
     * returns that entry's cls, which is null for page-based entries, or null when no id matches;
     * 24 gives AvalokitesvaraActivityTwo and 4 gives null.
     */
    private Class<?> findTestClass(int i) {

        List<ParentSelfTesting> parentSelfTestings = buildParentTestings();
        for (int j = 0; j < parentSelfTestings.size(); j++) {

            List<SelfTesting> selfTestings = parentSelfTestings.get(j).selfTestings;
            for (int k = 0; k < selfTestings.size(); k++) {
                if (selfTestings.get(k).testingId == i) {
                    return selfTestings.get(k).cls;
                }
            }
        }

        return null;
    }

    /**
     * Same search as findTestClass, but it returns the entry itself. A new catalogue is built on
     * each call, so the returned object is not the one held by the list adapter.
     */
    private SelfTesting findTestBean(int i){
        List<ParentSelfTesting> parentSelfTestings = buildParentTestings();
        for (int j = 0; j < parentSelfTestings.size(); j++) {

            List<SelfTesting> selfTestings = parentSelfTestings.get(j).selfTestings;
            for (int k = 0; k < selfTestings.size(); k++) {
                if (selfTestings.get(k).testingId == i) {
                    return selfTestings.get(k);
                }
            }
        }

        return null;
    }

    /**
     * Builds five categories with fixed ids. Ids must stay unique across all categories because
     * both lookups stop at the first match. Entries in the first three categories carry a page
     * url, a share image and share text but no class; the last two categories set only cls.
     */
    private List<ParentSelfTesting> buildParentTestings() {
        List<ParentSelfTesting> parentSelfTestings = new ArrayList<>();

        ParentSelfTesting parentSelfTesting = new ParentSelfTesting();
        parentSelfTesting.resId = R.drawable.fortune_telling;
        parentSelfTesting.typeName = "八字算命";
        List<SelfTesting> selfTestings = new ArrayList<>();


        SelfTesting selfTesting = new SelfTesting();
        selfTesting.testingId = 4;
        selfTesting.testingName = "称骨算命";
        selfTesting.resId = R.drawable.icon_cgsm_test;
        selfTesting.url = "http://test.app.example:9183/sm/selfhtml/fortune.html";
        selfTesting.shareimgurl = "http://test.app.example/sm/media/default/test/test02.jpg";
        selfTesting.shareStr = "我在使用称骨算命";
        selfTestings.add(selfTesting);

        SelfTesting selfTesting1 = new SelfTesting();
        selfTesting1.testingId = 15;
        selfTesting1.testingName = "生命灵数";
        selfTesting1.resId = R.drawable.icon_smls_test;
        selfTesting1.url = "http://test.app.example:9183/sm/selfhtml/vitanum.html";
        selfTesting1.shareimgurl = "http://test.app.example/sm/media/default/test/test03.jpg";
        selfTesting1.shareStr = "我在使用生命灵数";
        selfTestings.add(selfTesting1);

        parentSelfTesting.selfTestings = selfTestings;
        parentSelfTestings.add(parentSelfTesting);

        ParentSelfTesting parentSelfTesting2 = new ParentSelfTesting();
        parentSelfTesting2.resId = R.drawable.marriage;
        parentSelfTesting2.typeName = "爱情婚配";
        List<SelfTesting> selfTestings2 = new ArrayList<>();

        SelfTesting selfTesting4 = new SelfTesting();
        selfTesting4.testingId = 16;
        selfTesting4.testingName = "星座配对";
        selfTesting4.resId = R.drawable.icon_xzpd_test;
        selfTesting4.url = "http://test.app.example:9183/sm/selfhtml/constell.html";
        selfTesting4.shareimgurl = "http://test.app.example/sm/media/default/test/test07.jpg";
        selfTesting4.shareStr = "我在使用星座配对";
        selfTestings2.add(selfTesting4);

        SelfTesting selfTesting5 = new SelfTesting();
        selfTesting5.testingId = 17;
        selfTesting5.testingName = "生肖配对";
        selfTesting5.resId = R.drawable.icon_sxpd_test;
        selfTesting5.url = "http://test.app.example:9183/sm/selfhtml/shengxiao.html";
        selfTesting5.shareimgurl = "http://test.app.example/sm/media/default/test/test06.jpg";
        selfTesting5.shareStr = "我在使用生肖配对";
        selfTestings2.add(selfTesting5);

        SelfTesting selfTesting6 = new SelfTesting();
        selfTesting6.testingId = 18;
        selfTesting6.testingName = "血型配对";
        selfTesting6.resId = R.drawable.icon_xxpd_test;
        selfTesting6.url = "http://test.app.example:9183/sm/selfhtml/blood.html";
        selfTesting6.shareimgurl = "http://test.app.example/sm/media/default/test/test09.jpg";
        selfTesting6.shareStr = "我在使用血型配对";
        selfTestings2.add(selfTesting6);

        SelfTesting selfTesting7 = new SelfTesting();
        selfTesting7.testingId = 2;
        selfTesting7.testingName = "姓名配对";
        selfTesting7.resId = R.drawable.icon_xmpd_test;
        selfTesting7.url = "http://test.app.example:9183/sm/selfhtml/namegrade.html";
        selfTesting7.shareimgurl = "http://test.app.example/sm/media/default/test/test08.jpg";
        selfTesting7.shareStr = "我在使用姓名配对";
        selfTestings2.add(selfTesting7);


        parentSelfTesting2.selfTestings = selfTestings2;
        parentSelfTestings.add(parentSelfTesting2);


        ParentSelfTesting parentSelfTesting3 = new ParentSelfTesting();
        parentSelfTesting3.resId = R.drawable.goodorillluck;
        parentSelfTesting3.typeName = "吉凶测试";
        List<SelfTesting> selfTestings3 = new ArrayList<>();

        SelfTesting selfTesting8 = new SelfTesting();
        selfTesting8.testingId = 3;
        selfTesting8.testingName = "手机号码";
        selfTesting8.resId = R.drawable.icon_sjhm_test;
        selfTesting8.url = "http://test.app.example:9183/sm/selfhtml/phone.html";
        selfTesting8.shareimgurl = "http://test.app.example/sm/media/default/test/default.png";
        selfTesting8.shareStr = "我在测试手机号码";
        selfTestings3.add(selfTesting8);

        SelfTesting selfTesting9 = new SelfTesting();
        selfTesting9.testingId = 19;
        selfTesting9.testingName = "QQ号码";
        selfTesting9.resId = R.drawable.icon_qqhm_test;
        selfTesting9.url = "http://test.app.example:9183/sm/selfhtml/qqtest.html";
        selfTesting9.shareimgurl = "http://test.app.example/sm/media/default/test/default.png";
        selfTesting9.shareStr = "我在测试QQ号码";
        selfTestings3.add(selfTesting9);

        SelfTesting selfTesting10 = new SelfTesting();
        selfTesting10.testingId = 22;
        selfTesting10.testingName = "眼跳吉凶";
        selfTesting10.resId = R.drawable.icon_ytjx_test;
        selfTesting10.url = "http://test.app.example:9183/sm/selfhtml/eyejump.html";
        selfTesting10.shareimgurl = "http://test.app.example/sm/media/default/test/default.png";
        selfTesting10.shareStr = "我在测试眼跳吉凶";
        selfTestings3.add(selfTesting10);

        SelfTesting selfTesting11 = new SelfTesting();
        selfTesting11.testingId = 23;
        selfTesting11.testingName = "指纹吉凶";
        selfTesting11.resId = R.drawable.icon_zwjx_test;
        selfTesting11.url = "http://test.app.example:9183/sm/selfhtml/fingerprint.html";
        selfTesting11.shareimgurl = "http://test.app.example/sm/media/default/test/default.png";
        selfTesting11.shareStr = "我在测试指纹吉凶";
        selfTestings3.add(selfTesting11);

        parentSelfTesting3.selfTestings = selfTestings3;
        parentSelfTestings.add(parentSelfTesting3);

        ParentSelfTesting parentSelfTesting4 = new ParentSelfTesting();
        parentSelfTesting4.resId = R.drawable.divination;
        parentSelfTesting4.typeName = "灵签卜卦";
        List<SelfTesting> selfTestings4 = new ArrayList<>();

        SelfTesting selfTesting12 = new SelfTesting();
        selfTesting12.testingId = 24;
        selfTesting12.testingName = "观音灵签";
        selfTesting12.resId = R.drawable.icon_gylq_test;
        // Entries with cls set are opened directly by a grid click and skip SelfTestActivity.
        selfTesting12.cls = AvalokitesvaraActivityTwo.class;
        selfTestings4.add(selfTesting12);

        SelfTesting selfTesting13 = new SelfTesting();
        selfTesting13.testingId = 1;
        selfTesting13.testingName = "狐仙灵签";
        selfTesting13.resId = R.drawable.icon_hxlq_test;
        selfTesting13.cls = ShakeSignActivityTwo.class;
        selfTestings4.add(selfTesting13);

        SelfTesting selfTesting14 = new SelfTesting();
        selfTesting14.testingId = 25;
        selfTesting14.testingName = "黄大仙灵签";
        selfTesting14.resId = R.drawable.icon_hdxlq_test;
        selfTesting14.cls = HuangWaveActivityTwo.class;
        selfTestings4.add(selfTesting14);

        SelfTesting selfTesting15 = new SelfTesting();
        selfTesting15.testingId = 26;
        selfTesting15.testingName = "妈祖灵签";
        selfTesting15.resId = R.drawable.icon_mzlq_test;
        selfTesting15.cls = MazuWaveActivityTwo.class;
        selfTestings4.add(selfTesting15);


        parentSelfTesting4.selfTestings = selfTestings4;
        parentSelfTestings.add(parentSelfTesting4);


        ParentSelfTesting parentSelfTesting5 = new ParentSelfTesting();
        parentSelfTesting5.resId = R.drawable.measure;
        parentSelfTesting5.typeName = "其他测算";
        List<SelfTesting> selfTestings5 = new ArrayList<>();

        SelfTesting selfTesting16 = new SelfTesting();
        selfTesting16.testingId = 7;
        selfTesting16.testingName = "周公解梦";
        selfTesting16.resId = R.drawable.icon_zgjm_test;
        selfTesting16.cls = PalmistryActivity.class;
        selfTestings5.add(selfTesting16);

        parentSelfTesting5.selfTestings = selfTestings5;
        parentSelfTestings.add(parentSelfTesting5);


        return parentSelfTestings;
    }

    /**
     * Category row for the list: icon resource, title and its tests. It is an inner non-static
     * class, so each instance holds a reference to the enclosing activity.
     */
    public class ParentSelfTesting implements Serializable {
        public int resId;
        public String typeName;
        public List<SelfTesting> selfTestings;
    }
}
