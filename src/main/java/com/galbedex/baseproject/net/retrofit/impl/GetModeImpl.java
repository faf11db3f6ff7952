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
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;

import java.util.List;
import java.util.Map;

/**
 * Every method returns void and hands its result to the subscriber or callback it is given, so
 * callers must not expect a value back. Many methods deliver the raw String body and leave parsing
 * to the caller. Others deliver typed entities, and the social list methods use ResultUICallback
 * or ResultListUICallback instead of SimpleSubscriber.
 */
public interface GetModeImpl {
	/**
	 * 获取我的好友
	 * 
	 * @param userId
	 *            当前用户 id
	 */
	void getMyFriendsFromNet(int userId, SimpleSubscriber<String> subscriber);

	/**
	 * 获取自测题目列表
	 *
	 * @param option
	 *            筛选条件
	 */
	public void getValues(int selfTestingId, String option, SimpleSubscriber<String> subscriber);

	/**
	 * 获取我的关注或粉丝列表
	 *
	 * @param type
	 *            列表类型
	 * @param curUserId
	 *            当前用户
	 */
	public void getMyFs(int userId, int type, UserSystem curUserId, SimpleSubscriber<String> subscriber);

	/**
	 * 获取我的金币流水
	 * 
	 * @param userId
	 *            用户 id
	 * @param page
	 *            页数
	 */
	public void getMyGoldNotes(int userId, int page, SimpleSubscriber<String> subscriber);

	/**
	 * 获取我的回复
	 * 
	 * @param page
	 *            页数
	 * @param userId
	 *            用户 id
	 * @param type
	 *            类别
	 */
	public void getMyReplys30(int page, int userId, int type, SimpleSubscriber<String> subscriber);

	/**
	 * 获取我提问的记录
	 * 
	 * @param userId
	 *            用户 id
	 * @param page
	 *            页数
	 * @param status
	 *            采纳状态（1 未采纳，2 已采纳）
	 */
	public void getMyAsks(int userId, int page, int status, SimpleSubscriber<String> subscriber);



	/**
	 * It takes the whole UserSystem rather than a user id. The result is an unparsed String.
	 */
	public void getLzzj(UserSystem user, SimpleSubscriber<String> subscriber);



	/**
	 * versionCode is a String, not an int. A caller holding a numeric version code converts it
	 * before calling.
	 */
	public void isUpgradeApps(String versionCode, SimpleSubscriber<String> subscriber);

	/**
	 * 获取我的变动
	 */
	public void getMyChangeValue(UserSystem user, SimpleSubscriber<String> subscriber);

	/**
	 * 百宝箱签到
	 *
	 * @param userId
	 *            用户 id
	 * @param bb_add
	 *            签到金币
	 */
	public void baibao_chongzhi(int userId, int bb_add, SimpleSubscriber<String> subscriber);

	/**
	 * 获取与我私聊的用户信息
	 */
	public void getOtherUserById(int userId, int friendId, SimpleSubscriber<UserSystem> subscriber);

	/**
	 * 测试答案提交
	 * 
	 * @param msType
	 */
	public void getSmSelfTestingValuesJson(UserSystem user, Integer msType, String cookTime,
										   SimpleSubscriber<List<SmSelfTestingValuesJson>> subscriber);

	/**
	 * 获取总排行
	 */
	public void getTotalRankings(SimpleSubscriber<List<TotalRank>> subscriber);

	/**
	 * 获取周榜排行
	 */
	public void getWeekRankings(SimpleSubscriber<List<TotalRank>> subscriber);

	/**
	 * userId is an Integer here, not an int as in most methods, so null compiles. An
	 * implementation that unboxes it without a check throws NullPointerException.
	 */
	public void savePushBindInfo(Integer userId, String clientId, SimpleSubscriber<String> subscriber);

	/**
	 * 百宝箱首页当天签到检查
	 */
	public void checkin(int userId, SimpleSubscriber<String> subscriber);

	/**
	 * 登录后检查有无横幅图片（content为图片路径，空为没有）
	 */
	public void checkSm(int userId, SimpleSubscriber<ReturnJson> subscriber);

	/**
	 * There are no arguments, so nothing in the call identifies a user or a page.
	 */
	public void getDefaultValues(SimpleSubscriber<String> subscriber);

	/**
	 * It takes only the user id with no page or size, so any paging of the records is outside this
	 * call's arguments.
	 */
	public void getCashRecords(int userId, SimpleSubscriber<String> subscriber);

	/**
	 * It takes only the user id. The result is an unparsed String that the caller must parse.
	 */
	public void getCashAccount(int userId, SimpleSubscriber<String> subscriber);

	/**
	 * The user id is the only argument, even though the name does not mention a user.
	 */
	public void getBankType(int userId, SimpleSubscriber<String> subscriber);

	/**
	 * There are no arguments, so no user id or order id is passed through this call.
	 */
	public void getOrder(SimpleSubscriber<String> subscriber);

	/**
	 * 回复点赞
	 */
	public void czReply(String replyId, UserSystem user, SimpleSubscriber<String> subscriber);

	/**
	 * It takes the question id as a String and the UserSystem, plus a boxed replyId that may be null.
	 * The result is an unparsed String.
	 */
	public void acceptReply(String questionId, Integer replyId, UserSystem user, SimpleSubscriber<String> subscriber);

	/**
	 * userId is a boxed Integer and may be null. last_time is an int, so a time value must fit in
	 * 32 bits: seconds since the epoch fit, but milliseconds (around 1.7 × 10^12) would overflow.
	 */
	public void reward_list(Integer userId, int last_time, SimpleSubscriber<String> subscriber);

	/**
	 * 百宝箱获取每月收益
	 */
	public void getCashSumMonth(int userId, SimpleSubscriber<String> subscriber);

	/**
	 * 获取开屏广告图片
	 * 
	 * @param subscriber
	 */
	public void getLaunchADImage(SimpleSubscriber<SmScreenAdvert> subscriber);

	/**
	 * 获取签到广告图
	 */
	public void getCheckDepositAd(int day, SimpleSubscriber<String> subscriber);

	/**
	 * 获取主界面的功能列表
	 * 
	 * @param userId
	 *            用户 id
	 * @param page
	 * @param subscriber
	 */
	public void getMainInfoList(int userId, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber);

	/**
	 * 获取我的变更历史
	 *
	 * @param userId
	 *            用户 id
	 */
	public void getPointHistorys(int userId, int type, int page,
			SimpleSubscriber<List<PointHistory>> subscriber);

	/**
	 * 根据 id 获取用户信息
	 * 
	 * @param userId
	 * @param subscriber
	 */
	public void getUserById(int userId, SimpleSubscriber<UserSystem> subscriber);

	/**
	 * 公共的搜索列表
	 *
	 * @param userId
	 *            用户 id
	 * @param page
	 *            页数
	 * @param pageSize
	 *            每页数量
	 * @param keyword
	 *            搜素特定内容
	 * @param type
	 *            搜索类型
	 */
	public void publicSearch(int userId, int page, int pageSize, String keyword, int type,
			SimpleSubscriber<String> subscriber);

	/**
	 * 获取留言列表
	 *
	 * @param userId
	 *            用户 id
	 * @param page
	 *            页码
	 */
	public void getMessage(int userId, int page, SimpleSubscriber<List<SmMessage>> subscriber);

	/**
	 * The result comes back as a ReturnJson, not a String, so the caller reads the outcome from
	 * that object.
	 */
	public void checkInfoIsFilled(int userId, SimpleSubscriber<ReturnJson> subscriber);

	/**
	 * 获取星座测试详情
	 * 
	 * @param map
	 * @param subscriber
	 */
	public void getStarsignTarotDetailAndReplys(Map<String, String> map, int currentPage, int isCurrentPage,
			SimpleSubscriber<SmAskQuestionJson> subscriber);

	/**
	 * userId is posted as appuserId, questionId names the question and page the page of replies.
	 * The replies arrive as a typed list rather than a String.
	 */
	public void getStarsignTarotReplys(int userId, int questionId, int page, SimpleSubscriber<List<SmAskReplyJson>> subscriber);

	/**
	 * 查询问答的流程
	 * 
	 * @param categoryId
	 * @param subCategoryId
	 * @param queryType
	 * @param repliedStatus
	 * @param sortType
	 * @param firstId
	 * @param lastId
	 * @param subscriber
	 */
	public void getQuestion(int categoryId, int subCategoryId, int queryType, int repliedStatus, int sortType,
			int firstId, int lastId, SimpleSubscriber<List<SmAskQuestionJson>> subscriber);

	/**
	 * 获取融云 IM 的 token
	 */
	public void getRongIMToken(int userId, SimpleSubscriber<ReturnJson> subscriber);

	/**
	 * 获取漫画详情
	 */
	public void comicDetail(int userId, SimpleSubscriber<List<SmCartoonContent>> subscriber);

	/**
	 * 获取轻松漫画
	 */

	public void getMainRelaxCartoon(int size, SimpleSubscriber<List<SmCartoon>> subscriber);
	
	/**
	 * 检测聊天是否过期
	 *
	 * @param userId
	 * @param friendId
	 * @param subscriber
	 */
	public void checkChatOrOrder(int userId, int friendId, SimpleSubscriber<ReturnJson> subscriber);

	/**
	 * 获取付费测试的历史
	 * 
	 * @param userId
	 * @param page
	 * @param subscriber
	 */
	public void getPayTestHistory(int userId, int page, SimpleSubscriber<List<SmPayTestUserValue>> subscriber);

	/**
	 * 获取付费测试的详情
	 * 
	 * @param historyId
	 * @param subscriber
	 */
	public void getPayTestDetail(int historyId, SimpleSubscriber<SmPayTestResult> subscriber);

	/**
	 * 获取分享内容
	 * 
	 * @param contentId
	 * @param subscriber
	 */
	public void getShareContent(int contentId, SimpleSubscriber<SmShare> subscriber);

	/***
	 * 获取评价，按数据分页
	 * 
	 * @param questionId
	 * @param starRow
	 * @param pageSize
	 * @param subscriber
	 */
	public void getMasterAppraise(int questionId, int starRow, int pageSize,
			SimpleSubscriber<List<MasterEvaluation>> subscriber);

	/**
	 * 免费测试列表
	 * 
	 * @param map
	 * @param subscriber
	 */
	public void getFreeTestList(Map<String, String> map, SimpleSubscriber<SmPayTestResult> subscriber);

	/**
	 * 免费测试内容
	 * 
	 * @param map
	 * @param subscriber
	 */
	public void getFreeTestContent(Map<String, String> map, SimpleSubscriber<ReturnJson> subscriber);

	/**
	 * 获取该付费测试的填空项
	 * 
	 * @param testId
	 * @param subscriber
	 */
	public void getPayTestInputData(int testId, SimpleSubscriber<SmPayTest> subscriber);

	/**
	 * 获取该付费分享内容
	 * 
	 * @param testId
	 * @param subscriber
	 */
	public void getPaytestShare(int testId, SimpleSubscriber<SmShare> subscriber);

	/**
	 * 获取更多付费测试
	 *
	 * @param last_time
	 *            当前时间
	 */
	public void getMorePayTest(int last_time, SimpleSubscriber<List<SmPayTest>> subscriber);

	/**
	 * 合盘主界面的帖子列表
	 * 
	 * @param lastId
	 * @param row
	 * @param callback
	 */
	public void getSocialMainList(int lastId, int row, ResultUICallback<SocialMainJson> callback);

	/**
	 * 帖子回复列表
	 * 
	 * @param dynamicsId
	 * @param row
	 * @param callback
	 */
	public void getDynamicsReplylist(int dynamicsId, int row, ResultListUICallback<SmSocialDetailJson> callback);

	/***
	 * 动态-- 相关动态
	 * 
	 * @param word
	 * @param callback
	 */
	public void getDynamicsWordDetail(String word, ResultUICallback<SmSocialTopicJson> callback);

	/**
	 * 按页数取朋友圈分享数据
	 * 
	 * @param page
	 * @param sort
	 *            排序
	 */
	public void getSocialPageList(int page, int sort, ResultListUICallback<List<SocialJson>> callback);

	/**
	 * 获取测试主界面数据
	 */
	public void getSelfTestMainViewData(int smId, SimpleSubscriber<SelfTestMainJson> callback);

	/**
	 * 免费测试主界面
	 * 
	 * @param userId
	 * @param page
	 * @param subscriber
	 */
	public void getMainFreeTest(int userId, int page, SimpleSubscriber<MainTestViewJson> subscriber);

	/**
	 * 获取发现界面内容
	 * 
	 * @param map
	 * @param questionId
	 * @param subscriber
	 */
	public void getQuestionAndAd(Map<String, String> map, int questionId, SimpleSubscriber<HomeQuesAndAdJson> subscriber);
}
