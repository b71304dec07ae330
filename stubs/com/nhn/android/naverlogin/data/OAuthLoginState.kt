/* Stand-in for the OAuth login SDK's login states (a sign-in service, not rebuilt). */
package com.nhn.android.naverlogin.data

enum class OAuthLoginState { NEED_INIT, NEED_LOGIN, NEED_REFRESH_TOKEN, OK }
