/*
 * Declares the RxCache providers for network responses; each method takes the Observable that
 * fetches fresh data, a key and an evict flag, and RxCache supplies the implementation that
 * returns a stored string or subscribes to the source. Values are cached as raw strings, so any
 * parsing happens after the cache. The SchemeMigration at version 1 lists entity classes whose
 * stored records RxCache evicts when it migrates to that version.
 */
package com.galbedex.baseproject.net.retrofit.cacheproviders;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;

import io.reactivex.Observable;
import io.rx_cache2.Migration;
import io.rx_cache2.SchemeMigration;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictDynamicKeyGroup;

/**
 * description：
 * SmAskquestion 问题提交json解析类型
 * UserSystem  用户的解析类型
 * 迁移时清除这些类型的缓存。
 */
@SchemeMigration(
        @Migration(
                version = 1,
                evictClasses = {//所有entity的class类
                        SmAskQuestionJson.class,
                        UserSystem.class
                }
        )
)
public interface CacheInterface {
    //首页缓存
    // dynamicKey 是缓存拼接后面的字符串用的。
    // evictProvider 是是否清除本地缓存。
    Observable<String> getMainSelfTestData(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider);

    /**************************************自测系列(开始)***************************************/

    Observable<String> getMainFreeTest(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider);
    // With a DynamicKey, each distinct key string keeps its own cached entry; passing
    // EvictDynamicKey(true) drops only that key's entry and then fetches from source.
    Observable<String> getMorePayTest(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider);
    Observable<String> getQuestionAndAd(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider);
    /**
     * 五种人格类型跳转
     */
    Observable<String> selfTestingForFiveData(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider);

    /**************************************论坛系列(开始)***************************************/
    Observable<String> getMainInfoList(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    /**************************************我的积分系列(开始)***************************************/
    Observable<String> getTotalRankings(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider
    );
    Observable<String> getWeekRankings(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider);
    //个人主页(其他人)
    Observable<String> getOtherUser(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    // With a DynamicKeyGroup, entries are stored per key and group pair, so two pages under one
    // key are kept apart; EvictDynamicKeyGroup(true) clears only the matching pair.
    Observable<String> getPointHistory(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    /**************************************星座塔罗系列(开始)***************************************/
    Observable<String> getStarsignTarotReplys(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    Observable<String> getStarsignTarotDetailAndReplys(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    /**************************************私信系列(开始)***************************************/
    Observable<String> getMessages(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    /**************************************新的论坛系列(开始)***************************************/
    Observable<String> getSocialMainList(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    //动态评论列表数据
    Observable<String> getDynamicsReplylist(
            Observable<String> source,
            DynamicKeyGroup userId,
            EvictDynamicKeyGroup evictProvider
    );
    // Uses a single key, unlike the other social list providers, so here only the one key string
    // tells entries apart.
    Observable<String> getDynamicsWordDetail(
            Observable<String> source,
            DynamicKey dynamicKey,
            EvictDynamicKey evictProvider
    );
}
