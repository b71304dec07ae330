package app.api.core.service

import okhttp3.Interceptor
import retrofit2.CallAdapter
import retrofit2.Converter

/**
 * An app implements this for each of its services; ApiClientFactory builds the client from it.
 */
interface ApiService<T> {
	fun scheme(): Scheme
	
	fun info(): ServiceInfo
	
	fun serviceClass(): Class<T>
}

/** Its lower-cased name is the URL scheme. */
enum class Scheme { HTTP, HTTPS }

interface ServiceInfo {
	fun host(): String
	
	/** Put on every request by ServiceInterceptor. */
	fun headers(): Map<String, String>
	
	fun factories(): ServiceFactories
}

interface ServiceFactories {
	fun callAdapterFactory(default: CallAdapter.Factory): CallAdapter.Factory
	
	fun converterFactory(): Converter.Factory
	
	/** Added in this order, after ServiceInterceptor. */
	fun interceptors(): List<Interceptor>
}
