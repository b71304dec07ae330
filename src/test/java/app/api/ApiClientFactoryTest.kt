/*
 * Checks a service built by ApiClientFactory against a local MockWebServer: the request path and
 * query, that the service's X-App header is already set when the service's own interceptor runs,
 * and that ApiOptions' read timeout ends a slow response.
 */
package app.api

import app.api.core.ApiOptions
import example.EchoService
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiClientFactoryTest {
	private val server = MockWebServer()
	private var headerSeen: String? = null
	/**
	 * The interceptor records the X-App header it receives, so the first test can tell that the
	 * header was added before this interceptor ran.
	 */
	private val service = EchoService("${server.hostName}:${server.port}", listOf(Interceptor {
		headerSeen = it.request().header("X-App")
		it.proceed(it.request())
	}))
	
	@Test
	fun serviceCallsServerWithHeadersSeenByOwnInterceptor() {
		server.enqueue(MockResponse().setBody("pong"))
		val echo = ApiClientFactory.getInstance().createService(service, ApiOptions(1000, 1000, 1000))
		assertEquals("pong", echo.echo("ping").blockingGet())
		assertEquals("/echo?text=ping", server.takeRequest().path)
		assertEquals("example", headerSeen)
	}
	
	@Test
	fun readSlowerThanReadTimeoutFails() {
		server.enqueue(MockResponse().setBody("late").setBodyDelay(1, TimeUnit.SECONDS))
		val echo = ApiClientFactory.getInstance().createService(service, ApiOptions(1000, 100, 1000))
		// A 100 ms read timeout against a 1 s body delay fails the read, and blockingGet wraps the
		// checked SocketTimeoutException in a RuntimeException, hence the check on the cause.
		val error = assertThrows(RuntimeException::class.java) { echo.echo("ping").blockingGet() }
		assertTrue(error.cause is SocketTimeoutException)
	}
}
