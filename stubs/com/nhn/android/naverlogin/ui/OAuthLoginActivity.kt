/*
 * Stand-in for the OAuth login SDK's login screen (a sign-in service, not rebuilt): it signs in as
 * soon as it starts, reports success to OAuthLogin.mOAuthLoginHandler and finishes.
 */
package com.nhn.android.naverlogin.ui

import android.app.Activity
import android.os.Bundle
import com.nhn.android.naverlogin.OAuthLogin

class OAuthLoginActivity : Activity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		OAuthLogin.getInstance().signIn(this)
		OAuthLogin.mOAuthLoginHandler!!.run(true)
		finish()
	}
}
