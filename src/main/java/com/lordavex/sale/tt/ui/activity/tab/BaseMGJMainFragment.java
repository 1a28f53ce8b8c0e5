/*
 * Hosts the chat layout and drives IM login for subclasses. onCreate stores a default login server
 * if none is saved, then starts connecting to the IM service. When the service connects, the
 * fragment keeps the service, subscribes to sticky EventBus events, and logs in with the stored
 * login name unless the launching intent disables auto-login. LoginEvents arrive in
 * onEventMainThread, which sets loginSuccess or calls the onLoginFailure hook. onDestroy
 * unsubscribes and disconnects.
 */
package com.lordavex.sale.tt.ui.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.sale.tt.DB.sp.LoginSp;
import com.lordavex.sale.tt.DB.sp.SystemConfigSp;
import com.lordavex.sale.tt.imservice.event.LoginEvent;
import com.lordavex.sale.tt.imservice.event.SocketEvent;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.activity.BaseMGJMainActivity;
import com.lordavex.sale.tt.ui.fragment.MainFragment;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.app.MResource;

import de.greenrobot.event.EventBus;

public class BaseMGJMainFragment extends MainFragment{
	protected Logger logger = Logger.getLogger(BaseMGJMainActivity.class);

	protected IMService imService;

	protected View mLoginStatusView;
	protected String currentUsername = "";
	protected String currentPassword = "";
	protected boolean autoLogin = true;
	protected boolean loginSuccess = false;
	protected Handler uiHandler = new Handler();
	protected View curView = null;

	/**
	 * onIMServiceConnected runs some time after connect() in onCreate, so imService stays null
	 * until then and attemptLogin does nothing before it.
	 */
	private IMServiceConnector imServiceConnector = new IMServiceConnector(){
		@Override
		public void onServiceDisconnected() {
			if (EventBus.getDefault().isRegistered(BaseMGJMainFragment.this)) {
				EventBus.getDefault().unregister(BaseMGJMainFragment.this);
			}
		}

		@Override
		public void onIMServiceConnected() {
			imService = imServiceConnector.getIMService();
			// registerSticky immediately delivers the most recently posted sticky event of each
			// subscribed type, so a login that finished before this fragment connected still
			// reaches onEventMainThread.
			EventBus.getDefault().registerSticky(BaseMGJMainFragment.this);
			if (shouldAutoLogin()) {
				imService.getLoginManager().login(new App(BaseMGJMainFragment.this.getActivity()).getString("LOGINNAME"), "PASSWORD_PLACEHOLDER");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.d("onCreateView");
		// A view kept from an earlier onCreateView is detached from its old parent before the
		// layout is inflated again.
		if (curView != null && curView.getParent() != null) {
			logger.d("curView is not null, remove it");
			((ViewGroup) curView.getParent()).removeView(curView);
		}
		// When a root is passed, inflate attaches the layout to topContentView and returns that
		// root, so curView is the container and initWidget searches inside it.
		curView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "tt_fragment_chat"), topContentView);

		App app = new App(getActivity());
		currentUsername = app.getString("LOGINNAME");
		currentPassword = "PASSWORD_PLACEHOLDER";
		initWidget();
		initAutoLogin();
		return curView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
//		注册本地配置
		SystemConfigSp.instance().init(getActivity().getApplicationContext());
		String configId = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
		// The bundled server string is written only when nothing is stored, so a saved server
		// setting is kept.
		if (TextUtils.isEmpty(configId)) {
			SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, getString(MResource.getIdByName(getActivity(), "string", "im_msg_server")));
		}
//		服务启动
		imServiceConnector.connect(getActivity().getApplicationContext());
		logger.d("chatfragment#onCreate");
	}


	public void initWidget(){
		mLoginStatusView = curView.findViewById(MResource.getIdByName(getActivity(), "id", "login_status"));
	}

	@Override
	protected void initHandler() {

	}

	private void initAutoLogin() {
		logger.i("login#initAutoLogin");
		// Only recorded here; onIMServiceConnected calls shouldAutoLogin again instead of reading
		// this field.
		autoLogin =  shouldAutoLogin();
	}

	public void attemptLogin() {
		String username = currentUsername;
		String password = currentPassword;
		// Both checks always run, so two toasts can appear when both values are empty. Login is
		// sent only when neither is empty and the service is connected.
		boolean cancel = false;
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "error_pwd_required")), Toast.LENGTH_SHORT).show();
			cancel = true;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "error_name_required")), Toast.LENGTH_SHORT).show();
			cancel = true;
		}
		if (!cancel) {
			if(imService != null){
				imService.getLoginManager().login(username, password);
			}
		}

	}
	/**
	 * 是否需要自动登录
	 */
	private boolean shouldAutoLogin(){
		// The default is true. A missing extra reads as false, so only an explicit
		// "login_not_auto" set to true turns auto-login off.
		boolean autoLogin = true;
		Intent intent = getActivity().getIntent();
		if(intent != null){
			boolean notAutoLogin = intent.getBooleanExtra("login_not_auto", false);
			logger.d("login#notAutoLogin:%s", notAutoLogin);
			if(notAutoLogin){
				autoLogin = false;
			}
		}
		return autoLogin;
	}

	public void handleNoLoginIdentity() {
		logger.i("login#handleNoLoginIdentity");
		// The login attempt runs 1000 ms later through uiHandler.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				attemptLogin();
			}
		}, 1000);
	}

	public void handleGotLoginIdentity(final LoginSp.SpLoginIdentity identity) {
		logger.i("login#handleGotLoginIdentity" + identity);
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				logger.d("login#start auto login");
				// This check matters if the service or its login manager is still unavailable when
				// the 500 ms delay ends; in that case a login_failed toast appears instead.
				if(imService == null || imService.getLoginManager() == null){
					Toast.makeText(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "login_failed"))
							, Toast.LENGTH_SHORT).show();
					return;
				}
				imService.getLoginManager().login(identity);
			}
		},500);
	}


	//	登录事件处理机制
	public void onEventMainThread(LoginEvent event){
		switch (event){
			case LOCAL_LOGIN_SUCCESS:
			case LOGIN_OK:
				onLoginSuccess();
				break;
			case LOGIN_AUTH_FAILED:
			case LOGIN_INNER_FAILED:
				// After any success, later auth or inner failures are ignored, because nothing in
				// this class sets loginSuccess back to false.
				if(!loginSuccess){
					onLoginFailure(event);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Empty hook for subclasses. It is reached only for failures that arrive before the first
	 * success.
	 */
	public void onLoginFailure(LoginEvent event){
	}

	public void onSocketFailure(SocketEvent socketEvent){
	}

	public void onLoginSuccess(){
		logger.i("login#onLoginSuccess");
		Log.e("BaseMain", "onLoginSuccess>>>>>>>>");
		loginSuccess = true;

	}

	/**
	 * SocketEvents are received and ignored; onSocketFailure is never called from here.
	 */
	public void onEventMainThread(SocketEvent socketEvent){}
	/**
	 * 销毁相关组件
	 */
	@Override
	public void onDestroy() {
		// The fragment registers only after the service connects, so this check prevents
		// unregistering a fragment that never registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		imServiceConnector.disconnect(getActivity());
		super.onDestroy();
	}

}
