/*
 * Keeps one lazily created instance of each network service, API model and HTTP helper in a static
 * map, so every caller of a getter receives the same object. Each getter looks up its own key in
 * instances. On a hit it casts the stored value back to the service interface. On a miss it
 * constructs the concrete implementation, stores it under that key and returns it. clear() empties
 * the map, after which each getter builds a new instance on its next call.
 */
package com.galbedex.baseproject.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.galbedex.baseproject.net.api.ArtworkUploader;
import com.galbedex.baseproject.net.api.FileUploader;
import com.galbedex.baseproject.net.api.SmApi;
import com.galbedex.baseproject.net.api.SmApiImpl;
import com.galbedex.baseproject.net.http.HttpClientHelper;
import com.galbedex.baseproject.net.http.NetCheckHelper;
import com.galbedex.baseproject.net.service.AccountLoader;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.net.service.ClientRequester;
import com.galbedex.baseproject.net.service.HuangliRepository;
import com.galbedex.baseproject.net.service.FavoriteRequester;
import com.galbedex.baseproject.net.service.HeadlinesRequester;
import com.galbedex.baseproject.net.service.CustomFortuneRequester;
import com.galbedex.baseproject.net.service.TestUserStore;
import com.galbedex.baseproject.net.impl.AccountAuthApi;
import com.galbedex.baseproject.net.impl.AccountImporter;
import com.galbedex.baseproject.net.impl.AskQuestionApi;
import com.galbedex.baseproject.net.impl.ConsultNewsApi;
import com.galbedex.baseproject.net.impl.CustomFortuneApi;
import com.galbedex.baseproject.net.impl.FavoriteApi;
import com.galbedex.baseproject.net.impl.HuangliStore;
import com.galbedex.baseproject.net.impl.TestUserService;
import com.galbedex.baseproject.net.retrofit.impl.GetModeImpl;
import com.galbedex.baseproject.net.retrofit.impl.GetModel;
import com.galbedex.baseproject.net.retrofit.impl.PostModel;
import com.galbedex.baseproject.net.retrofit.impl.PostModelImpl;

import java.util.Map;

/**
 * 网络请求管理器存储仓库
 */
public class ManagerRegistry {

    /**
     * Each getter reads and writes exactly one of these keys, and no two getters share a key, so
     * the value found under a key is always the type that getter stored and its cast cannot fail.
     */
    public final static String starsignTarotKey = "StarsignTarotManager";
    public final static String myFavoriteKey = "MyFavoriteManager";
    public final static String customFortuneKey = "CustomFortuneManager";
    public final static String informationKey = "InformationManager";
    public final static String testUserKey = "TestUserManager";
    public final static String huangliKey = "HuangliManager";
    private final static String userKey = "UserManager";
    private final static String accountKey = "AccountManager";
    private final static String netCheckKey = "NetCheckUtil";
    private final static String postObjectKey = "PostObject";
    private final static String fileHttpKey = "FileHttpManager";
    private final static String httpClientKey = "HttpClientUtil";
    private final static String getModeImplKey = "getModeImpl";
    /**
     * Raw map from key string to cached instance, with values typed as Object, which is why every
     * getter casts. Entries stay until clear() runs.
     */
    private final static Map instances = new ArrayMap();

    /**
     * Returns the cached GetModeImpl, building a GetModel on the first call or on the first call
     * after clear().
     */
    public static GetModeImpl getModeImpl(){
        GetModeImpl requester;
        // put only ever stores a freshly constructed object, never null, so a null here just means
        // the key has not been filled yet.
        Object manager = instances.get(getModeImplKey);
        if (manager != null) {
            requester = (GetModeImpl) manager;
        } else {
            requester = new GetModel();
            instances.put(getModeImplKey, requester);
        }
        return requester;
    }
    /**
     *获取PostObject请求对象
     * @return {@link SmApi }
     */
    public static SmApi getPostObjectService() {
        // Same lazy pattern as getModeImpl: a miss stores a new SmApiImpl under postObjectKey, and
        // later calls return that object.
        SmApi requester;
        Object manager = instances.get(postObjectKey);
        if (manager != null) {
            requester = (SmApi) manager;
        } else {
            requester = new SmApiImpl();
            instances.put(postObjectKey, requester);
        }
        return requester;
    }

    /**
     *获取PostModelImpl请求对象
     * @return {@link PostModelImpl }
     */
    public static PostModelImpl getPostModelImpl() {
        PostModelImpl requester;
        // Unlike the other getters, the key is derived from the interface,
        // PostModelImpl.class.getSimpleName(), which yields "PostModelImpl". This is different
        // from every constant key above, so it cannot collide with them.
        Object manager = instances.get(PostModelImpl.class.getSimpleName());
        if (manager != null) {
            requester = (PostModelImpl) manager;
        } else {
            requester = new PostModel();
            instances.put(PostModelImpl.class.getSimpleName(), requester);
        }
        return requester;
    }

    /**
     * 获取文件请求管理器
     *
     * @return {@link FileUploader }
     */
    public static FileUploader getFileHttpService() {
        // On the first call an ArtworkUploader is created and cached. Every later call returns
        // that object typed as FileUploader.
        FileUploader requester;
        Object manager = instances.get(fileHttpKey);
        if (manager != null) {
            requester = (FileUploader) manager;
        } else {
            requester = new ArtworkUploader();
            instances.put(fileHttpKey, requester);
        }
        return requester;
    }

    /**
     * Returns the shared AccountLoader, creating an AccountImporter on a miss. The pattern is
     * identical to the getters above and uses accountKey.
     */
    public static AccountLoader getAccountService() {
        AccountLoader manager;
        Object instance = instances.get(accountKey);
        if (instance != null) {
            manager = (AccountLoader) instance;
        } else {
            manager = new AccountImporter();
            instances.put(accountKey, manager);
        }
        return manager;
    }

    /**
     * 获取实现了用户网络请求管理方法器
     *
     * @return {@link ClientRequester }
     */
    public static ClientRequester getUserService() {
        // Caches an AccountAuthApi under userKey, which is separate from accountKey. The user and
        // account services are therefore two independent instances.
        ClientRequester requester;
        Object instance = instances.get(userKey);
        if (instance != null) {
            requester = (ClientRequester) instance;
        } else {
            requester = new AccountAuthApi();
            instances.put(userKey, requester);
        }
        return requester;
    }

    /**
     * 注销所有控制器
     */
    public static void clear() {
        // Removes every cached instance. References callers already hold remain usable, but the
        // next call to a getter constructs a fresh object. A caller keeping an old reference and
        // one fetching anew can then hold different instances.
        instances.clear();
    }

    /**
     * 获取星座塔罗网络请求管理器
     */
    public static AskQuestionRequester getStarsignTarotService() {
        AskQuestionRequester requester;
        Object manager = instances.get(starsignTarotKey);
        // The null test is written the other way round from the getters above, but the behaviour
        // is the same: create and store on a miss, cast on a hit.
        if (manager == null) {
            requester = new AskQuestionApi();
            instances.put(starsignTarotKey, requester);
        } else {
            requester = (AskQuestionRequester) manager;
        }
        return requester;
    }

    /**
     * Lazily creates and caches a FavoriteApi under myFavoriteKey.
     */
    public static FavoriteRequester getFavoriteService() {
        FavoriteRequester requester;
        Object manager = instances.get(myFavoriteKey);
        if (manager == null) {
            requester = new FavoriteApi();
            instances.put(myFavoriteKey, requester);
        } else {
            requester = (FavoriteRequester) manager;
        }
        return requester;
    }

    /**
     * Lazily creates and caches a CustomFortuneApi under customFortuneKey.
     */
    public static CustomFortuneRequester getCustomFortuneService() {
        CustomFortuneRequester submitter;
        Object manager = instances.get(customFortuneKey);
        if (manager == null) {
            submitter = new CustomFortuneApi();
            instances.put(customFortuneKey, submitter);
        } else {
            submitter = (CustomFortuneRequester) manager;
        }
        return submitter;
    }

    /**
     * Lazily creates and caches a ConsultNewsApi under informationKey, typed as
     * HeadlinesRequester.
     */
    public static HeadlinesRequester getInformationService() {
        HeadlinesRequester sender;
        Object manager = instances.get(informationKey);
        if (manager == null) {
            sender = new ConsultNewsApi();
            instances.put(informationKey, sender);
        } else {
            sender = (HeadlinesRequester) manager;
        }
        return sender;
    }

    /**
     * Lazily creates and caches a TestUserService under testUserKey.
     */
    public static TestUserStore getTestUserService() {
        TestUserStore testUserStore;
        Object manager = instances.get(testUserKey);
        if (manager == null) {
            testUserStore = new TestUserService();
            instances.put(testUserKey, testUserStore);
        } else {
            testUserStore = (TestUserStore) manager;
        }
        return testUserStore;
    }

    /**
     * Lazily creates and caches a HuangliStore under huangliKey.
     */
    public static HuangliRepository getHuangliService() {
        HuangliRepository repository;
        Object manager = instances.get(huangliKey);
        if (manager == null) {
            repository = new HuangliStore();
            instances.put(huangliKey, repository);
        } else {
            repository = (HuangliRepository) manager;
        }
        return repository;
    }

    /**
     * ctx is used only when the helper is first constructed. Later calls return the cached helper
     * and ignore the ctx passed in, until clear() empties the map.
     */
    public static HttpClientHelper getHttpClientHelper(Context ctx) {
        HttpClientHelper util;
        Object cache = instances.get(httpClientKey);
        if (cache != null) {
            util = (HttpClientHelper) cache;
        } else {
            util = new HttpClientHelper(ctx);
            instances.put(httpClientKey, util);
        }
        return util;
    }

    /**
     * Needs no Context. It creates a NetCheckHelper once and returns the same one afterwards.
     */
    public static NetCheckHelper getNetCheckHelper() {
        NetCheckHelper helper;
        Object cache = instances.get(netCheckKey);
        if (cache != null) {
            helper = (NetCheckHelper) cache;
        } else {
            helper = new NetCheckHelper();
            instances.put(netCheckKey, helper);
        }
        return helper;
    }
}
