package com.meituan.ai.speech.tts.net

import android.content.Context
import com.meituan.ai.speech.base.net.data.BaseResult
import com.meituan.ai.speech.tts.constant.ApiConstants
import com.meituan.ai.speech.tts.net.data.AuthResult
import com.sankuai.ng.retrofit2.Call
import com.sankuai.ng.retrofit2.Callback
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 获取授权token: client credentials (grant_type, client_id, client_secret) posted to the auth
 * server.
 */
class AuthTokenRequester {

    interface AuthService {
        @FormUrlEncoded
        @POST("/oauth/token")
        fun requestToken(@FieldMap params: Map<String, String>): Call<BaseResult<AuthResult>>
    }

    fun requestToken(context: Context?, clientId: String, clientSecret: String, callback: Callback<BaseResult<AuthResult>>) {
        val params = HashMap<String, String>()
        params[ApiConstants.GRANT_TYPE_PARAM] = "client_credentials"
        params[ApiConstants.CLIENT_ID_PARAM] = clientId
        params[ApiConstants.CLIENT_SECRET_PARAM] = clientSecret
        NetClient.getAuthRetrofit()
            .create(AuthService::class.java)
            .requestToken(params)
            .enqueue(callback)
    }
}
