/*
 * Sends HTTP requests in two ways. The first uses a lazily built Retrofit ApiService whose RxJava
 * observables run on the io scheduler and report back on the main thread. The second uses raw
 * OkHttp calls started on a fresh thread, and their replies are discarded. getService builds the
 * service once and caches it in service, so all Retrofit calls share one OkHttpClient with a
 * 60-second connect timeout and one-minute read and write timeouts. For listener calls, the
 * observers unwrap the server's JSON envelope: errcode 0 passes the data field to onSuccess, any
 * other code or a parse failure calls onFailure with an empty message, and transport errors go to
 * onError.
 */
package com.peltelix.self.network

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.peltelix.self.model.AvatarRequest
import com.peltelix.self.util.LogUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object ApiClient {

    /**
     * BODY level would log headers and bodies, but the logger's log method is empty, so nothing is
     * written. The same instance is added to the Retrofit client and to each task's OkHttp client.
     */
    private var loggingInterceptor = HttpLoggingInterceptor(object :
            HttpLoggingInterceptor.Logger {
        override fun log(message: String) {

        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * Cached service. It stays null until the first getService call.
     */
    private var service: ApiService? = null

    private fun getService(): ApiService? {
        if (null == service) {
            val client = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .build()
            // The base URL comes from the api.baseUrl system property when it is set and from the
            // built-in default otherwise. JsonConverterFactory reads the bodies, and the RxJava2
            // adapter makes the ApiService methods return Observable.
            service = Retrofit.Builder()
                    .baseUrl(System.getProperty("api.baseUrl", "https://chat.example:15001/"))
                    .client(client)
                    .addConverterFactory(JsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService::class.java)
        }
        return service
    }

    /**
     * Runs on a new thread and sends data as-is with a JSON content type. The caller gets no result or
     * error back.
     */
    fun postJson(url: String, data: String) {
        val task = Thread(JsonPostTask(data, url))
        task.start()
    }

    /**
     * Works like postJson: a new thread posts the base64 string as one form field with the
     * request's header, and nothing is reported back.
     */
    fun uploadAvatar(avatarRequest: AvatarRequest, base64: String) {
        val task = Thread(AvatarUploadTask(avatarRequest, base64))
        task.start()
    }

    /**
     * Posts a form through EmptyObserver, so the reply and any error are ignored.
     */
    private fun subscribePost(url: String, params: HashMap<String, Any>) {
        getService()?.postForm(url, params)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(EmptyObserver())
    }

    /**
     * The outcome of the form post reaches listener on the main thread through
     * PostResponseObserver.
     */
    fun postForm(url: String, params: HashMap<String, Any>, listener: ApiListener) {
        subscribePostWithListener(getService(), url, params, listener)
    }

    private fun subscribePostWithListener(service: ApiService?, url: String, params: HashMap<String, Any>,
                                          listener: ApiListener) {
        // If service is null, the safe calls skip the whole chain and listener is never called.
        service?.postForm(url, params)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(PostResponseObserver(listener))
    }

    /**
     * The params map is appended to the URL as query parameters, and the reply flows through
     * GetResponseObserver.
     */
    fun getJson(url: String, params: HashMap<String, Any>, listener: ApiListener) {
        subscribeGetWithListener(getService(), url, params, listener)
    }

    private fun subscribeGetWithListener(service: ApiService?, url: String, params: HashMap<String, Any>,
                                         listener: ApiListener) {
        service?.getJson(url, params)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(GetResponseObserver(listener))
    }

    private class EmptyObserver : Observer<String> {

        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            this.disposable = d
        }

        override fun onNext(t: String) {
            handleResponse(t)
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }

        fun handleResponse(str: String) {

        }

    }

    private class GetResponseObserver(private val listener: ApiListener) : Observer<String> {

        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            this.disposable = d
        }

        override fun onNext(t: String) {
            handleResponse(t)
        }

        @SuppressLint("ShowToast")
        fun handleResponse(str: String) {
            LogUtil.log(str)
            // An empty body disposes the subscription and returns without calling the listener.
            if (TextUtils.isEmpty(str)) {
                disposable?.dispose()
                return
            }
            try {
                val baseResponse = JSON.parseObject(str)
                val errorCode = baseResponse.getIntValue("errcode")// 状态码
                when (errorCode) {
                    0 -> {
                        val data = baseResponse.getString("data")// 数据
                        listener.onSuccess(data)
                    }
                    -1 -> listener.onFailure("")
                    else -> {
                        listener.onFailure("")
                    }
                }
            } catch (e: Exception) {
                // JSON异常
                listener.onFailure("")
            }
        }

        override fun onError(e: Throwable) {
            // Transport or conversion errors pass their message, or an empty string when there is
            // none, to onError. The subscription is then disposed.
            listener.onError(e.message ?: "")
            if (null == disposable || !disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }

        override fun onComplete() {
            // On a normal finish this runs after onNext, so the success or failure callback comes
            // before onComplete.
            listener.onComplete()
        }

    }

    /**
     * Handles POST replies the same way GetResponseObserver handles GET replies.
     */
    private class PostResponseObserver(private val listener: ApiListener) : Observer<String> {

        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            this.disposable = d
        }

        override fun onNext(t: String) {
            handleResponse(t)
        }

        @SuppressLint("ShowToast")
        fun handleResponse(str: String) {
            LogUtil.log(str)
            if (TextUtils.isEmpty(str)) {
                disposable?.dispose()
                return
            }
            try {
                val baseResponse = JSON.parseObject(str)
                val errorCode = baseResponse.getIntValue("errcode")// 状态码
                when (errorCode) {
                    0 -> {
                        val data = baseResponse.getString("data")// 数据
                        listener.onSuccess(data)
                    }
                    -1 -> listener.onFailure("")
                    else -> {
                        listener.onFailure("")
                    }
                }
            } catch (e: Exception) {
                // JSON异常
                listener.onFailure("")
            }
        }

        override fun onError(e: Throwable) {
            listener.onError(e.message ?: "")
            if (null == disposable || !disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }

        override fun onComplete() {
            listener.onComplete()
        }

    }

    /**
     * Builds a separate OkHttpClient for each call, with OkHttp's default timeouts and the shared
     * logging interceptor, instead of using the Retrofit client.
     */
    private class JsonPostTask(private val json: String, private val url: String) : Runnable {
        override fun run() {
            // The json string is sent as-is, encoded as UTF-8, without being serialized again.
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val client = OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .build()
            val request = Request.Builder().url(url).post(requestBody).build()
            val call = client.newCall(request)
            // enqueue returns at once, so the thread ends right after queuing; the reply is only
            // closed.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }
    }

    private class AvatarUploadTask(private val avatarRequest: AvatarRequest, private val base64: String) : Runnable {
        override fun run() {
            // A single form field whose name comes from avatarRequest.param and whose value is the
            // base64 string, which FormBody URL-encodes.
            val requestBody = FormBody.Builder().add(avatarRequest.param, base64).build()
            val client = OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .build()
            // reqUrl must be a full http or https URL because OkHttp parses it directly, and the
            // Retrofit base URL plays no part. Exactly one custom header is added.
            val request = Request.Builder().url(avatarRequest.reqUrl).addHeader(avatarRequest.headerName,
                    avatarRequest.headerValue)
                    .post(requestBody)
                    .build()
            val call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                }

                override fun onResponse(call: Call, response: Response) {
                    // Closing the response releases its connection, and the body is never read.
                    response.close()
                }
            })
        }
    }

}
