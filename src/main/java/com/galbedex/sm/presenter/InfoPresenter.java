/*
 * Feeds the home screen with headline lists and self-test main data. loadToutiao parses the
 * headline response in one of two shapes, chosen by pos, and reports an empty or unparsable result
 * as a failure. loadSelfTestMainCached shows the cached data first and, once that pass completes,
 * reloads from the network through loadSelfTestMain after 200 ms.
 */
package com.galbedex.sm.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SelfTestMainJson;
import com.galbedex.baseproject.dao.entity.ZixunToutiaoJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.ui.view.HomeView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class InfoPresenter extends BasePresenter<HomeView> {

    /**
     * pos is passed on to requestHeadlines and also chooses how the response is parsed.
     */
    public void  loadToutiao(Context context,final int id, final int pos){
        ManagerRegistry.getInformationService().requestHeadlines(context, id, new ResponseCallback(getView()) {
            @Override
            public void _onResponse(Call call, Object response) throws IOException {
                parseResponse(call,(String) response);
            }

            public void parseResponse(Call call,String mString) throws IOException {
                // An empty response or "-1" is reported as "加载失败". Anything else is parsed.
                if (!TextUtils.isEmpty(mString)&& !"-1".equals(mString)) {
                    List<ZixunToutiaoJson> data;
                    // For pos 1 the response is a JSON array, and the headline list is its third
                    // element read as text, then parsed by Gson. For other pos values the whole
                    // response is the list.
                    if (pos == 1) {
                        Logger.json(mString);
                        try {
                            JSONArray array = new JSONArray(mString);
                            data = GsonSingleton.getInstance().fromJson(array.getString(2),new TypeToken<List<ZixunToutiaoJson>>() {}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = null;
                        }
                    } else {
                        data = GsonSingleton.getInstance().fromJson(mString,new TypeToken<List<ZixunToutiaoJson>>() {}.getType());
                    }
                    // A null or empty list goes to _onFailure instead of the view.
                    if (data != null && data.size() > 0) {
                        if (InfoPresenter.this.getView() != null) {
                            InfoPresenter.this.getView().showToutiao(data);
                        }
                    } else {
                        _onFailure(null, new Throwable("没有数据"));
                    }
                } else {
                    _onFailure(null, new Throwable("加载失败"));
                }
            }
        }.unShowDefaultMessage(),pos);
    }

    public void loadSelfTestMain(int category){
        ManagerRegistry.getModeImpl().getSelfTestMainViewData(category, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                showSelfTest((SelfTestMainJson)o);
            }

            public void showSelfTest(SelfTestMainJson data){
                if (InfoPresenter.this.getView() != null) {
                    InfoPresenter.this.getView().showSelfTestMain(data);
                }
            }
        });
    }

    public void loadSelfTestMainCached(final int category){
        // Unlike FortunePresenter's cached load, a null cached value is passed to showSelfTestMain
        // as is.
        SmDataProvider.getInstance().getMainSelfTestData(null, category, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                showSelfTest((SelfTestMainJson)o);
            }

            public void showSelfTest(SelfTestMainJson data){
                if (InfoPresenter.this.getView() != null) {
                    InfoPresenter.this.getView().showSelfTestMain(data);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The 200 ms delayed network refresh is scheduled only after the cached pass
                // completes.
                new DelayedBackgroundTask(200, TimeUnit.MILLISECONDS,InfoPresenter.this.getView()){
                    @Override
                    public Object doSomethingBackground() {
                        loadSelfTestMain(category);
                        return 0;
                    }
                }.execute();
            }
        }.unShowDefaultMessage());
    }
}
