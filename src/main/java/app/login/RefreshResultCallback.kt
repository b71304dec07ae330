package app.login

/**
 * Hands the refresh result to the caller's callback.
 */
class RefreshResultCallback(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
	override fun invoke(success: Boolean) {
		callback(success)
	}
}
