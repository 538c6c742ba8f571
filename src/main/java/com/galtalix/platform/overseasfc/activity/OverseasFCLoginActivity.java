/*
 * Shows a login screen with guest, Facebook and Google buttons, and on Android 6.0 and later makes
 * each click pass a phone-state permission check first. When the check fails, the clicked view is
 * stored and a dialog asks for the permission. onRequestPermissionsResult later calls onClick
 * again with that stored view. Progress across attempts is kept in two static flags on
 * OverseasFCConnection: firstdeny and readytologin. Guest login runs on a worker thread, and its
 * result is posted to mHandler, which reports success or failure through FCLoginEvent on the main
 * thread.
 */
package com.galtalix.platform.overseasfc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.event.FCLoginEvent;
import com.galtalix.platform.overseasfc.utils.AndroidUtils;
import com.galtalix.platform.overseasfc.utils.FCThread;
import com.galtalix.platform.overseasfc.utils.JSONUtils;
import com.galtalix.platform.overseasfc.utils.RUtils;
import com.galtalix.platform.overseasfc.utils.StringUtils;
import com.galtalix.platform.overseasfc.web.FCException;
import com.galtalix.platform.overseasfc.web.FCWebApiImpl;

import org.json.JSONObject;

public class OverseasFCLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Blocks a second guest login while one is running; it is set before the thread starts and
	 * cleared only when mHandler receives SUCCESS or LOCAL_LOGIN_FAIL.
	 */
	private boolean islogining = false;

	/**
	 * Holds the button whose click was stopped by the permission check, so the permission
	 * callbacks can replay that click.
	 */
	private View loginView = null;
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 3;
	private AlertDialog dialog = null;
	/**
	 * SUCCESS and LOCAL_LOGIN_FAIL are the Message.what codes that the guest-login thread posts to
	 * mHandler.
	 */
	protected static final int SUCCESS = 1;

	private static final int LOCAL_LOGIN_FAIL = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fc_login_front_2);
		findViewById(R.id.Local_Login).setOnClickListener(this);
		findViewById(R.id.Facebook_Login).setOnClickListener(this);
		findViewById(R.id.Google_Login).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// 授权
		if (!checkPermission()) {// 如果没有该权限。
			loginView = v;// 记住点击的登陆按钮
			return;
		}
		// Only the guest branch checks islogining; Facebook and Google run again on every click.
		if(v.getId()==R.id.Local_Login&&!islogining){
			islogining=true;
			UserSession.instance().setAofeiChannelId(0);
			doLocalLogin();
			
		}else if (v.getId()==R.id.Facebook_Login){
			OverseasFCConnection.loginMethod = "facebook";
			UserSession.instance().setAofeiChannelId(16);
			// Login goes through the shared connection with mCurrActivity rather than this
			// activity, so this screen can finish at once.
			OverseasFCConnection.facebookconnection.login(OverseasFCConnection.mCurrActivity);
			this.finish();
		}else if (v.getId()==R.id.Google_Login){
			OverseasFCConnection.loginMethod = "google";
			UserSession.instance().setAofeiChannelId(17);
			OverseasFCConnection.googleconnection.login(OverseasFCConnection.mCurrActivity);
			this.finish();
		}
		
	}
	/**
	 * 动态权限。
	 */
	public boolean checkPermission() {
		// Returns true, meaning the login may go ahead, in four cases: readytologin is already
		// set, the API level is below 23, the permission is held, or an exception is thrown.
		// Otherwise it shows a dialog the user cannot cancel and returns false, and the permission
		// is only requested once OK is tapped.
		boolean result = false;
		try {
			if (!OverseasFCConnection.readytologin && Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					// Trace for a user who keeps denying: the first click finds firstdeny true,
					// shows the first dialog and clears the flag. The denial replays the click,
					// which now finds firstdeny false and shows the second dialog. Tapping OK
					// there sets readytologin, so every later check passes whether or not the
					// permission was granted.
					if (OverseasFCConnection.firstdeny) {//如果是第一次提示
						OverseasFCConnection.firstdeny = false;
						Log.e("OverseasFCLoginActivity", "--------第一次提示--------");
						dialog = new AlertDialog.Builder(this).setMessage(RUtils.getStringId("fc_guestlogin_tips_first"))
								.setTitle(RUtils.getStringId("fc_guestlogin_tips_title")).setCancelable(false)
								.setPositiveButton(RUtils.getStringId("fc_guestlogin_tips_ok"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(OverseasFCLoginActivity.this,
												new String[] { Manifest.permission.READ_PHONE_STATE },
												REQUEST_CODE_ASK_PERMISSIONS);

									}
								}).create();
						dialog.show();
					} else {//第二次提示
						Log.e("OverseasFCLoginActivity", "--------第二次提示--------");
						dialog = new AlertDialog.Builder(this).setMessage(RUtils.getStringId("fc_guestlogin_tips_second"))
								.setTitle(RUtils.getStringId("fc_guestlogin_tips_title")).setCancelable(false)
								.setPositiveButton(RUtils.getStringId("fc_guestlogin_tips_ok"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(OverseasFCLoginActivity.this,
												new String[] { Manifest.permission.READ_PHONE_STATE },
												REQUEST_CODE_ASK_PERMISSIONS);
										OverseasFCConnection.readytologin = true;//表示第二次点击

									}
								}).create();
						dialog.show();
					}
				} else {
					result = true;//已经有权限了
				}
			} else {
				Log.e("OverseasFCLoginActivity", "---------两次提示结束或android版本低于23--------");
				result = true;//两次提示之后或当前android版本号小于23
			}
		} catch (Exception e) {
			result = true;
		}

		return result;

	}

	/**
	 * 动态权限返回结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// dialog is the prompt that checkPermission stored just before requesting the permission.
		if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
			//用户不再提醒后showRequestPermissionReminder为false;
			dialog.dismiss();//请求返回之后将提示框关闭
			// An interrupted request comes back with no results and counts as a cancel.
			if (grantResults.length == 0) {
				return;
			}
			// Setting readytologin first lets the replayed click pass checkPermission and run the
			// stored login.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户授权
				Log.e("OverseasFCLoginActivity", "--------已有权限--------");
				OverseasFCConnection.readytologin = true; // 可以准备登陆了。
				onClick(loginView);
			} else {// 用户拒绝，
				// After a denial, Android returns false here when the user has chosen not to be
				// asked again. In that case an explanation dialog is shown, and its OK button
				// allows the login anyway.
				boolean showRequestPermissionReminder = ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_PHONE_STATE);
				if (!showRequestPermissionReminder) {// 用户不再提醒。执行正常的流程，建立用户。
					Log.e("OverseasFCLoginActivity", "--------勾选不再提示后的提示--------");
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setMessage(RUtils.getStringId("fc_guestlogin_meaning_content"))
							.setTitle(RUtils.getStringId("fc_guestlogin_meaning_title")).setCancelable(false)
							.setPositiveButton(RUtils.getStringId("fc_guestlogin_tips_ok"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									OverseasFCConnection.readytologin = true;// 此时同意登陆深处到onclick方法里面
									OverseasFCLoginActivity.this.onClick(OverseasFCLoginActivity.this.loginView);
								}
							}).create();
					dialog.show();
				} else {// 用户点击了拒绝,或多次拒绝，执行正常流程
					// readytologin is not set on this path, so the replayed click shows the next
					// permission dialog; the login itself goes ahead only after the second prompt.
					Log.e("OverseasFCLoginActivity", "--------未勾选不再提示后的提示--------");
					onClick(loginView);
				}
			}
		}
	}

	
	// 游客登陆
	public void doLocalLogin() {
		// The web call runs off the main thread, and its outcome reaches the UI only through
		// mHandler.
		FCThread progressThread = new FCThread() {
			public void run() {
				try {
					String deviceId = AndroidUtils.instance().fetchUdid(OverseasFCConnection.mCurrActivity);
					// A missing device id throws into the catch block below and is reported as
					// LOCAL_LOGIN_FAIL.
					if (StringUtils.isEmpty(deviceId))
						throw new FCException("get deviceId failed");
					AndroidUtils.showProgress(OverseasFCLoginActivity.this, "", "Loading...", false, false, this);
					JSONObject props = FCWebApiImpl.instance().localLogin(deviceId);
					// Once FCThread reports isDestory, nothing is posted, so mHandler never sees
					// this attempt.
					if (isDestory()) {
						return;
					}

					JSONObject data = JSONUtils.getJSONObject(props, "data");
					String uin = JSONUtils.getString(data, "Uin");
					String username = JSONUtils.getString(data, "username");
					// For example, data with Uin "1234" and an empty username gives
					// "Visitor:1234".
					if (StringUtils.isEmpty(username))
						username = "Visitor:" + uin;
					// These fields go on the top-level props, which is where mHandler reads the
					// display name.
					props.put("username",username);
					props.put("password", "");
					props.put("accountType", 1);
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = props;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The progress indicator is closed here as well as in mHandler, because it may
					// have been shown before the failure.
					AndroidUtils.closeProgress(OverseasFCLoginActivity.this);
					if (isDestory()) {
						return;
					}
					Message msg = new Message();
					msg.what = LOCAL_LOGIN_FAIL;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
		progressThread.start();
	}


	/**
	 * Created with the activity on the main thread, so it handles messages there. Every message
	 * closes the progress indicator before the switch runs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				AndroidUtils.closeProgress(OverseasFCLoginActivity.this);
				JSONObject props;
				JSONObject data = null;
				switch (msg.what) {
				case SUCCESS:
					props = (JSONObject) msg.obj;
					data = JSONUtils.getJSONObject(props, "data");
					// Uin and SessionId come from the nested data object, while the name comes
					// from the username field that the worker thread added at the top level.
					String userId = JSONUtils.getString(data, "Uin");
					String token = JSONUtils.getString(data, "SessionId");
					String name = JSONUtils.getString(props, "username");
					islogining =false;
					FCLoginEvent.onLoginSuccess(userId, token, name);
					// The screen closes only on success; after a failure it stays open and
					// islogining is cleared, so the guest button works again.
					OverseasFCLoginActivity.this.finish();
					break;
				case LOCAL_LOGIN_FAIL:
					islogining =false;
					FCLoginEvent.onLoginError("LOCAL_LOGIN_FAIL");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
