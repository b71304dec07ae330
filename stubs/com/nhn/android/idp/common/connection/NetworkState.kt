/*
 * Stand-in for the OAuth login SDK's connectivity check (a sign-in service, not rebuilt): it asks
 * the ConnectivityManager and, when offline, tells the listener the state at the next change.
 */
package com.nhn.android.idp.common.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

object NetworkState {
	private fun isConnected(context: Context) =
		(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
	
	/** The stand-in ignores the flag. */
	fun checkConnectivity(context: Context, flag: Boolean, listener: (Boolean) -> Unit): Boolean {
		if (isConnected(context)) return true
		val app = context.applicationContext
		app.registerReceiver(object : BroadcastReceiver() {
			override fun onReceive(c: Context, intent: Intent) {
				app.unregisterReceiver(this)
				listener(isConnected(app))
			}
		}, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
		return false
	}
}
