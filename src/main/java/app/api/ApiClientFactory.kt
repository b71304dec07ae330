/*
 * Builds Retrofit service implementations from an ApiService description. The scheme and host form
 * the base URL, the service's factories supply the call adapter, the converter and extra
 * interceptors, and ApiOptions supplies the OkHttp timeouts in milliseconds. A shared factory is
 * handed out through getInstance.
 */
package app.api

import app.api.core.ApiOptions
import app.api.core.interceptor.ServiceInterceptor
import app.api.core.service.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class ApiClientFactory {
	companion object {
		
		private var instance: ApiClientFactory? = null
		
		/**
		 * Returns the cached factory when one is set; otherwise it creates one while holding the
		 * companion lock.
		 */
		fun getInstance(): ApiClientFactory {
			val ret = instance
			if (ret != null) return ret
			synchronized(this) {
				instance = ApiClientFactory()
				return instance!!
			}
		}
	}
	
	fun <T> createService(service: ApiService<T>, apiOptions: ApiOptions): T {
		val scheme = service.scheme()
		val info = service.info()
		
		val retrofitBuilder = Retrofit.Builder()
			.baseUrl("${scheme.toString().toLowerCase()}://${info.host()}")
			.addCallAdapterFactory(info.factories().callAdapterFactory(ApiOptions.defaultCallAdapter))
			.addConverterFactory(info.factories().converterFactory())
		
		val client = OkHttpClient.Builder()
			.connectTimeout(apiOptions.connectTimeout, TimeUnit.MILLISECONDS)
			.readTimeout(apiOptions.readTimeout, TimeUnit.MILLISECONDS)
			.writeTimeout(apiOptions.writeTimeout, TimeUnit.MILLISECONDS)
		
		// ServiceInterceptor is added before the service's own interceptors, so it sees each
		// request first.
		client.addInterceptor(ServiceInterceptor(info))
		
		for (interceptor in info.factories().interceptors()) {
			client.addInterceptor(interceptor)
			
		}
		
		val retrofit = retrofitBuilder.client(client.build()).build()
		
		return retrofit.create(service.serviceClass())
	}
	
}
