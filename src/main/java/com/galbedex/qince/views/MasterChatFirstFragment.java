/*
 * Shows the first booking step: the master's service types in a list, one of which the user picks.
 * The list comes from the master object the activity already holds or, failing that, from a
 * request by uid. A tap writes the chosen type into the activity's shared draft order and advances
 * the activity to step two.
 */
package com.galbedex.qince.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.SmMasterType;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.callback.TypedResponseCallback;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.qince.R;
import com.galbedex.qince.adapter.MasterServiceAdapter;
import com.galbedex.qince.api.MasterOrderApi;
import com.galbedex.qince.api.MasterQuestionService;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class MasterChatFirstFragment extends BaseFragment {

    RecyclerView masterRv;
    MasterServiceAdapter mServiceAdapter;
    List<SmMasterType> smMasterTypeList;
    private MasterQuestion masterQuestion;
    private SmMasterType selectedType;//被选中的大师服务类别
    private int uid;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_with_master_first;
    }

    @Override
    protected void initViewsAndEvents(View root) {
        // May be null, because the activity only puts selectedType when one was passed in.
        selectedType = (SmMasterType) getArguments().getSerializable("selectedType");
        masterRv = (RecyclerView) root.findViewById(R.id.master_rv);
        mServiceAdapter = new MasterServiceAdapter((BaseActivity) getActivity());
        mServiceAdapter.unShowFooterView();
        mServiceAdapter.setSelectedType(selectedType);
        mServiceAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                mServiceAdapter.setSelectedPosition(position);
                SmMasterType smMasterType = (SmMasterType) mServiceAdapter.getData().get(position);
                // masterQuestion is assigned further down in this method, before the adapter
                // receives any items, so it is set by the time a tap can arrive.
                masterQuestion.setStid(smMasterType.getStid());
                masterQuestion.setPrice(smMasterType.getPrice());
                masterQuestion.setTypeimg(smMasterType.getBigimg());
                masterQuestion.setTypename(smMasterType.getTitle());
                ((MasterChatActivity) getActivity()).setMasterType(smMasterType);
                // Step two is requested 100 ms after the tap, from the list's handler queue.
                masterRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MasterChatActivity) getActivity()).onFragmentChanged(1);
                    }
                }, 100);

            }
        });
        masterRv.setAdapter(mServiceAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        masterRv.setLayoutManager(layoutManager);
        // The activity always puts uid, either the master's id or the intent uid, which can be -1.
        uid = getArguments().getInt("uid");
        masterQuestion = ((MasterChatActivity) getActivity()).getMasterQuestion();
        UserSystem masterUser = ((MasterChatActivity) getActivity()).getMasterUser();
        // A master loaded asynchronously by the activity may not exist yet when this page is
        // built; in that case the types are fetched by uid instead.
        if (masterUser != null) {
            smMasterTypeList = masterUser.getSmMasterTypeList();
            mServiceAdapter.addDataList(smMasterTypeList);
        } else {
            MasterQuestionService api = MasterOrderApi.getService();
            // The TypeToken tells the callback to parse the reply as a list of types, which is
            // appended to the adapter.
            api.getMasterTypes(uid, new TypedResponseCallback<SmMasterType>(this, new TypeToken<List<SmMasterType>>() {
            }.getType()) {
                @Override
                public void _onResponse(Call call, List<SmMasterType> response) throws IOException {
                    mServiceAdapter.addDataList(response);
                }
            });

        }
    }

}
