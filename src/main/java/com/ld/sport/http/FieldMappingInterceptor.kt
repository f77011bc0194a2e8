/*
 * Rewrites the JSON bodies of responses from listed endpoints, renaming object keys by a per-path
 * table before the rest of the client reads them. intercept looks up the request's encoded path,
 * proceeds with the call and reads the whole body as a string. applyMapping then rebuilds the
 * parsed tree with renamed keys, and any body that fails to parse is passed on unchanged.
 */
package com.ld.sport.http

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Response

class FieldMappingInterceptor(
    private val endpointMaps: Map<String, Map<String, String>> = ResponseFieldMappings.endpointFieldMaps
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        // Paths are matched exactly, without the query string. An unlisted path is proceeded with
        // before any body is read, so its response stays untouched.
        val mapping = endpointMaps[path] ?: return chain.proceed(request)

        val response = chain.proceed(request)
        val body = response.body ?: return response
        val mediaType = body.contentType()
        val raw = body.string()

        // The original body has been consumed, so hand back a fresh one
        if (raw.isBlank()) return response.newBuilder()
            .body(raw.toResponseBody(mediaType))
            .build()

        return try {
            val mapped = applyMapping(JsonParser.parseString(raw), mapping).toString()
            response.newBuilder()
                .body(mapped.toResponseBody(mediaType))
                .build()
        } catch (e: Exception) {
            response.newBuilder()
                .body(raw.toResponseBody(mediaType))
                .build()
        }
    }

    /**
     * Builds new arrays and objects at every depth, and primitives and nulls come back as they
     * are. If two keys map to one name, the later key overwrites the earlier one.
     */
    private fun applyMapping(element: JsonElement, mapping: Map<String, String>): JsonElement {
        return when {
            element.isJsonArray -> {
                val list = JsonArray()
                element.asJsonArray.forEach { child ->
                    list.add(applyMapping(child, mapping))
                }
                list
            }
            element.isJsonObject -> {
                val obj = JsonObject()
                element.asJsonObject.entrySet().forEach { (key, value) ->
                    val mappedKey = mapping[key] ?: key
                    obj.add(mappedKey, applyMapping(value, mapping))
                }
                obj
            }
            else -> element
        }
    }
}
