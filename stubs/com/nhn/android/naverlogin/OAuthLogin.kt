/*
 * Stand-in for the OAuth login SDK's entry point (a sign-in service, not rebuilt): it keeps generated
 * tokens per app in SharedPreferences and talks to no server. Access tokens expire on SystemClock.
 */
package com.nhn.android.naverlogin

import android.content.Context
import android.os.SystemClock
import com.nhn.android.naverlogin.data.OAuthLoginState
import java.util.UUID

class OAuthLogin {
	companion object {
		const val ACCESS_TOKEN_LIFETIME_MS = 3600_000L
		
		@JvmField
		var mOAuthLoginHandler: OAuthLoginHandler? = null
		
		private val instance = OAuthLogin()
		
		@JvmStatic
		fun getInstance() = instance
	}
	
	private fun prefs(context: Context) = context.getSharedPreferences("oauth_login", Context.MODE_PRIVATE)
	
	fun init(context: Context, clientId: String, clientSecret: String, clientName: String) {
		prefs(context).edit().putString("client_id", clientId).commit()
	}
	
	fun getState(context: Context): OAuthLoginState {
		val prefs = prefs(context)
		return when {
			!prefs.contains("client_id") -> OAuthLoginState.NEED_INIT
			!prefs.contains("access_token") -> OAuthLoginState.NEED_LOGIN
			SystemClock.elapsedRealtime() >= prefs.getLong("expires_at", 0) -> OAuthLoginState.NEED_REFRESH_TOKEN
			else -> OAuthLoginState.OK
		}
	}
	
	fun getRefreshToken(context: Context): String? = prefs(context).getString("refresh_token", null)
	
	/** Blocking; returns the new access token, or null without a refresh token. */
	fun refreshAccessToken(context: Context): String? {
		if (getRefreshToken(context) == null) return null
		val accessToken = UUID.randomUUID().toString()
		prefs(context).edit().putString("access_token", accessToken)
			.putLong("expires_at", SystemClock.elapsedRealtime() + ACCESS_TOKEN_LIFETIME_MS).commit()
		return accessToken
	}
	
	/** Called by the login screen's stand-in: issues a refresh token and an access token. */
	fun signIn(context: Context) {
		prefs(context).edit().putString("refresh_token", UUID.randomUUID().toString()).commit()
		refreshAccessToken(context)
	}
	
	fun logout(context: Context) {
		prefs(context).edit().remove("access_token").remove("refresh_token").remove("expires_at").commit()
	}
	
	/** The stand-in has no custom tab. */
	fun setCustomTabReAuth(reAuth: Boolean) {
	}
}
