/*
 * Serves list and detail data through an RxCache layer stored in the rxcache folder of the app
 * cache directory. Each public getter builds a network Observable with GetModel.source, keys the
 * cache entry by its arguments and chooses whether to evict it. The cached Observable<String> is
 * composed with RetrofitManager.rxTransformer using the target Type before the SimpleSubscriber
 * receives T. The class is a lazily created singleton. It also measures and clears the whole cache
 * directory, which includes the rxcache folder.
 */
package com.galbedex.baseproject.net.retrofit.cacheproviders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.MainTestViewJson;
import com.galbedex.baseproject.dao.entity.SelfTestMainJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.SmMessage;
import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.net.retrofit.impl.GetModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictDynamicKeyGroup;
import io.rx_cache2.internal.RxCache;

/**
 * description：带本地缓存的数据请求。update 为 null 或 true 时先从网络刷新（失败时用缓存），false 时有缓存直接用缓存。
 */
public class SmDataProvider {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile SmDataProvider instance;
    private final CacheInterface cache;

    private SmDataProvider() {
        // Reads SmApplication's cache directory, so SmApplication.getInstance() must already
        // return the application when getInstance first runs.
        cache = new RxCache.Builder()
                .persistence(new File(SmApplication.getInstance().getCacheDir(), "rxcache"))
                .using(CacheInterface.class);
    }

    public static SmDataProvider getInstance() {
        if (instance == null) {
            synchronized (SmDataProvider.class) {
                if (instance == null) {
                    instance = new SmDataProvider();
                }
            }
        }
        return instance;
    }

    private static boolean evict(Boolean update) {
        // The null check comes first, so a null Boolean is never unboxed; null becomes true, which
        // evicts and forces a network fetch.
        return update == null || update;
    }

    private static <T> void subscribe(Observable<String> cached, Type type, SimpleSubscriber<T> subscriber) {
        // The explicit <T> and the Type argument tell the transformer what to build; a Type is
        // needed because a List's element type is erased at runtime.
        cached.compose(RetrofitManager.<T>rxTransformer(null, type)).subscribe(subscriber);
    }

    private static Observable<String> source(String path, Object... params) {
        // Takes flat key-value arguments, such as ("userId", 5, "page", 2), and hands them to
        // GetModel.params.
        return GetModel.source(path, GetModel.params(params));
    }

    public void getMainFreeTest(int userId, int page, Boolean update, SimpleSubscriber<MainTestViewJson> subscriber) {
        // The key joins userId and page with an underscore; for example, user 7 and page 2 give
        // "7_2", so each page of each user has its own entry.
        subscribe(cache.getMainFreeTest(source("selftest/mainfreetest", "userId", userId, "page", page),
                new DynamicKey(userId + "_" + page), new EvictDynamicKey(evict(update))), MainTestViewJson.class, subscriber);
    }

    public void getMainSelfTestData(Boolean update, int smId, SimpleSubscriber<SelfTestMainJson> subscriber) {
        subscribe(cache.getMainSelfTestData(source("selftest/main", "smId", smId),
                new DynamicKey(smId), new EvictDynamicKey(evict(update))), SelfTestMainJson.class, subscriber);
    }

    public void getOtherUserInfo(String userId, String friendId, Boolean update, SimpleSubscriber<UserSystem> subscriber) {
        // The key is userId and the group is friendId, so evicting with the group key drops only
        // that one pair's entry.
        subscribe(cache.getOtherUser(source("appuser/otheruser", "userId", userId, "friendId", friendId),
                new DynamicKeyGroup(userId, friendId), new EvictDynamicKeyGroup(evict(update))), UserSystem.class, subscriber);
    }

    public void getTotalRankings(Boolean update, SimpleSubscriber<List<TotalRank>> subscriber) {
        // No argument varies, so the fixed keys "total" and "week" keep the two rankings in
        // separate entries.
        subscribe(cache.getTotalRankings(source("rank/total"), new DynamicKey("total"),
                new EvictDynamicKey(evict(update))), GetModel.listOf(TotalRank.class), subscriber);
    }

    public void getWeekRankings(Boolean update, SimpleSubscriber<List<TotalRank>> subscriber) {
        subscribe(cache.getWeekRankings(source("rank/week"), new DynamicKey("week"),
                new EvictDynamicKey(evict(update))), GetModel.listOf(TotalRank.class), subscriber);
    }

    public void getMessages(int userId, int page, Boolean update, SimpleSubscriber<List<SmMessage>> subscriber) {
        // Keyed by user and page, so refreshing one page evicts only that page.
        subscribe(cache.getMessages(source("appuser/msglist", "userId", userId, "page", page),
                new DynamicKeyGroup(userId, page), new EvictDynamicKeyGroup(evict(update))),
                GetModel.listOf(SmMessage.class), subscriber);
    }

    public void selfTestingForFiveData(Boolean update, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        // Keyed by page alone, because the request carries no user.
        subscribe(cache.selfTestingForFiveData(source("selftest/funtests", "page", page),
                new DynamicKey(page), new EvictDynamicKey(evict(update))), GetModel.listOf(SmAskQuestionJson.class), subscriber);
    }

    public void getMainInfoList(Boolean update, Integer userId, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        // The boxed userId goes into both the request and the key group.
        subscribe(cache.getMainInfoList(source("info/list", "userId", userId, "page", page),
                new DynamicKeyGroup(userId, page), new EvictDynamicKeyGroup(evict(update))),
                GetModel.listOf(SmAskQuestionJson.class), subscriber);
    }

    public void getStarsignTarotDetailAndReplys(Boolean update, Integer userId, int questionId, int page,
                                                SimpleSubscriber<SmAskQuestionJson> subscriber) {
        // isShowImg is fixed at 1, and the key combines the question id and page.
        subscribe(cache.getStarsignTarotDetailAndReplys(source("askquestion/tarotindex.html", "appuserId", userId,
                "smAskQuestionId", questionId, "isShowImg", 1), new DynamicKeyGroup(questionId, page),
                new EvictDynamicKeyGroup(evict(update))), SmAskQuestionJson.class, subscriber);
    }

    public void getStarsignTarotReplys(Boolean update, Integer userId, int questionId, int page,
                                       SimpleSubscriber<List<SmAskReplyJson>> subscriber) {
        // Uses the same question-and-page key shape as the detail call but a separate provider
        // method, so RxCache keeps the two entries apart.
        subscribe(cache.getStarsignTarotReplys(source("askquestion/tarotreplys.html", "appuserId", userId,
                "smAskQuestionId", questionId, "page", page), new DynamicKeyGroup(questionId, page),
                new EvictDynamicKeyGroup(evict(update))), GetModel.listOf(SmAskReplyJson.class), subscriber);
    }

    /**
     * 说明：缓存目录的大小，size 为数值，type 为单位
     */
    public Map<String, String> getAllFilesSize(Context context) {
        // The total covers every file below the cache directory, including the rxcache folder.
        double size = sizeOf(context.getCacheDir());
        String[] units = {"B", "K", "M", "G"};
        int unit = 0;
        // Divides by 1024 until the size is under 1024 or the unit reaches G. For example,
        // 5,242,880 bytes become 5120 K and then 5 M, stored as "5.00" and "M"; an empty directory
        // gives "0.00" and "B".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        Map<String, String> info = new HashMap<>();
        // Locale.CHINESE keeps a dot as the decimal separator whatever the device locale.
        info.put("size", String.format(Locale.CHINESE, "%.2f", size));
        info.put("type", units[unit]);
        return info;
    }

    /**
     * 说明：在子线程清空缓存目录，完成后在主线程执行 onDeleted
     */
    public void deleteFiles(final Context context, final Runnable onDeleted) {
        // Deleting runs off the main thread; onDeleted is posted to the main looper after the
        // loop, even if some files could not be deleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = context.getCacheDir().listFiles();
                // listFiles returns null when the directory cannot be read; the loop is then
                // skipped and onDeleted still runs.
                if (files != null) {
                    for (File file : files) {
                        delete(file);
                    }
                }
                new Handler(Looper.getMainLooper()).post(onDeleted);
            }
        }).start();
    }

    private static long sizeOf(File file) {
        // A regular file contributes its length, and a directory sums its children recursively; an
        // unreadable or missing path adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete removes only an empty directory; for a
        // plain file listFiles returns null, so only the file itself is deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
