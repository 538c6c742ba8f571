/*
 * Declares the game server's three calls, each returning its JSON answer or throwing
 * ServiceException. Callers shown read the answer's "data" object.
 */
package com.galtalix.platform.core.web;

import com.galtalix.platform.core.pay.PayInfo;

import org.json.JSONObject;

/**
 * The game's server: login verification, orders and their recharge.
 */
public interface WebApi {

    JSONObject loginVerify(String sdkAppId, String sdkUserId, String sdkAccessToken, String ext, int channelId)
            throws ServiceException;

    /**
     * PayManager passes the "data" of this answer to rechargeForOrder.
     */
    JSONObject requestOrder(PayInfo payInfo, int channelId, String extension) throws ServiceException;

    JSONObject rechargeForOrder(JSONObject orderInfo) throws ServiceException;
}
