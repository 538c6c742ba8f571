package com.galtalix.platform.overseasfc.web;

import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.web.HttpConnection;
import com.galtalix.platform.overseasfc.FCCommonData;
import com.galtalix.platform.overseasfc.OverseasFCConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account server (OverseasFCConnection.URL).
 */
public class FCWebApiImpl {
    private static FCWebApiImpl instance = new FCWebApiImpl();

    public static FCWebApiImpl instance() {
        return instance;
    }

    /**
     * Guest login of this device: the server's whole answer, whose data holds Uin, username and
     * SessionId; a refusal throws FCException with the server's message.
     */
    public JSONObject localLogin(String deviceId) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("appId", FCCommonData.configInfo.getAppId()));
        pairs.add(new BasicNameValuePair("deviceId", deviceId));
        JSONObject props = JSONUtils.build(HttpConnection.syncConnect(OverseasFCConnection.URL + "/localLogin", pairs));
        if (JSONUtils.getInt(props, "code") != 0) {
            throw new FCException(JSONUtils.getString(props, "message"));
        }
        return props;
    }
}
