/*
 * Hook for work after a successful login and for cleanup on logout.
 */
package app.login

interface LoginProcessor {
	fun process(callback: (Boolean) -> Unit)
	
	fun onLogout()
}
