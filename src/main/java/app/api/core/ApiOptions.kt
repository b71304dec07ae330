package app.api.core

import retrofit2.CallAdapter
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Timeouts are in milliseconds.
 */
class ApiOptions(val connectTimeout: Long, val readTimeout: Long, val writeTimeout: Long) {
	companion object {
		/** The call adapter factory that a service's factories fall back on. */
		val defaultCallAdapter: CallAdapter.Factory = RxJava3CallAdapterFactory.create()
	}
}
