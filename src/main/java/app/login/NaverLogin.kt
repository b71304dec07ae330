/*
 * Session operations on the shared Naver login state. Both throw IllegalStateException until
 * NaverLoginHelper has set its instance. Logout ends the SDK session, clears all WebView cookies
 * and informs the processor. checkAndRefresh refreshes the access token only when the SDK reports
 * NEED_REFRESH_TOKEN.
 */
package app.login

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.data.OAuthLoginState

class NaverLogin {
	companion object Session {
		fun logout2(context: Context) {
			if (NaverLoginHelper.instance != null) {
				OAuthLogin.getInstance().logout(context)
				// API 22 and later remove cookies through CookieManager and flush them, while
				// older devices need a CookieSyncManager wrapped around the deprecated removal
				// calls.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					CookieManager.getInstance().removeAllCookies(null)
					CookieManager.getInstance().flush()
				} else {
					//noinspection deprecation
					val cookieSyncManager = CookieSyncManager.createInstance(context)
					cookieSyncManager.startSync()
					val cookieManager = CookieManager.getInstance()
					//noinspection deprecation
					cookieManager.removeAllCookie()
					//noinspection deprecation
					cookieManager.removeSessionCookie()
					cookieSyncManager.stopSync()
					cookieSyncManager.sync()
				}
				NaverLoginHelper.loginHandler.processor?.onLogout()
				// LoginHandler ignores a false result, so this call runs no processor and fires no
				// callbacks.
				NaverLoginHelper.loginHandler.run(false)
			} else {
				throw IllegalStateException("Not Initialized NaverLogin")
			}
		}
		
		fun checkAndRefresh(context: Context, callback: (Boolean) -> Unit) {
			val naverLoginHelper = NaverLoginHelper.instance
			if (naverLoginHelper != null) {
				val needRefresh = OAuthLoginState.NEED_REFRESH_TOKEN == OAuthLogin.getInstance().getState(context)
				if (needRefresh) {
					val resultCallback = RefreshResultCallback(callback)
					val refreshToken = OAuthLogin.getInstance().getRefreshToken(context)
					if (refreshToken == null || refreshToken.isEmpty()) {
						// A missing or empty refresh token is reported as a failure without any
						// network call.
						resultCallback(false)
					} else {
						val refreshListener = RefreshListener(naverLoginHelper, resultCallback)
						NaverLoginHelper.RefreshTokenTask(context, refreshListener).execute()
					}
				} else {
					// Any other state, including OK, reports false straight to the caller without
					// refreshing.
					callback(false)
				}
			} else {
				throw IllegalStateException("Not Initialized NaverLogin")
			}
		}
	}
}
