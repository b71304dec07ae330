/* Stand-in for the OAuth login SDK's result handler (a sign-in service, not rebuilt). */
package com.nhn.android.naverlogin

abstract class OAuthLoginHandler {
	abstract fun run(success: Boolean)
}
