package app.api.core.interceptor

import app.api.core.service.ServiceInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the service's headers on every request before the service's own interceptors see it.
 */
class ServiceInterceptor(private val info: ServiceInfo) : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request().newBuilder()
		for ((name, value) in info.headers()) {
			request.header(name, value)
		}
		return chain.proceed(request.build())
	}
}
