/*
 * On a successful login result it runs the processor, then notifies the single callback and every
 * queued callback, and clears the queue. A failed result notifies nobody.
 */
package app.login

import com.nhn.android.naverlogin.OAuthLoginHandler

class LoginHandler : OAuthLoginHandler() {
	var processor: LoginProcessor? = null
	var callback: ((Boolean) -> Unit)? = null
	var callbacks = ArrayList<((Boolean) -> Unit)?>()
	
	override fun run(success: Boolean) {
		if (success) {
			processor?.process {
				this.callback?.invoke(success)
				for (callback in callbacks) {
					callback?.invoke(success)
				}
				callbacks.clear()
			}
		}
	}
}
