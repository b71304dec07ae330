/*
 * Shows the library end to end in one Robolectric test, printing each step: init2 setup, a first
 * login through the login screen, a silent second login, checkAndRefresh on a fresh and then an
 * expired token, logout, and a call through a service that ApiClientFactory builds from
 * EchoService. A MockWebServer answers that call with the query text and the header it received.
 */
package example

import android.app.Activity
import android.os.Looper
import app.api.ApiClientFactory
import app.api.core.ApiOptions
import app.api.core.service.ApiService
import app.api.core.service.Scheme
import app.api.core.service.ServiceFactories
import app.api.core.service.ServiceInfo
import app.login.LoginProcessor
import app.login.NaverLogin
import app.login.NaverLoginHelper
import app.login.awaitMainLooper
import app.login.launchLoginScreen
import com.nhn.android.naverlogin.OAuthLogin
import io.reactivex.rxjava3.core.Single
import okhttp3.Interceptor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.CallAdapter
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.time.Duration

/** The app's service: the library puts its X-App header on every request. */
class EchoService(private val host: String, private val interceptors: List<Interceptor> = listOf()) : ApiService<EchoService.Echo> {
	/**
	 * The Single return type relies on the RxJava3 call adapter passed through as default, while
	 * ScalarsConverterFactory turns the body into a String.
	 */
	interface Echo {
		@GET("echo")
		fun echo(@Query("text") text: String): Single<String>
	}
	
	override fun scheme() = Scheme.HTTP
	override fun serviceClass() = Echo::class.java
	override fun info() = object : ServiceInfo {
		override fun host() = host
		override fun headers() = mapOf("X-App" to "example")
		override fun factories() = object : ServiceFactories {
			// Returning default keeps ApiOptions.defaultCallAdapter.
			override fun callAdapterFactory(default: CallAdapter.Factory) = default
			override fun converterFactory() = ScalarsConverterFactory.create()
			override fun interceptors() = interceptors
		}
	}
}

/**
 * The library's start: an app's use of its jobs, hosted by Robolectric (mvn test -Dtest=Example).
 */
@RunWith(RobolectricTestRunner::class)
class Example {
	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		fun state() = OAuthLogin.getInstance().getState(activity)
		val processor = object : LoginProcessor {
			override fun process(callback: (Boolean) -> Unit) {
				println("processor: processing the login")
				callback(true)
			}
			
			override fun onLogout() = println("processor: logged out")
		}
		
		NaverLoginHelper.init2(activity, "example-client", "example-secret", processor) { println("setup callback: $it") }
		// Idling the main looper lets init2 finish and set instance.
		shadowOf(Looper.getMainLooper()).idle()
		println("init2: instance set ${NaverLoginHelper.instance != null}, state ${state()}")
		NaverLoginHelper.instance!!.login(activity) { println("login callback: $it") }
		// The queued login callback prints only once the screen has run.
		launchLoginScreen(activity)
		println("login through the login screen: state ${state()}")
		var result: Boolean? = null
		NaverLoginHelper.instance!!.login(activity) { result = it }
		// The silent login's result arrives from a background thread, so the looper is run until
		// it is delivered.
		awaitMainLooper { result != null }
		println("login again (silent refresh): $result, state ${state()}")
		// With a fresh token no refresh happens and the callback gets false.
		NaverLogin.checkAndRefresh(activity) { println("checkAndRefresh, fresh token: $it, state ${state()}") }
		// Idling one token lifetime moves SystemClock to expires_at, so the next checkAndRefresh
		// finds the token expired and refreshes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OAuthLogin.ACCESS_TOKEN_LIFETIME_MS))
		result = null
		NaverLogin.checkAndRefresh(activity) { result = it }
		awaitMainLooper { result != null }
		println("checkAndRefresh, expired token: $result, state ${state()}")
		NaverLogin.logout2(activity)
		println("logout2: state ${state()}")
		
		val server = MockWebServer()
		// Every request is answered with its text query and X-App header, so the call prints
		// "hello from example".
		server.dispatcher = object : Dispatcher() {
			override fun dispatch(request: RecordedRequest) =
				MockResponse().setBody("${request.requestUrl.queryParameter("text")} from ${request.getHeader("X-App")}")
		}
		// No extra interceptors are passed, so EchoService uses its empty default list.
		val echo = ApiClientFactory.getInstance().createService(EchoService("${server.hostName}:${server.port}"), ApiOptions(5000, 5000, 5000))
		println("API call: ${echo.echo("hello").blockingGet()}")
		// Shutdown releases the server's port.
		server.shutdown()
	}
}
