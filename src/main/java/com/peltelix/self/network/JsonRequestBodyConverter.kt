/*
 * Serializes any value with fastjson into a UTF-8 JSON request body for Retrofit.
 */
package com.peltelix.self.network

import com.alibaba.fastjson.JSON
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

class JsonRequestBodyConverter<T> : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        return convertToBody(value)
    }

    fun convertToBody(value: T): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                JSON.toJSONBytes(value)
        )
    }

}
