/*
 * Sends form-style POST requests for login checks, order creation and recharge, and turns each
 * JSON reply into either a result or a ServiceException. Each public method builds a PostMethod
 * whose URL is CommonData.url plus "/<channelId>/<action>", fills in its parameters and hands it
 * to execute. execute makes the call through HttpConnection.syncConnect, URL-decodes the body as
 * UTF-8, parses it and accepts it only when "code" is 0. CommonData.init must have run first;
 * otherwise string concatenation of the null url gives a URL starting with "null/". Session values
 * such as serverId and roleId come from the UserSession singleton.
 */
package com.galtalix.platform.core.web;

import android.util.Log;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络请求
 * 
 */
public class WebApiImpl implements WebApi {

    private static final String TAG = "WebApiImpl";

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static WebApiImpl instance = new WebApiImpl();

	private WebApiImpl() {
	}

	public static WebApiImpl instance() {
		return instance;
	}

	private JSONObject execute(PostMethod postMethod) throws ServiceException {
		// Sends whatever list postMethod's getRequestParamList returns; rechargeForOrder fills
		// that list through setRequestParamList.
		return this.execute(postMethod, postMethod.getRequestParamList());
	}

	private JSONObject execute(PostMethod postMethod,
			List<NameValuePair> nameValuePairs) throws ServiceException {
		// Replaced on success; every failure path throws, so this empty object is never returned.
		JSONObject ret = new JSONObject();
		try {
			// The whole reply is URL-decoded before parsing, so a stray '%' makes URLDecoder throw
			// IllegalArgumentException, which the generic catch below turns into a
			// ServiceException.
			ret = JSONUtils.build(URLDecoder.decode(HttpConnection.syncConnect(postMethod.getUrl(),
					nameValuePairs), "utf-8"));
			if (!this.isOK(ret)) {
				// A non-zero code becomes a ServiceException that carries the server's own code
				// and message.
				throw new ServiceException(JSONUtils.getInt(ret, "code"),
						JSONUtils.getString(ret, "message"));
			}
		} catch (UnknownHostException e) {
			// UnknownHostException is an IOException, so both network branches map to the same
			// shared CONNECT exception.
			throw ServiceException.CONNECT;
		} catch (IOException e) {
			throw ServiceException.CONNECT;
		} catch (ServiceException e) {
			// Rethrown as is, so the generic catch below does not wrap the server's error and lose
			// its code.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a parse error, keeps only its message.
			throw new ServiceException(e.getMessage());
		}

		return ret;
	}

	@Override
	public JSONObject loginVerify(String sdkAppId, String sdkUserId,
			String sdkAccessToken, String ext, int channelId)
			throws ServiceException {

		PostMethod postMethod = new PostMethod(CommonData.url + "/" + channelId
				+ "/login");

		NameValuePair sdkAppIdNameValuePair = new BasicNameValuePair("sdkAppId", sdkAppId);
		NameValuePair sdkUserIdNameValuePair = new BasicNameValuePair("sdkUserId", sdkUserId);
		// Only the token and ext are URL-encoded here; sdkAppId and sdkUserId go as given, and an
		// empty token or ext becomes "".
		NameValuePair sdkAccessTokenNameValuePair = new BasicNameValuePair("sdkAccessToken", this.urlEncode(sdkAccessToken));
		NameValuePair channelIdNameValuePair = new BasicNameValuePair("channelId", String.valueOf(channelId));
		// Needs a role in UserSession, because serverId is read from its role info.
		NameValuePair serverIdNameValuePair = new BasicNameValuePair("serverId", UserSession.instance().getRoleInfo().getServerId());
		NameValuePair extNameValuePair = new BasicNameValuePair("ext", this.urlEncode(ext));

		postMethod.setRequestBody(new NameValuePair[]{sdkAppIdNameValuePair, sdkUserIdNameValuePair, sdkAccessTokenNameValuePair, channelIdNameValuePair, serverIdNameValuePair, extNameValuePair});
		Log.e("WebApiImpl:loginverify", postMethod.getUrl());
		return this.execute(postMethod);
	}

	@Override
	public JSONObject requestOrder(PayInfo payInfo, int channelId, String extension)
			throws ServiceException {

		PostMethod postMethod = new PostMethod(CommonData.url + "/" + channelId
				+ "/order");

		NameValuePair sdkUserIdNameValuePair = new BasicNameValuePair("sdkUserId", UserSession.instance().getSdkUserId());
		NameValuePair gameOrderNONameValuePair = new BasicNameValuePair("gameOrderNO", this.urlEncode(payInfo.getGameOrderNO()));
		NameValuePair productIdNameValuePair = new BasicNameValuePair("productId", this.urlEncode(payInfo.getProductId()));
		NameValuePair productNameValuePair = new BasicNameValuePair("productName", this.urlEncode(payInfo.getProductName()));
		// The quantity is always sent as "1", whatever the PayInfo holds.
		NameValuePair productNumNameValuePair = new BasicNameValuePair("productNum", "1");
		NameValuePair priceNameValuePair = new BasicNameValuePair("price", String.valueOf(payInfo.getPrice()));
		NameValuePair amountNameValuePair = new BasicNameValuePair("amount", String.valueOf(payInfo.getAmount()));
		NameValuePair serverIdNameValuePair = new BasicNameValuePair("serverId", UserSession.instance().getRoleInfo().getServerId());
		NameValuePair roleIdNameValuePair = new BasicNameValuePair("roleId", UserSession.instance().getRoleInfo().getRoleId());
		// The extension string is encoded, and the channel fields that follow are copied from the
		// session.
		NameValuePair ext = new BasicNameValuePair("ext", this.urlEncode(extension));

		NameValuePair neteaseChannel = new BasicNameValuePair("neteaseChannel",UserSession.instance().getNetEaseChannel());
		NameValuePair neteaseAppChannel = new BasicNameValuePair("neteaseAppChannel",UserSession.instance().getNetEaseAppChannel());
		NameValuePair neteasePayChannel = new BasicNameValuePair("neteasePayChannel",UserSession.instance().getNetEasePayChannel());
		NameValuePair neteasePlatform = new BasicNameValuePair("neteasePlatform",UserSession.instance().getNetEasePlatform());
		NameValuePair neteaseUsername = new BasicNameValuePair("neteaseUsername",UserSession.instance().getNetEaseUsername());
		NameValuePair neteaseAid = new BasicNameValuePair("neteaseAid",String.valueOf(UserSession.instance().getNetEaseAid()));


		postMethod.setRequestBody(new NameValuePair[]{sdkUserIdNameValuePair, gameOrderNONameValuePair, 
				productIdNameValuePair, productNameValuePair, productNumNameValuePair,
				priceNameValuePair, amountNameValuePair, serverIdNameValuePair, roleIdNameValuePair,
				neteaseChannel, neteaseAppChannel, neteasePayChannel, neteasePlatform, neteaseUsername, neteaseAid, ext});

		return this.execute(postMethod);
	}
	
	@Override
	public JSONObject rechargeForOrder(JSONObject orderInfo)
			throws ServiceException {
		// The channel comes from the order JSON itself, and the path ends with coreId, e.g.
		// ".../16/recharge/5" for channelId "16" and coreId 5.
		String channelId = JSONUtils.getString(orderInfo, "channelId");
		PostMethod postMethod = new PostMethod(CommonData.url + "/"
				+ channelId + "/recharge/" + CommonData.coreId);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Every key in orderInfo, channelId included, is sent as a parameter with its value
		// URL-encoded, in the order the JSONObject iterates its keys.
		Iterator<String> keys = orderInfo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = JSONUtils.getString(orderInfo, key);
			NameValuePair valuePair = new BasicNameValuePair(key,
					this.urlEncode(value));
			nameValuePairs.add(valuePair);
		}
		postMethod.setRequestParamList(nameValuePairs);
		return this.execute(postMethod);
	}
	
	private boolean isOK(JSONObject ret) {
		// Only a code of exactly 0 counts as success.
		return JSONUtils.getInt(ret, "code") == 0;
	}

	private String urlEncode(String value) {
		// Values StringUtils.isEmpty reports as empty become ""; others go through the
		// one-argument URLEncoder.encode, which uses the platform's default charset.
		return StringUtils.isEmpty(value) ? "" : URLEncoder.encode(value);
	}
	
}
