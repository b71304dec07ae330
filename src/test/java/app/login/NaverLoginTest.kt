/*
 * Drives NaverLoginHelper and NaverLogin under Robolectric against OAuthLogin, which keeps tokens
 * in the "oauth_login" SharedPreferences and expires them on SystemClock. Each test first runs
 * init2, whose setup only lands once the main looper is idled, then logs in by launching the
 * OAuthLoginActivity the library started. The events list records processor calls and setup
 * callbacks in order, and resetSetup clears the static instance so every test starts before setup.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.data.OAuthLoginState
import com.nhn.android.naverlogin.ui.OAuthLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs posted work until done() holds; an AsyncTask's result arrives after its thread ends. */
fun awaitMainLooper(done: () -> Boolean) {
	// Gives up silently after 500 rounds of 10 ms, about five seconds, leaving the caller's
	// assertions to fail.
	for (i in 1..500) {
		shadowOf(Looper.getMainLooper()).idle()
		if (done()) return
		// The sleep lets a background thread finish and post its result before the next idle.
		Thread.sleep(10)
	}
}

/** Launches the login screen from the intent that the library started, as Android would. */
fun launchLoginScreen(activity: Activity) {
	val intent = shadowOf(activity).nextStartedActivity
	assertEquals(OAuthLoginActivity::class.java.name, intent.component!!.className)
	// Robolectric only records started activities, so the screen is built here; its onCreate signs
	// in and reports true to OAuthLogin.mOAuthLoginHandler.
	Robolectric.buildActivity(OAuthLoginActivity::class.java, intent).setup()
}

@RunWith(RobolectricTestRunner::class)
class NaverLoginTest {
	private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
	private val events = ArrayList<String>()
	/**
	 * Always reports success at once, so every processed login adds "process" to events.
	 */
	private val processor = object : LoginProcessor {
		override fun process(callback: (Boolean) -> Unit) {
			events += "process"
			callback(true)
		}
		
		override fun onLogout() {
			events += "logout"
		}
	}
	
	private fun state() = OAuthLogin.getInstance().getState(activity)
	
	private fun setUpLogin() {
		NaverLoginHelper.init2(activity, "client", "secret", processor) { events += "setup $it" }
		shadowOf(Looper.getMainLooper()).idle()
	}
	
	private fun loginThroughScreen() {
		NaverLoginHelper.instance!!.login(activity, null)
		launchLoginScreen(activity)
		// Clearing drops the events of this first login, so later assertions see only what the
		// step under test adds.
		events.clear()
	}
	
	@Before
	fun resetSetup() {
		// instance is static and would otherwise carry the previous test's setup over.
		NaverLoginHelper.instance = null
	}
	
	@Test
	fun setupRunsWithMainLooper() {
		NaverLoginHelper.init2(activity, "client", "secret", processor, null)
		// init2 does not set instance right away; it appears only after the main looper runs.
		assertNull(NaverLoginHelper.instance)
		shadowOf(Looper.getMainLooper()).idle()
		assertSame(processor, NaverLoginHelper.loginHandler.processor)
		// client_id is stored by init but no access_token exists yet, so the state is NEED_LOGIN.
		assertEquals(OAuthLoginState.NEED_LOGIN, state())
	}
	
	@Test
	fun loginThroughScreenThenSilentRefreshFiresQueuedCallbackOnce() {
		setUpLogin()
		NaverLoginHelper.instance!!.login(activity) { events += "queued $it" }
		// The callback is held until the login screen finishes, so nothing has fired yet.
		assertEquals(0, events.size)
		launchLoginScreen(activity)
		assertEquals(listOf("process", "setup true", "queued true"), events)
		events.clear()
		NaverLoginHelper.instance!!.login(activity, null)
		// The second login starts no screen and delivers its result from another thread, hence the
		// wait.
		awaitMainLooper { events.isNotEmpty() }
		assertNull(shadowOf(activity).nextStartedActivity)
		assertEquals(listOf("process", "setup true"), events)
	}
	
	@Test
	fun offlineLoginStartsScreenOnceConnected() {
		setUpLogin()
		val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
		val network = connectivity.activeNetworkInfo
		// With no active network, login starts no screen; restoring the network and sending
		// CONNECTIVITY_ACTION lets the waiting listener start it.
		shadowOf(connectivity).setActiveNetworkInfo(null)
		NaverLoginHelper.instance!!.login(activity, null)
		assertNull(shadowOf(activity).nextStartedActivity)
		shadowOf(connectivity).setActiveNetworkInfo(network)
		activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
		shadowOf(Looper.getMainLooper()).idle()
		launchLoginScreen(activity)
		assertEquals(listOf("process", "setup true"), events)
	}
	
	@Test
	fun checkAndRefreshRefreshesOnlyAnExpiredTokenWithRefreshToken() {
		setUpLogin()
		loginThroughScreen()
		val results = ArrayList<Boolean>()
		// With a fresh token nothing is refreshed and the callback gets false.
		NaverLogin.checkAndRefresh(activity) { results += it }
		// Idling 3,600,000 ms brings elapsedRealtime to expires_at, so the state becomes
		// NEED_REFRESH_TOKEN and the next call refreshes with true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OAuthLogin.ACCESS_TOKEN_LIFETIME_MS))
		NaverLogin.checkAndRefresh(activity) { results += it }
		awaitMainLooper { results.size == 2 }
		assertEquals(listOf(false, true), results)
		// The successful refresh runs the processor and setup callback once more.
		assertEquals(listOf("process", "setup true"), events)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OAuthLogin.ACCESS_TOKEN_LIFETIME_MS))
		activity.getSharedPreferences("oauth_login", Context.MODE_PRIVATE).edit().remove("refresh_token").commit()
		NaverLogin.checkAndRefresh(activity) { results += it }
		// Without refresh_token the expired check yields false with no wait, since no await
		// precedes the assertion.
		assertEquals(listOf(false, true, false), results)
	}
	
	@Test
	fun logoutReturnsToNeedLoginAndFiresNoCallback() {
		setUpLogin()
		loginThroughScreen()
		NaverLogin.logout2(activity)
		assertEquals(OAuthLoginState.NEED_LOGIN, state())
		// Logout only calls onLogout; no setup callback fires.
		assertEquals(listOf("logout"), events)
	}
	
	@Test
	fun logoutAndRefreshThrowBeforeSetup() {
		// Before init2 has run, both calls throw IllegalStateException.
		assertThrows(IllegalStateException::class.java) { NaverLogin.logout2(activity) }
		assertThrows(IllegalStateException::class.java) { NaverLogin.checkAndRefresh(activity) {} }
	}
}
