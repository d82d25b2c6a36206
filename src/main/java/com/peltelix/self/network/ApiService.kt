/*
 * Declares the two Retrofit endpoints that ApiClient calls. Each one takes its whole relative path
 * at call time through the encoded {url} placeholder and returns the reply as an Observable of
 * String.
 */
package com.peltelix.self.network

import io.reactivex.Observable
import java.util.HashMap
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ApiService {

    @POST("{url}")
    @FormUrlEncoded
    fun postForm(@Path(value = "url", encoded = true) url: String, @FieldMap params: HashMap<String, Any>)
            : Observable<String>

    /**
     * Encoded, so slashes and query characters in url pass through as written.
     */
    @GET("{url}")
    fun getJson(@Path(value = "url", encoded = true) url: String, @QueryMap params: HashMap<String, Any>): Observable<String>
}
