/*
 * Turns each GetModeImpl call into a form-encoded POST: the arguments become string fields,
 * ApiService posts them to a path under RetrofitManager's base URL, and the String body passes
 * through RetrofitManager.rxTransformer with a Gson Type before reaching the caller's observer.
 * The Type is either a plain class or a List type built by listOf, and it has to match the
 * observer's type argument. Null arguments are dropped rather than sent, both by params and again
 * in the Map overload of post. PostModel extends this class to reuse the same static helpers, and
 * each request starts when post subscribes the observer.
 */
package com.galbedex.baseproject.net.retrofit.impl;

import com.galbedex.baseproject.dao.entity.HomeQuesAndAdJson;
import com.galbedex.baseproject.dao.entity.MainTestViewJson;
import com.galbedex.baseproject.dao.entity.MasterEvaluation;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SelfTestMainJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.dao.entity.SmCartoonContent;
import com.galbedex.baseproject.dao.entity.SmMessage;
import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.dao.entity.SmPayTestUserValue;
import com.galbedex.baseproject.dao.entity.SmScreenAdvert;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.dao.entity.SmSocialDetailJson;
import com.galbedex.baseproject.dao.entity.SmSocialTopicJson;
import com.galbedex.baseproject.dao.entity.SocialJson;
import com.galbedex.baseproject.dao.entity.SocialMainJson;
import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.json.bean.PointHistory;
import com.galbedex.baseproject.dao.json.bean.SmSelfTestingValuesJson;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.net.service.ApiService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * description：{@link GetModeImpl} 的retrofit实现，path 相对于 RetrofitManager 的 baseUrl
 */
public class GetModel implements GetModeImpl {

    /**
     * 说明：把 键,值,键,值... 组成表单参数（值为null的不发送）
     */
    public static Map<String, String> params(Object... params) {
        // Pairs are read two at a time: params("userId", 5, "option", null, "page") gives
        // {userId=5}, because the null value is skipped and the trailing key with no value is cut
        // off by the i + 1 < length bound.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // Each key must be a String or the cast throws ClassCastException; a repeated key
                // keeps its last non-null value, and values go through String.valueOf, so 5
                // becomes "5" and 3L becomes "3".
                map.put((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        return map;
    }

    /**
     * 说明：表单post到path的原始返回体
     */
    public static Observable<String> source(String path, Map<String, String> map) {
        // The ApiService comes from RetrofitManager.createApi on every call; the Retrofit
        // Observable is cold, so nothing is sent until something subscribes.
        return RetrofitManager.createApi(ApiService.class).post(path, map);
    }

    protected static <T> void post(String path, Type type, Observer<T> observer, Object... params) {
        // Varargs form: builds the field map with params and delegates to the Map overload, so
        // both forms share the same null filtering and transformer.
        post(path, params(params), type, observer);
    }

    /**
     * 说明：结果按type解析（code为0时报错）后交给observer
     */
    protected static <T> void post(String path, Map<String, String> map, Type type, Observer<T> observer) {
        // Maps handed in directly by callers such as getFreeTestList may still hold nulls; they
        // are removed from the caller's own map in place, which also keeps null values away from
        // Retrofit's @FieldMap, which rejects them.
        map.values().removeAll(java.util.Collections.singleton(null));   // 值为null的不发送
        // Subscribing here fires the request at once; the transformer gets null as its first
        // argument plus the target Type, and whatever it emits is what the observer's onNext
        // receives, so the observer's T must agree with type.
        source(path, map).compose(RetrofitManager.<T>rxTransformer(null, type)).subscribe(observer);
    }

    public static Type listOf(Class<?> c) {
        // Builds the runtime type List<c>, e.g. listOf(TotalRank.class) is List<TotalRank>;
        // List.class alone would lose the element type, so a JSON array could not be read into
        // typed elements.
        return TypeToken.getParameterized(List.class, c).getType();
    }

    @Override
    public void getMyFriendsFromNet(int userId, SimpleSubscriber<String> subscriber) {
        // The result is requested as String.class, so the subscriber gets what the transformer
        // yields for a String type rather than a parsed entity.
        post("appuser/friends", String.class, subscriber, "userId", userId);
    }

    @Override
    public void getValues(int selfTestingId, String option, SimpleSubscriber<String> subscriber) {
        // Example: getValues(12, null, s) posts only smSelfTestingId=12, because the null option
        // is dropped by params.
        post("selftest/values", String.class, subscriber, "smSelfTestingId", selfTestingId, "option", option);
    }

    @Override
    public void getMyFs(int userId, int type, UserSystem curUserId, SimpleSubscriber<String> subscriber) {
        post("appuser/fans", String.class, subscriber, "userId", userId, "type", type);
    }

    @Override
    public void getMyGoldNotes(int userId, int page, SimpleSubscriber<String> subscriber) {
        post("gold/monthsum", String.class, subscriber, "userId", userId, "type", page);
    }

    @Override
    public void getMyReplys30(int page, int userId, int type, SimpleSubscriber<String> subscriber) {
        post("askquestion/myreplys", String.class, subscriber, "page", page, "userId", userId, "type", type);
    }

    @Override
    public void getMyAsks(int userId, int page, int status, SimpleSubscriber<String> subscriber) {
        post("askquestion/myasks", String.class, subscriber, "userId", userId, "page", page, "status", status);
    }

    @Override
    public void getLzzj(UserSystem user, SimpleSubscriber<String> subscriber) {
        // user.getUserId() is evaluated before any request, so a null user throws
        // NullPointerException in the calling thread instead of reaching onError.
        post("gold/lzzj", String.class, subscriber, "userId", user.getUserId());
    }

    @Override
    public void isUpgradeApps(String versionCode, SimpleSubscriber<String> subscriber) {
        // A null versionCode drops the only field, and the POST then carries no fields.
        post("system/upgrade", String.class, subscriber, "versionCode", versionCode);
    }

    @Override
    public void getMyChangeValue(UserSystem user, SimpleSubscriber<String> subscriber) {
        // Same precondition as getLzzj: user must not be null.
        post("appuser/changevalue", String.class, subscriber, "userId", user.getUserId());
    }

    @Override
    public void baibao_chongzhi(int userId, int bb_add, SimpleSubscriber<String> subscriber) {
        post("pay/baibao", String.class, subscriber, "userId", userId, "bb_add", bb_add);
    }

    @Override
    public void getOtherUserById(int userId, int friendId, SimpleSubscriber<UserSystem> subscriber) {
        // The body is parsed into one UserSystem rather than handed over as a String.
        post("appuser/otheruser", UserSystem.class, subscriber, "userId", userId, "friendId", friendId);
    }

    @Override
    public void getSmSelfTestingValuesJson(UserSystem user, Integer msType, String cookTime,
                                           SimpleSubscriber<List<SmSelfTestingValuesJson>> subscriber) {
        // msType and cookTime are nullable, and either one that is null is left out of the form;
        // userId is read from user, which must not be null.
        post("selftest/answer", listOf(SmSelfTestingValuesJson.class), subscriber,
                "userId", user.getUserId(), "msType", msType, "cookTime", cookTime);
    }

    @Override
    public void getTotalRankings(SimpleSubscriber<List<TotalRank>> subscriber) {
        // No fields are passed, so the form is empty; the reply is read as a List of TotalRank.
        post("rank/total", listOf(TotalRank.class), subscriber);
    }

    @Override
    public void getWeekRankings(SimpleSubscriber<List<TotalRank>> subscriber) {
        // Same list type as getTotalRankings; only the path differs.
        post("rank/week", listOf(TotalRank.class), subscriber);
    }

    @Override
    public void savePushBindInfo(Integer userId, String clientId, SimpleSubscriber<String> subscriber) {
        // Both arguments are objects, so a null userId or clientId drops just that field.
        post("system/pushbind", String.class, subscriber, "userId", userId, "clientId", clientId);
    }

    @Override
    public void checkin(int userId, SimpleSubscriber<String> subscriber) {
        post("gold/checkin", String.class, subscriber, "userId", userId);
    }

    @Override
    public void checkSm(int userId, SimpleSubscriber<ReturnJson> subscriber) {
        post("system/checksm", ReturnJson.class, subscriber, "userId", userId);
    }

    @Override
    public void getDefaultValues(SimpleSubscriber<String> subscriber) {
        post("system/defaults", String.class, subscriber);
    }

    @Override
    public void getCashRecords(int userId, SimpleSubscriber<String> subscriber) {
        post("cash/records", String.class, subscriber, "userId", userId);
    }

    @Override
    public void getCashAccount(int userId, SimpleSubscriber<String> subscriber) {
        post("cash/accounts", String.class, subscriber, "userId", userId);
    }

    @Override
    public void getBankType(int userId, SimpleSubscriber<String> subscriber) {
        post("cash/banktypes", String.class, subscriber, "userId", userId);
    }

    @Override
    public void getOrder(SimpleSubscriber<String> subscriber) {
        post("gold/order", String.class, subscriber);
    }

    @Override
    public void czReply(String replyId, UserSystem user, SimpleSubscriber<String> subscriber) {
        // replyId is already a String and goes out unchanged as smAskReplyId; a null user throws
        // before the request.
        post("askquestion/czreply", String.class, subscriber, "smAskReplyId", replyId, "appuserId", user.getUserId());
    }

    @Override
    public void acceptReply(String questionId, Integer replyId, UserSystem user, SimpleSubscriber<String> subscriber) {
        // questionId is a String and replyId an Integer, so a null in either omits only that field
        // while appuserId is still sent.
        post("askquestion/acceptreply", String.class, subscriber,
                "smAskQuestionId", questionId, "smAskReplyId", replyId, "appuserId", user.getUserId());
    }

    @Override
    public void reward_list(Integer userId, int last_time, SimpleSubscriber<String> subscriber) {
        // A null userId omits that field; last_time is an int and is sent every time.
        post("askquestion/rewardlist", String.class, subscriber, "userId", userId, "last_time", last_time);
    }

    @Override
    public void getCashSumMonth(int userId, SimpleSubscriber<String> subscriber) {
        post("cash/summonth", String.class, subscriber, "userId", userId);
    }

    @Override
    public void getLaunchADImage(SimpleSubscriber<SmScreenAdvert> subscriber) {
        // No fields are sent; the body is parsed into a single SmScreenAdvert.
        post("system/launchad", SmScreenAdvert.class, subscriber);
    }

    @Override
    public void getCheckDepositAd(int day, SimpleSubscriber<String> subscriber) {
        post("gold/checkdepositad", String.class, subscriber, "day", day);
    }

    @Override
    public void getMainInfoList(int userId, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        // Read through listOf, so the subscriber receives List<SmAskQuestionJson>.
        post("info/list", listOf(SmAskQuestionJson.class), subscriber, "userId", userId, "page", page);
    }

    @Override
    public void getPointHistorys(int userId, int type, int page, SimpleSubscriber<List<PointHistory>> subscriber) {
        post("gold/history", listOf(PointHistory.class), subscriber, "userId", userId, "type", type, "page", page);
    }

    @Override
    public void getUserById(int userId, SimpleSubscriber<UserSystem> subscriber) {
        post("appuser/getuserbyid", UserSystem.class, subscriber, "userId", userId);
    }

    @Override
    public void publicSearch(int userId, int page, int pageSize, String keyword, int type, SimpleSubscriber<String> subscriber) {
        // keyword is the only nullable argument; when it is null the search posts the paging and
        // type fields without it.
        post("search/public", String.class, subscriber,
                "userId", userId, "page", page, "pageSize", pageSize, "keyword", keyword, "type", type);
    }

    @Override
    public void getMessage(int userId, int page, SimpleSubscriber<List<SmMessage>> subscriber) {
        post("appuser/msglist", listOf(SmMessage.class), subscriber, "userId", userId, "page", page);
    }

    @Override
    public void checkInfoIsFilled(int userId, SimpleSubscriber<ReturnJson> subscriber) {
        post("appuser/checkinfo", ReturnJson.class, subscriber, "userId", userId);
    }

    @Override
    public void getStarsignTarotDetailAndReplys(Map<String, String> map, int currentPage, int isCurrentPage,
                                                SimpleSubscriber<SmAskQuestionJson> subscriber) {
        // The caller's prebuilt map is the form, so its keys must already be the server's field
        // names; its null values are stripped from that same map.
        post("askquestion/tarotindex.html", map, SmAskQuestionJson.class, subscriber);
    }

    @Override
    public void getStarsignTarotReplys(int userId, int questionId, int page, SimpleSubscriber<List<SmAskReplyJson>> subscriber) {
        // The arguments are renamed on the wire: userId goes out as appuserId and questionId as
        // smAskQuestionId.
        post("askquestion/tarotreplys.html", listOf(SmAskReplyJson.class), subscriber,
                "appuserId", userId, "smAskQuestionId", questionId, "page", page);
    }

    @Override
    public void getQuestion(int categoryId, int subCategoryId, int queryType, int repliedStatus, int sortType,
                            int firstId, int lastId, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        // repliedStatus is sent as adopt and sortType as sort. Same path as getQuestionAndAd, but
        // this call reads the body as a List of SmAskQuestionJson.
        post("askquestion/quesandad", listOf(SmAskQuestionJson.class), subscriber, "categoryId", categoryId,
                "subCategoryId", subCategoryId, "queryType", queryType, "adopt", repliedStatus, "sort", sortType,
                "firstId", firstId, "lastId", lastId);
    }

    @Override
    public void getRongIMToken(int userId, SimpleSubscriber<ReturnJson> subscriber) {
        post("system/rongtoken", ReturnJson.class, subscriber, "userId", userId);
    }

    @Override
    public void comicDetail(int userId, SimpleSubscriber<List<SmCartoonContent>> subscriber) {
        post("cartoon/detail", listOf(SmCartoonContent.class), subscriber, "userId", userId);
    }

    @Override
    public void getMainRelaxCartoon(int size, SimpleSubscriber<List<SmCartoon>> subscriber) {
        post("cartoon/list", listOf(SmCartoon.class), subscriber, "size", size);
    }

    @Override
    public void checkChatOrOrder(int userId, int friendId, SimpleSubscriber<ReturnJson> subscriber) {
        post("masterques/checkchat", ReturnJson.class, subscriber, "userId", userId, "friendId", friendId);
    }

    @Override
    public void getPayTestHistory(int userId, int page, SimpleSubscriber<List<SmPayTestUserValue>> subscriber) {
        post("paytest/history", listOf(SmPayTestUserValue.class), subscriber, "userId", userId, "page", page);
    }

    @Override
    public void getPayTestDetail(int historyId, SimpleSubscriber<SmPayTestResult> subscriber) {
        post("paytest/detail", SmPayTestResult.class, subscriber, "historyId", historyId);
    }

    @Override
    public void getShareContent(int contentId, SimpleSubscriber<SmShare> subscriber) {
        post("share/content", SmShare.class, subscriber, "contentId", contentId);
    }

    @Override
    public void getMasterAppraise(int questionId, int starRow, int pageSize, SimpleSubscriber<List<MasterEvaluation>> subscriber) {
        // The starRow argument is posted under the key startRow.
        post("askquestion/masterappraise", listOf(MasterEvaluation.class), subscriber,
                "questionId", questionId, "startRow", starRow, "pageSize", pageSize);
    }

    @Override
    public void getFreeTestList(Map<String, String> map, SimpleSubscriber<SmPayTestResult> subscriber) {
        // As with the other Map-based calls, the caller's map is the form and loses its null
        // entries.
        post("selftest/freelist", map, SmPayTestResult.class, subscriber);
    }

    @Override
    public void getFreeTestContent(Map<String, String> map, SimpleSubscriber<ReturnJson> subscriber) {
        post("selftest/freecontent", map, ReturnJson.class, subscriber);
    }

    @Override
    public void getPayTestInputData(int testId, SimpleSubscriber<SmPayTest> subscriber) {
        post("paytest/input", SmPayTest.class, subscriber, "testId", testId);
    }

    @Override
    public void getPaytestShare(int testId, SimpleSubscriber<SmShare> subscriber) {
        post("paytest/share", SmShare.class, subscriber, "testId", testId);
    }

    @Override
    public void getMorePayTest(int last_time, SimpleSubscriber<List<SmPayTest>> subscriber) {
        post("paytest/more", listOf(SmPayTest.class), subscriber, "last_time", last_time);
    }

    @Override
    public void getSocialMainList(int lastId, int row, ResultUICallback<SocialMainJson> callback) {
        // A ResultUICallback is passed where post expects an Observer, so UI callbacks and
        // SimpleSubscriber go through the same request path.
        post("social/main", SocialMainJson.class, callback, "lastId", lastId, "row", row);
    }

    @Override
    public void getDynamicsReplylist(int dynamicsId, int row, ResultListUICallback<SmSocialDetailJson> callback) {
        // With a ResultListUICallback, a failure also calls the list view's onGetDataListFailed
        // before the parent's onError; dynamicsId is sent under the key id.
        post("social/replies", SmSocialDetailJson.class, callback, "id", dynamicsId, "row", row);
    }

    @Override
    public void getDynamicsWordDetail(String word, ResultUICallback<SmSocialTopicJson> callback) {
        post("social/topic", SmSocialTopicJson.class, callback, "word", word);
    }

    @Override
    public void getSocialPageList(int page, int sort, ResultListUICallback<List<SocialJson>> callback) {
        // Combines a List result type with ResultListUICallback, so the callback's T is
        // List<SocialJson> and failures also reach the list view.
        post("social/page", listOf(SocialJson.class), callback, "page", page, "sort", sort);
    }

    @Override
    public void getSelfTestMainViewData(int smId, SimpleSubscriber<SelfTestMainJson> callback) {
        post("selftest/main", SelfTestMainJson.class, callback, "smId", smId);
    }

    @Override
    public void getMainFreeTest(int userId, int page, SimpleSubscriber<MainTestViewJson> subscriber) {
        post("selftest/mainfreetest", MainTestViewJson.class, subscriber, "userId", userId, "page", page);
    }

    @Override
    public void getQuestionAndAd(Map<String, String> map, int questionId, SimpleSubscriber<HomeQuesAndAdJson> subscriber) {
        // Same path as getQuestion, but the body is parsed here as one HomeQuesAndAdJson object
        // instead of a list.
        post("askquestion/quesandad", map, HomeQuesAndAdJson.class, subscriber);
    }
}
