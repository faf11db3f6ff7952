/*
 * Shows a paged list of a user's questions fetched through getMyAsks with a status argument of 2,
 * where the unaccepted list passes 1. newInstance stores the user id and a pull-to-refresh flag in
 * the arguments, and initViewsAndEvents reads them, wires the refresh layout and asks for the
 * default first page. Each response goes through handleResult, which parses a JSON array into
 * SmAskQuestionJson items and either replaces or extends the adapter contents depending on the
 * page number. Tapping an item opens QuestionDetailActivity with that item.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.view.Refreshable;
import com.galbedex.sm.ui.adapter.QuizAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AcceptedQuesFragment extends BaseListFragment implements Refreshable {
    private RecyclerView recyclerView;
    private QuizAdapter adapter ;
    private int userId;
    private ArrayList<SmAskQuestionJson> questions;
    public static AcceptedQuesFragment newInstance(int userId,boolean needPullToRefresh){
        AcceptedQuesFragment fragment=new AcceptedQuesFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("userId",userId);
        bundle.putBoolean("refresh",needPullToRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initViewsAndEvents(View view) {
        // Falls back to -1 when the fragment was built without newInstance and no user id is
        // present.
        userId =getArguments().getInt("userId",-1);
        questions=new ArrayList<>();
        // The loading view manager may be absent, so the loading state and empty message are set
        // only when it exists.
        if(getLoadingViewManager()!=null) {
            getLoadingViewManager().setDefaultMessage("您还没有任何已采纳的提问");
            getLoadingViewManager().loading();
        }
        PtrFrameLayout mPtrFrame= (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);
        recyclerView= (RecyclerView) view.findViewById(R.id.rv);
        // A missing flag defaults to true, so pull-to-refresh is wired unless the caller
        // explicitly passed false.
        if(getArguments().getBoolean("refresh",true))
        {
            setPtrFrameLayout(mPtrFrame);
        }
        loadData(getDefaultPageOne());



    }

    @Override
    public int getLayoutID() {
        return R.layout.index_data_layout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter=new QuizAdapter(getActivity());
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // The tapped position indexes the adapter's current data, which the loaded pages
                // have filled.
                SmAskQuestionJson quesJson = adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("SmAskQuestionJson", quesJson);
                startActivity(intent);
            }
        });
        adapter.hideFooter();
        return adapter;
    }

    @Override
    protected void loadData(final int page) {
        // The 2 is the value this list passes where UnAcceptedQuesFragment passes 1; page is final
        // so the callback can still test it when the response arrives.
        ManagerRegistry.getModeImpl().getMyAsks(userId, page, 2, new ResultUICallback<String>(this){

            @Override
            public void onNext(String result) {
                handleResult(result);
            }

            public void handleResult(String strBundle){
                // If no adapter exists yet, initRecyclerView is called first so the adds below
                // have a target.
                if(adapter==null)
                    initRecyclerView();
                // A null or empty body and a body that parses to null both end in onError with the
                // same no-data exception, so the base callback handles them alike.
                if (strBundle!= null && StringUtils.HasData(strBundle)) {
                    questions = GsonSingleton.getInstance().fromJson(strBundle,new TypeToken<List<SmAskQuestionJson>>(){}.getType());
                    if(questions==null){
                        onError(new ReturnJsonCodeException("没有数据"));
                        return;
                    }
                    // Page 0 replaces the list, for example a reload after an acceptance clears
                    // the old rows; any other page, such as 1, appends the parsed items after the
                    // existing ones.
                    if(page==0)
                        adapter.cleanData();
                    adapter.addDataList(questions);
                }else{
                    onError(new ReturnJsonCodeException("没有数据"));
                }
            }

        }.unShowDefaultMessage());

    }

    @Override
    public void refreshData() {
        // recyclerView is assigned in initViewsAndEvents, so a refresh requested before the view
        // exists is ignored.
        if(recyclerView!=null)
            loadData(getDefaultPageOne());
    }
}
