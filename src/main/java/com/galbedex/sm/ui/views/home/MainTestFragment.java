package com.galbedex.sm.ui.views.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.galbedex.baseproject.dao.entity.SelfTestMainJson;
import com.galbedex.baseproject.dao.entity.ZixunToutiaoJson;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.InfoPresenter;
import com.galbedex.sm.ui.adapter.InformationSubInfoAdapter;
import com.galbedex.sm.ui.adapter.MainTipBannerAdapter;
import com.galbedex.sm.ui.adapter.PayTestAdapter;
import com.galbedex.sm.ui.adapter.RecommendedTestAdapter;
import com.galbedex.sm.ui.view.HomeView;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Tab 0 自测: banners, recommended tests and the paid tests from the self-test main data, then the
 * headline groups, which page as the list scrolls. The headlines adapter is the main data adapter.
 */
@Presenter(InfoPresenter.class)
public class MainTestFragment extends BaseLazyListFragment<InfoPresenter> implements HomeView {

    /** The self-test main data asked for (smId); 0 is the whole home page. */
    private static final int SELF_TEST_MAIN_ID = 0;
    /** PayTestAdapter shows five tests in one block. */
    private static final int PAY_TEST_COUNT = 5;

    private RecyclerView recyclerView;
    private InformationSubInfoAdapter infoAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        setPtrFrameLayout((PtrFrameLayout) rootView.findViewById(R.id.refresh_layout));
        // Headline page 1 is the first page.
        setDefaultPageOne(1);
    }

    @Override
    protected List<DelegateAdapter.Adapter> initVLayoutDataAdapters() {
        infoAdapter = new InformationSubInfoAdapter(this);
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        adapters.add(infoAdapter);
        return adapters;
    }

    @Override
    protected void onFirstUserVisible() {
        initRecyclerViewWithVLayout();
        getPresenter().loadSelfTestMainCached(SELF_TEST_MAIN_ID);
        getPresenter().loadToutiao(getContext(), getUserId(), getDefaultPageOne());
    }

    @Override
    protected void loadData(int page) {
        // A pull to refresh asks for the first page: the blocks above the headlines reload too.
        if (page == getDefaultPageOne()) {
            getPresenter().loadSelfTestMain(SELF_TEST_MAIN_ID);
        }
        getPresenter().loadToutiao(getContext(), getUserId(), page);
    }

    private int getUserId() {
        return getLoginUser() == null ? 0 : getLoginUser().getUserId();
    }

    @Override
    public void showSelfTestMain(SelfTestMainJson data) {
        if (data == null || getVLayoutAdapter() == null) {
            return;
        }
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        if (data.getTopList() != null && !data.getTopList().isEmpty()) {
            adapters.add(new MainTipBannerAdapter(getActivity(), data.getTopList()));
        }
        if (data.getRecommendTests() != null && !data.getRecommendTests().isEmpty()) {
            adapters.add(new RecommendedTestAdapter(this, data.getRecommendTests()));
        }
        if (data.getPayTests() != null && data.getPayTests().size() >= PAY_TEST_COUNT) {
            adapters.add(new PayTestAdapter(getActivity(), data.getPayTests()));
        }
        adapters.add(infoAdapter);
        getVLayoutAdapter().setAdapters(adapters);
        getVLayoutAdapter().setMainDataAdapter(infoAdapter);
        // setAdapters numbers the view types afresh: attaching again drops the holders kept under the old ones.
        recyclerView.setAdapter(getVLayoutAdapter());
    }

    @Override
    public void showToutiao(List<ZixunToutiaoJson> data) {
        // The first page replaces the groups; later pages are appended.
        if (getNowPage() == getDefaultPageOne()) {
            infoAdapter.cleanData();
        }
        infoAdapter.addDataList(data);
        onLoadDataCompleted();
    }
}
