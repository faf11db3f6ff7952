/*
 * Implements the server API by turning each call's arguments into an OkHttp form body and posting
 * it to a fixed endpoint through DownloadClient.post, with the caller's callback receiving the
 * response. The methods share no state, so they can be called in any order, and none of them reads
 * its Context argument. buildUserSystem is the exception: it only assembles a UserSystem locally
 * from profile values, skipping empty strings and zero numbers.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.galbedex.baseproject.BaseNetConfig;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.json.bean.SmMingshu;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.util.ConstellationUtil;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;

public class SmApiImpl implements SmApi {
	
	/**
	 * 支付宝支付
	 * 
	 * @param money
	 *            充值金额
	 * @param gold
	 *            充值金币
	 * @param freegold
	 *            赠送钱币
	 * @param callback
	 */
	@Override
	public void requestAliPay(Context context, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback) {

		// The core fields are always sent, and addEncoded passes values without percent-encoding,
		// which works here because they are digit-only strings.
		FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("appuserId", "" + appuserId);
		builder.addEncoded("money", "" + money);
		builder.addEncoded("gold", "" + gold);
		builder.addEncoded("freegold", "" + freegold);
		// buqiandate is sent only when it is neither null nor empty, and paytestid only when it is
		// non-zero; otherwise the server sees those fields as absent.
		if(!TextUtils.isEmpty(buqiandate))
			builder.addEncoded("buqiandate", "" + buqiandate);
		if(paytestid != 0)
			builder.addEncoded("paytestid", "" + paytestid);
		DownloadClient.post("http://test.app-server.example:9183/sm/and_clt_zfbPay.html?doAction=getZfbPay", builder.build(),
				callback);
		
	}

	/**
	 * 微信支付
	 * 
	 * @param money
	 *            充值金额
	 * @param gold
	 *            充值金币
	 * @param freegold
	 *            赠送钱币
	 * @param callback
	 */
	@Override
	public void requestWeixinPay(Context context, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback) {
		// Builds the same form as requestAliPay and differs only in the endpoint it posts to.
		FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("appuserId", "" + appuserId);
		builder.addEncoded("money", "" + money);
		builder.addEncoded("gold", "" + gold);
		builder.addEncoded("freegold", "" + freegold);
		if(!TextUtils.isEmpty(buqiandate))
			builder.addEncoded("buqiandate", "" + buqiandate);
		if(paytestid != 0)
			builder.addEncoded("paytestid", "" + paytestid);
		DownloadClient.post("http://test.app-server.example:9183/sm/and_clt_weiXinPay.html?doAction=getWeiXinPay", builder.build(),
				callback);
	}
	
	
	/**
	 * 微信预支付
	 * 
	 * @param money
	 *            充值金额
	 * @param gold
	 *            充值金币
	 * @param freegold
	 *            赠送钱币
	 * @param callback
	 */
	@Override
	public void requestWeixinPrepay(Context context, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback) {
		// Builds the same form as requestWeixinPay but posts it to a separate prepay endpoint.
		FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("appuserId", "" + appuserId);
		builder.addEncoded("money", "" + money);
		builder.addEncoded("gold", "" + gold);
		builder.addEncoded("freegold", "" + freegold);
		if(!TextUtils.isEmpty(buqiandate))
			builder.addEncoded("buqiandate", "" + buqiandate);
		if(paytestid != 0)
			builder.addEncoded("paytestid", "" + paytestid);
		DownloadClient.post("http://test.app-server.example:9183/sm/bzsmpay/getweixin.html",
				builder.build(), callback);

	}

	/**
	 * 获取充值赠送金币的列表
	 * 
	 * @param appuserId
	 * @param kind
	 * @param callback
	 */
	@Override
	public void requestGoldList(Context context, int appuserId, int kind,
						   Callback callback) {

		FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("appuserId", "" + appuserId);
		builder.addEncoded("kind", "" + kind);
		// prepaidlist comes from BaseNetConfig and is sent unencoded, while debug is always 1 and
		// goes through add, which percent-encodes.
		builder.addEncoded("prepaidlist", BaseNetConfig.prepaidlist);
		builder.add("debug", "1");
		DownloadClient.post("http://test.app-server.example:9183/sm/common/goldlist.html",
				builder.build(), callback);

	}
	
	/**
	 * 获取支付交易号
	 * 
	 * @param money
	 *            充值金额
	 * @param gold
	 *            充值金币
	 * @param freegold
	 *            赠送钱币
	 * @param callback
	 */
	@Override
	public void requestApplePayTransId(Context context, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback) {
		// The fixed values clientType 1 and paykind 5 are sent with every request, along with the
		// amounts.
		FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("appuserId", "" + appuserId);
		builder.addEncoded("money", "" + money);
		builder.addEncoded("freegold", "" + freegold);
		builder.addEncoded("clientType", "" + 1);
		builder.addEncoded("gold", "" + gold);
		builder.addEncoded("paykind", "" + 5);
		// Unlike the other payment requests, this checks only for null, so an empty buqiandate is
		// still sent as an empty field.
		if(buqiandate != null)
			builder.addEncoded("buqiandate", "" + buqiandate);
		if(paytestid != 0)
			builder.addEncoded("paytestid", "" + paytestid);
		DownloadClient.post("http://test.app-server.example:9183/sm/iapppay/gettransid.html", builder.build(),
				callback);
	}
	
	/**
	 * 获取某一天的黄历
	 * 
	 * @param userId
	 * @param date
	 * @param callback
	 */
	@Override
	public void requestAlmanac(Context context, int userId, String date,
						  Callback callback) {
		// date is sent as dateyue exactly as given, and a null date becomes the text null because
		// of the string concatenation.
		DownloadClient.post("http://test.app-server.example:9183/sm/data/huangli.html",
				new FormBody.Builder().addEncoded("appuserId", "" + userId)
						.addEncoded("dateyue", "" + date).build(), callback);
	}
	
	
	@Override
	public void requestSignInInfo(Context context, int userId, Callback callback) {
		DownloadClient.post("http://test.app-server.example:9183/sm/appusersignin/getSignInInfo.html",
				new FormBody.Builder().addEncoded("appuserId", "" + userId).build(), callback);
	}
	

	/**
	 * 命书修改方法
	 * 
	 * @param user
	 * @param mingshu
	 * @param context
	 * @param responseCallback
	 */
	@Override
	public void updateMingshu(UserSystem user, SmMingshu mingshu, Context context,
						 Callback responseCallback) {
		// The user id comes from user and the rest from mingshu, so both must be non-null. The
		// free-text fields use add, so OkHttp percent-encodes them, and any getter that returns
		// null is sent as the text null.
		DownloadClient.post("http://test.app-server.example:9183/sm/mingshu/update.html",
				new FormBody.Builder().addEncoded("uid", "" + user.getUserId())
						.add("un", "" + mingshu.getUsername())
						.addEncoded("sex", "" + mingshu.getSex())
						.addEncoded("bd", "" + mingshu.getBirthday())
						.add("addr", "" + mingshu.getAddress())
						.add("place", "" + mingshu.getPlace())
						.add("qq", "" + mingshu.getQq())
						.add("phone", "" + mingshu.getPhone()).build(),
				responseCallback);
	}
	

	/**
	 * 命书查询
	 * 
	 * @param user
	 * @param context
	 * @param responseCallback
	 */
	@Override
	public void findMingshu(UserSystem user, Context context, Callback responseCallback) {
		// Only uid is posted, and user must be non-null because its id is read before the request
		// is built.
		DownloadClient.post(
				"http://test.app-server.example:9183/sm/mingshu/find.html",
				new FormBody.Builder().addEncoded("uid", "" + user.getUserId()).build(),
				responseCallback);
	}


	@Override
	public void deleteMessage(int userId, int id, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		// deleteMessage and markMessageRead post the same userid and mid pair and differ only in
		// endpoint.
		builder.add("userid", String.valueOf(userId));
		builder.add("mid", String.valueOf(id));
		DownloadClient.post("http://test.app-server.example:9183/sm/appuser/dmsg", builder.build(), callback);
	}



	@Override
	public void markMessageRead(int userId, int id, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userid", String.valueOf(userId));
		builder.add("mid", String.valueOf(id));
		DownloadClient.post("http://test.app-server.example:9183/sm/appuser/updatemsg", builder.build(), callback);
	}

	@Override
	public void addShareGold(int userId, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userid", String.valueOf(userId));
		DownloadClient.post("http://test.app-server.example:9183/sm/share/addsharegold.html", builder.build(), callback);
	}


	@Override
	public void markAllMessagesRead(int userId, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userid", String.valueOf(userId));
		DownloadClient.post("http://test.app-server.example:9183/sm/appuser/updatallmsg", builder.build(), callback);
	}


	@Override
	public void uploadErrorLog(String mobile, String scode, String uid,
						  String content, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		// String.valueOf on a null String argument yields the text null, so missing values are
		// sent as that word instead of failing.
		builder.add("mob", String.valueOf(mobile));
		builder.add("scode", String.valueOf(scode));
		builder.add("uid", String.valueOf(uid));
		builder.add("content", String.valueOf(content));
		DownloadClient.post("http://test.app-server.example:9183/sm/error/uploadlog", builder.build(), callback);
	}


	@Override
	public void commitPayTest(int userId, Map<String, String> paraMap, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		// uid is added before the map entries, so a map that also holds uid sends that key twice,
		// and paraMap must be non-null.
		builder.add("uid", String.valueOf(userId));
		// Each value is looked up by its key, which gives one form field per entry in the map's
		// iteration order.
		for (String key : paraMap.keySet()){
			builder.add(key,paraMap.get(key));
		}
		DownloadClient.post("http://test.app-server.example:9183/sm/newselftest/commitpaytest", builder.build(), callback);
	}
	
	@Override
	public void uploadCartoon(int userId, Callback callback) {
		// uploadCartoon and clickCartoon post the same single uid field to different endpoints.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("uid", String.valueOf(userId));
		DownloadClient.post("http://test.app-server.example:9183/sm/cartoon/up", builder.build(), callback);
	}


	@Override
	public void clickCartoon(int userId, Callback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("uid", String.valueOf(userId));
		DownloadClient.post("http://test.app-server.example:9183/sm/cartoon/click", builder.build(), callback);
	}



	@Override
	public UserSystem buildUserSystem(String name, String portraitUrl, String wechatOpenid, String bio, int sex, int year, int month, int day, String city, String loginName, String frameOfMind, long latitude, long longitude) {
		// Only non-empty strings are copied, so null and empty inputs leave the new UserSystem's
		// fields unset.
		UserSystem us = new UserSystem();
		if (name != null && !"".equals(name)) {
			us.setUserName(name);
		}
		if (portraitUrl != null && !"".equals(portraitUrl)) {
			us.setUserHeadUrl(portraitUrl);
		}
		if (bio != null && !"".equals(bio)) {
			// bio and frameOfMind both write the same field; frameOfMind is applied later, so it
			// wins when both are non-empty.
			us.setFrameOfMind(bio);
		}
		us.setSex(sex);

		// 拼接生日，格式为 年-月-日，月和日补足两位
		String s = null;
		// Each part needs year > 0, so year 1990, month 3 and day 7 give 1990-03-07, while year 0
		// leaves s null and the stored birthday null.
		if (year > 0) {
			s = year + "-";
		}
		if (year > 0 && month > 0) {
			// Months and days below 10 get a leading zero, so 3 becomes 03 and 12 stays 12.
			if (month < 10) {
				s += "0" + month + "-";
			} else {
				s += month + "-";
			}
		}
		if (year > 0 && day > 0) {
			if (day < 10) {
				s = s + "0" + day + "";
			} else {
				s = s + day + "";
			}
		}
		us.setBirthday(s);

		if (city != null && !"".equals(city)) {
			us.setCity(city);
		}

		// The constellation is set from month and day alone, even when year is 0 and no birthday
		// was stored.
		if (month > 0 && day > 0) {

			us.setConstellation(ConstellationUtil.JudgeByTime(month,
					day));
		}

		if (loginName != null && !"".equals(loginName)) {
			us.setLoginName(loginName);
		}

		if (frameOfMind != null && !"".equals(frameOfMind)) {
			us.setFrameOfMind(frameOfMind);
		}

		// For a long, String.valueOf never returns null or empty, so only the non-zero test
		// decides whether latitude is stored, and 0 leaves it unset.
		if (latitude != 0
				&& String.valueOf(latitude) != null
				&& !"".equals(String.valueOf(latitude))) {
			us.setLatitude(latitude);
		}

		// Longitude follows the same rule, so any non-zero value is stored.
		if (longitude != 0
				&& String.valueOf(longitude) != null
				&& !"".equals(String.valueOf(longitude))) {
			us.setLongitude(longitude);
		}

		return us;
	}
}
