/*
 * Reads a whole response body as UTF-8 text and parses it with fastjson into the type given at
 * construction.
 */
package com.peltelix.self.network

import com.alibaba.fastjson.JSON
import java.lang.reflect.Type
import okhttp3.ResponseBody
import okio.Okio
import retrofit2.Converter

class JsonResponseBodyConverter<T>(private val type: Type) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        return parseBody(value)
    }

    fun parseBody(value: ResponseBody): T {
        val bufferedSource = Okio.buffer(value.source())
        // use closes the source after reading, even if readUtf8 throws.
        val str = bufferedSource.use { it.readUtf8() }
        return JSON.parseObject(str, type)
    }
}
