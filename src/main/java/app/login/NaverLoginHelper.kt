/*
 * Drives the Naver OAuth login flow. init2 posts handler setup to the main thread, and login then
 * either refreshes the stored token in the background or launches the SDK login activity, with
 * results reaching the shared LoginHandler. The companion holds instance and the lateinit
 * loginHandler, so login and startLogin need init2's posted setup to have run first.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.nhn.android.idp.common.connection.NetworkState
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler
import com.nhn.android.naverlogin.data.OAuthLoginState
import com.nhn.android.naverlogin.ui.OAuthLoginActivity
import java.util.UUID

class NaverLoginHelper {
	/**
	 * Refreshes the access token off the main thread and hands the returned token to the listener
	 * on the main thread; callers treat an empty or null token as a failed refresh.
	 */
	class RefreshTokenTask(val context: Context, var onRefreshedListener: ((String?) -> Unit)?) : AsyncTask<Void, Void, String?>() {
		private val tag = UUID.randomUUID().toString()
		
		override fun onPreExecute() {
		
		}
		
		override fun doInBackground(vararg params: Void): String? {
			return OAuthLogin.getInstance().refreshAccessToken(context)
		}
		
		override fun onPostExecute(accessToken: String?) {
			onRefreshedListener?.invoke(accessToken)
		}
	}
	
	companion object Initializer {
		var instance: NaverLoginHelper? = null
		
		lateinit var loginHandler: LoginHandler
		
		fun init2(context: Context, client: String, secret: String, afterLoginProcessor: LoginProcessor, callback: ((Boolean) -> Unit)?) {
			// Setup is deferred to the main looper, so instance stays null until the posted block
			// runs, even right after init2 returns.
			Handler(Looper.getMainLooper()).post {
				setUpHandler(afterLoginProcessor, callback, context, client, secret)
			}
		}
		
		private fun setUpHandler(afterLoginProcessor: LoginProcessor, callback: ((Boolean) -> Unit)?, context: Context, client: String, secret: String) {
			val naverLoginHelper = NaverLoginHelper()
			loginHandler = LoginHandler()
			loginHandler.processor = afterLoginProcessor
			loginHandler.callback = callback
			if (OAuthLoginState.OK != OAuthLogin.getInstance().getState(context)) {
				OAuthLogin.getInstance().init(context, client, secret, "nng")
			}
			instance = naverLoginHelper
		}
		
		private fun onConnectivityChecked(helper: NaverLoginHelper, context: Context, loginHandler: OAuthLoginHandler, connected: Boolean) {
			if (connected) {
				helper.startLoginActivity(context, loginHandler)
			}
		}
		
		/**
		 * Exceptions thrown from the handler or the processor are caught and only logged at debug
		 * level.
		 */
		internal fun runHandler(helper: NaverLoginHelper, success: Boolean) {
			try {
				loginHandler.run(success)
			} catch (e: Exception) {
				Log.d("NaverLoginHelper", e.toString())
			}
		}
	}
	
	fun login(context: Context, callback: ((Boolean) -> Unit)?) {
		OAuthLogin.getInstance().setCustomTabReAuth(
			when (OAuthLogin.getInstance().getState(context)) {
				OAuthLoginState.NEED_INIT, OAuthLoginState.NEED_LOGIN -> true
				else -> false
			}
		)
		// The callback is queued on the shared handler, fires on the next successful result and is
		// then cleared.
		callback?.let {
			loginHandler.callbacks.add(it)
		}
		// OK and NEED_REFRESH_TOKEN try a token refresh and NEED_LOGIN opens the login activity.
		// Other states, such as NEED_INIT, start nothing and leave the queued callback waiting.
		when (OAuthLogin.getInstance().getState(context)) {
			OAuthLoginState.OK, OAuthLoginState.NEED_REFRESH_TOKEN -> {
				val refreshToken: String? = OAuthLogin.getInstance().getRefreshToken(context)
				if (!TextUtils.isEmpty(refreshToken)) {
					// A refreshed token reports success through the handler, and an empty result
					// falls back to the interactive login.
					RefreshTokenTask(context) { newAccessToken ->
						if (TextUtils.isEmpty(newAccessToken)) {
							startLogin(context)
						} else {
							runHandler(this, true)
						}
					}.execute()
				} else {
					startLogin(context)
				}
			}
			OAuthLoginState.NEED_LOGIN -> {
				startLogin(context)
			}
			else -> {
			
			}
		}
	}
	
	fun startLogin(context: Context) {
		startLoginActivity(context, loginHandler)
	}
	
	fun startLoginActivity(context: Context, loginHandler: OAuthLoginHandler) {
		// When the connectivity check returns true, the activity starts at once. The lambda passes
		// a later connected result to onConnectivityChecked, which calls back into this method.
		if (NetworkState.checkConnectivity(context, true) { connected ->
			onConnectivityChecked(this, context, loginHandler, connected)
			}
		) {
			// The SDK's static handler is set before launch so the login activity reports its
			// result to this handler.
			OAuthLogin.mOAuthLoginHandler = loginHandler
			val intent = Intent(context, OAuthLoginActivity::class.java)
			context.startActivity(intent)
		}
	}
}
