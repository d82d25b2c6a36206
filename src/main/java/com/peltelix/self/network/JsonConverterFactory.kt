/*
 * Gives Retrofit fastjson-based converters for every type, so each ApiService reply body is parsed
 * by JsonResponseBodyConverter.
 */
package com.peltelix.self.network

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory : Converter.Factory() {

    /**
     * Accepts any response type without looking at annotations.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        return JsonResponseBodyConverter<Any>(type)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,
                                      methodAnnotations: Array<out Annotation>, retrofit: Retrofit):
            Converter<*, RequestBody> {
        return JsonRequestBodyConverter<Any>()
    }

    companion object {

        fun create(): JsonConverterFactory {
            return JsonConverterFactory()
        }

    }

}
