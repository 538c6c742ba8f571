/*
 * Connects the platform layer to Google Sign-In for login and account binding, and to Google Play
 * in-app billing for payments. init builds a GoogleApiClient that asks for email, id and an ID
 * token. login and bind both start the sign-in intent, whose result comes back through
 * onActivityResult into handleSignInResult; that method verifies the token on a new thread and
 * raises login or bind events. pay creates a billing object whose setup listener queries the
 * inventory, then either consumes a leftover purchase of the same SKU or launches the purchase
 * flow; the consume listener requests the recharge and fires the pay success event. Most fields
 * are static, so the client, the current pay request and the isPaying and isBinding flags are
 * shared by every instance.
 */
package com.galtalix.platform.google;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.hola.HolaConnection;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.iab.GoogleIABObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoogleConnection extends PlatformConnection implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = "GoogleConnectionNew";
    /**
     * Billing object, replaced on each pay call; onActivityResult hands it every result whose
     * request code is not the sign-in one.
     */
    private static GoogleIABObject mGoogleIAB;
    /**
     * Request code used to start the sign-in activity and to recognise its result in
     * onActivityResult.
     */
    private static int RC_SIGN_IN = 10003;
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Set when pay accepts a request and cleared on each failure path and after consumption; while
     * it is true, pay rejects new requests with "payment not finish".
     */
    private static boolean isPaying = false;
    /**
     * Chooses the bind branch over the login branch in handleSignInResult; cleared after the bind
     * verify call, and on cancel or failure.
     */
    private static boolean isBinding = false;
    /**
     * The latest pay request; the inventory, purchase and consume listeners all read it rather
     * than receiving it as a parameter.
     */
    private static PayInfo mCurrPayInfo;
    private static String mCurrSku;
    /**
     * Activity given to init; sign-in is launched from it and it is passed to loginVerify, so init
     * must run before login or bind.
     */
    private static Activity mCurrActivity;
    /**
     * Activity given to pay; the purchases-updated receiver is registered on it, and it supplies
     * the PayManager context for most hosts.
     */
    private static Activity mPayActivity;
    private static Activity gameActivity;
    private ProgressDialog mProgressDialog;
    private static String publicKey;
    /**
     * Set true only by a successful login verification and set false by the sign-out callback.
     */
    public static boolean isLogined = false;
    /**
     * Created and registered each time billing setup succeeds, that is once per successful pay
     * call.
     */
    IabBroadcastReceiver mIabBroadcastReceiver;


    @Override
    public void init(Activity activity, ConnInitCallback callback) {
        mCurrActivity = activity;
        mCurrActivity.setFinishOnTouchOutside(false);
        setId(17);
        //获取返回｛[0]:google_pkey;[1]:google_client_id}
        String[] params = getSdkParams(2);
        publicKey = params[0];
        String googleClientId = params[1];
        CommonData.sdkVersion = "3.0";

        //请求用户必要数据
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(googleClientId)
                .build();

        // The client is built but not connected here; onStart connects it and onStop disconnects
        // it.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Success is reported at once, before the client has connected.
        callback.onSuccess();
    }

    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "start google login");
        // Only starts the sign-in intent; the outcome arrives later through onActivityResult.
        signIn();
    }

    @Override
    public void logout(Activity activity) {
        // The logout event and the cleared isLogined flag come from the callback, which does not
        // check the returned status.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        isLogined = false;
                        LogoutEvent.onLogoutSuccess();
                    }
                });
    }


    @Override
    public void bind(final Activity activity) {
        // The flag has to be set before signIn so that handleSignInResult takes the bind branch.
        isBinding = true;
        signIn();
    }

    private void signIn() {
        // If building or starting the intent throws, the message is logged and no login or bind
        // event is raised.
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            mCurrActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


    }

    /**
     * Turns a sign-in result into a login or bind outcome. Success with an account starts
     * verification, while failure clears isBinding and raises a login error even when binding. A
     * successful result with a null account raises no event.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.d(TAG, "成功");
            // Signed in successfully, show authenticated UI.
            final GoogleSignInAccount acct = result.getSignInAccount();

            if (acct != null) {
                Log.d(TAG, "用户名是:" + acct.getDisplayName());
                Log.d(TAG, "用户email是:" + acct.getEmail());
                Log.d(TAG, "用户头像是:" + acct.getPhotoUrl());
                Log.d(TAG, "用户Id是:" + acct.getId());

                // Verification is started on a new thread rather than on the thread that delivered
                // the sign-in result.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String accountName = acct.getDisplayName();
                            String accessToken = acct.getIdToken();
                            Log.e("googleconnection:loginverify start", String.valueOf(accountName));
                            // Binding sends the current session's user id as bindId inside the ext
                            // JSON, while a plain login sends an empty ext string.
                            if (isBinding) {
                                String bindId = UserSession.instance().getUserId();
                                JSONObject extObj = new JSONObject();
                                JSONUtils.put(extObj, "bindId", bindId);
                                loginVerify(mCurrActivity, "", accountName, accessToken, "", "", 17, extObj.toString(), new LoginVerifyCallback() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        BindEvent.onBindSuccess(accountName);
                                    }

                                    @Override
                                    public void onError(String s) {
                                        BindEvent.onBindError(s);
                                        Log.e(TAG, "Bind Error" + s);
                                    }

                                    @Override
                                    public void onCancle() {
                                        BindEvent.onBindCancle();
                                        Log.e(TAG, "Bind Cancle");
                                    }
                                });
                                // Cleared as soon as loginVerify returns, without waiting for its
                                // callbacks.
                                isBinding = false;
                            } else {
                                loginVerify(mCurrActivity, "", accountName, accessToken, "", "", 17, "", new LoginVerifyCallback() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        Log.i("googleconnection:loginverify end", " login success");
                                        isLogined = true;
                                        // The login is logged through HolaConnection before the
                                        // login success event is raised.
                                        HolaConnection.instance.logLoginSuccess(mCurrActivity);
                                        LoginEvent.onLoginSuccess(loginInfo);
                                    }

                                    @Override
                                    public void onError(String s) {
                                        LoginEvent.onLoginError(s);
                                    }

                                    @Override
                                    public void onCancle() {
                                        LoginEvent.onLoginCancle();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception in the thread is reported as a login error, including
                            // during a bind.
                            LoginEvent.onLoginError(e.getMessage());
                        }
                    }
                }.start();
            }

        } else {
            // Sign-in failed.
            Log.d(TAG, "没有成功" + result.getStatus());
            isBinding = false;
            LoginEvent.onLoginError("没有成功" + result.getStatus());
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "google登录-->onConnected,bundle==" + bundle);

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "google登录-->onConnectionSuspended,i==" + i);

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "google登录-->onConnectionFailed,connectionResult==" + connectionResult);

    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "-----------onStart-----------");
        if (mGoogleApiClient != null) {
            // Connects every time the host activity starts; this is skipped if init has not built
            // the client yet.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "-----------onResume-----------");
        // Closes the progress display for the activity stored by init, not for the one passed in.
        AndroidUtils.instance().closeProgress(mCurrActivity);
    }


    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "-----------onStop-----------");
        //隐藏dialog
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }

        // Disconnects only when the client is connected, so an onStop before init or before
        // connection does nothing here.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        Log.d(TAG, "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        // Results are dispatched in order: the sign-in code first, then the billing object, then
        // the pay-info branch.
        if (requestCode == RC_SIGN_IN) {
            // RESULT_OK is decoded into a GoogleSignInResult; cancel and any other code clear
            // isBinding and raise login cancel or login error.
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "RESULT_CANCELED");
                isBinding = false;
                LoginEvent.onLoginCancle();
            } else {
                Log.i(TAG, "Error during resolving recoverable error.");
                isBinding = false;
                LoginEvent.onLoginError("Error during resolving recoverable error.");
            }
        } else if (mGoogleIAB != null && !mGoogleIAB.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult mGoogleIAB handle reurn false.");
        } else if (mCurrPayInfo != null) {
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            //IAP 额外信息
            Map<String, String> iapExt = new HashMap<String, String>();
            iapExt.put("ext", "");
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo) {
        try {
            // Only one payment may run at a time; a second call is answered with a pay error for
            // its own order number.
            if (isPaying) {
                PayEvent.onPayError(payInfo.getGameOrderNO(), "payment not finish");
                return;
            } else {
                isPaying = true;
            }
            mCurrPayInfo = payInfo;
            mPayActivity = activity;
            mCurrSku = payInfo.getProductId();
            // Billing setup is asynchronous and continues in iabSetupFinishedListener, which reads
            // the statics set just above.
            mGoogleIAB = new GoogleIABObject(activity, publicKey,null,iabSetupFinishedListener);
            UserSession.instance().setPayChannel("17");
        } catch (Exception e) {
            e.printStackTrace();
            isPaying = false;
            // Any exception during setup releases the isPaying guard so a later pay call can
            // proceed.
            PayEvent.onPayError(payInfo.getGameOrderNO(), "sdk logout with exception : " + e.toString());
        }
    }


    /**
     * Runs once the billing object finishes setup. On success it registers the purchases-updated
     * receiver and starts the first inventory query. It returns early if setup failed or if
     * mHelper is null.
     */
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener =
            new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mGoogleIAB.mHelper == null) {

                        return;
                    }

                    // Register for broadcast messages about updated purchases.
                    mIabBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                        @Override
                        public void receivedBroadcast() {
                            // Received a broadcast notification that the inventory of items has changed
                            Log.d(TAG, "Received broadcast notification. Querying inventory.");
                            // A purchases-updated broadcast reruns the same inventory check, using
                            // mCurrSku and mCurrPayInfo of the latest pay call.
                            mGoogleIAB.queryInventoryAsync(mGotInventoryListener);
                        }
                    });
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The receiver is registered on the pay activity, so it lives with that
                    // activity's context.
                    mPayActivity.registerReceiver(mIabBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // The inventory query decides between consuming a pending purchase and
                    // starting a new one.
                    mGoogleIAB.queryInventoryAsync(mGotInventoryListener);
                }
            };


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Handles the inventory query. A failure clears isPaying and stops. Otherwise it either
        // consumes an unconsumed purchase of mCurrSku or launches the purchase flow for the
        // current PayInfo.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                isPaying = false;
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");

                // Is there an unconsumed purchase of this SKU?
                Purchase skuPurchase = inventory.getPurchase(mCurrSku);
                if (skuPurchase != null) {
                    Log.d(TAG, "We have an unconsumed purchase. Consuming it.");
                    mGoogleIAB.consumeAsync(skuPurchase, mConsumeFinishedListener);
                    return;
                } else {
                    // The game order number travels as the developer payload, and the purchase
                    // listener checks it.
                    mGoogleIAB.launchPurchaseFlow(mCurrPayInfo.getProductId(), mPurchaseFinishedListener,mCurrPayInfo.getGameOrderNO());
                }
            }

        }

    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Accepts a purchase only if it succeeded and its developer payload equals the current
        // game order number; otherwise isPaying is cleared and nothing is consumed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                isPaying = false;
                return;
            }
            // For example, with game order "A1" and a payload of "B2", the purchase is rejected
            // here.
            if (!mCurrPayInfo.getGameOrderNO().equals(purchase.getDeveloperPayload())) {
                Log.e(TAG, "IAB_PAY_LOAD not equals " + purchase.getDeveloperPayload());
                isPaying = false;

                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Consuming makes the product purchasable again and leads to provisioning in
            // mConsumeFinishedListener.
            mGoogleIAB.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // After a successful consumption it stores the store order id on the PayInfo and requests
        // the recharge with the signature and signed JSON. It then logs the payment and raises pay
        // success. A failed consumption only clears isPaying.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                /**
                 * orderNumber, 这是渠道返回的订单号
                 */
                String number = purchase.getOrderId();
                String signature = purchase.getSignature();
                String sigData = purchase.getOriginalJson();
                mCurrPayInfo.setSdkOrderNO(number);
                // The recharge ext JSON carries the purchase signature and the original signed
                // purchase JSON as sigData.
                JSONObject extObj = new JSONObject();
                JSONUtils.put(extObj, "signature", signature);
                JSONUtils.put(extObj, "sigData", sigData);
                // The PayManager context depends on the class name of the init activity. If the
                // full name contains "Unity", as in com.example.UnityPlayerActivity, the init
                // activity is used; otherwise the pay activity is used.
                if (mCurrActivity.getClass().toString().contains("Unity")) {
                    PayManager.instance(mCurrActivity).rechargeOrder(mCurrPayInfo, getId(), extObj.toString());
                    Log.e("Google Recharge", "mCurrActivity----" + mCurrActivity.getClass().toString());
                } else {
                    PayManager.instance(mPayActivity).rechargeOrder(mCurrPayInfo, getId(), extObj.toString());
                    Log.e("Google Recharge", "mPayActivity----" + mPayActivity.getClass().toString());
                }

                // Logs the current call stack at error level, one frame per line.
                StackTraceElement[] sTraceElements = new Exception().getStackTrace();
                for (int i = 0; i < sTraceElements.length; i++) {
                    Log.e("OnConsumeFinishedListener", "" + sTraceElements[i]);
                }

                // Exceptions from the payment log are caught, so they cannot stop the success
                // event below.
                try {
                    HolaConnection.instance.logPayment(mCurrActivity, sigData, signature);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Raised once rechargeOrder has been called, with the game order number and the
                // store order id.
                PayEvent.onPaySuccess(mCurrPayInfo.getGameOrderNO(), number);

                // The guard is released only after the success event, so a new pay call made from
                // that event is still rejected.
                isPaying = false;

            } else {
                isPaying = false;
                Log.d(TAG, "Consumption failed.");
            }

        }
    };


}
