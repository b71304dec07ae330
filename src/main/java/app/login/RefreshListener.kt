package app.login

import android.text.TextUtils

/**
 * A null or empty access token is a failed refresh; a new one runs the login handler first.
 */
class RefreshListener(private val naverLoginHelper: NaverLoginHelper, private val resultCallback: (Boolean) -> Unit) : (String?) -> Unit {
	override fun invoke(accessToken: String?) {
		if (TextUtils.isEmpty(accessToken)) {
			resultCallback(false)
		} else {
			NaverLoginHelper.runHandler(naverLoginHelper, true)
			resultCallback(true)
		}
	}
}
