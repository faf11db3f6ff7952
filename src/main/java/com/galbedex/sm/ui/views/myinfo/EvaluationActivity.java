/*
 * Lists the ratings and texts a master has received. initViewsAndEvents reads the master from
 * extra "user", attaches an inline adapter over the evaluations field, then calls loadEvaluations.
 * loadEvaluations fetches that user again by id, copies its masterappraiseList into the same list
 * and tells the adapter to redraw.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.MasterAppraisedJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大师收到的评价: 星级与评价内容, 随大师资料一并取回. Extra "user" is the master.
 */
public class EvaluationActivity extends BaseActivity {

    /**
     * Final and changed only in place, so the adapter and the load callback always share this one
     * list.
     */
    private final List<MasterAppraisedJson> evaluations = new ArrayList<>();
    private RecyclerView.Adapter<EvaluationHolder> adapter;
    private UserSystem master;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("评价");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be present, because loadEvaluations reads its user id right away and fails there if
        // the extra is absent.
        master = (UserSystem) getIntent().getSerializableExtra("user");
        RecyclerView list = (RecyclerView) findViewById(R.id.evaluation_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<EvaluationHolder>() {
            @Override
            public EvaluationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new EvaluationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation, parent, false));
            }

            @Override
            public void onBindViewHolder(EvaluationHolder holder, int position) {
                MasterAppraisedJson evaluation = evaluations.get(position);
                holder.level.setRating(evaluation.getLevel());
                holder.content.setText(evaluation.getContent());
            }

            @Override
            public int getItemCount() {
                return evaluations.size();
            }
        };
        list.setAdapter(adapter);
        loadEvaluations();
    }

    /**
     * The master's received evaluations come with a fresh copy of the master (masterappraiseList).
     */
    private void loadEvaluations() {
        ManagerRegistry.getModeImpl().getUserById(master.getUserId(), new ResultUICallback<UserSystem>(this) {
            @Override
            public void onNext(UserSystem user) {
                // Clearing first makes a repeated load replace the rows instead of adding them
                // twice. A null list from the server leaves the screen empty.
                evaluations.clear();
                if (user.getMasterappraiseList() != null) {
                    evaluations.addAll(user.getMasterappraiseList());
                }
                // Redraws every row, as the whole list may have changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Static, so a holder keeps no link to the activity. It looks up the star bar and the text
     * once per inflated row.
     */
    static class EvaluationHolder extends RecyclerView.ViewHolder {
        RatingBar level;
        TextView content;

        EvaluationHolder(View itemView) {
            super(itemView);
            level = (RatingBar) itemView.findViewById(R.id.evaluation_level_rb);
            content = (TextView) itemView.findViewById(R.id.evaluation_content_tv);
        }
    }
}
