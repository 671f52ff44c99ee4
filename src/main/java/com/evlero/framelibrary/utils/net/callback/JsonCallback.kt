/*
 * JsonCallback finds T at runtime by walking up from the concrete callback class to the first
 * generic superclass whose type argument is a real type. Gson then reads the body as that type.
 */
package com.evlero.framelibrary.utils.net.callback

import android.util.Log

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * Parses the reply body with Gson into T, whose full type comes from the concrete subclass's
 * generic superclass (e.g. `object : JsonCallback<NetEntity<List<X>>>()`).
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun convertResponse(response: okhttp3.Response): T {
        // A missing body or a Gson result of null both throw, so a success callback is never
        // handed a null T.
        val body = response.body() ?: throw IllegalStateException("empty response body")
        return body.use { Gson().fromJson<T>(JsonReader(it.charStream()), resultType()) ?: throw IllegalStateException("empty response body") }
    }

    private fun resultType(): Type {
        // For object : DialogCallback<NetEntity<X>>(), the first generic superclass is
        // DialogCallback<NetEntity<X>>, whose argument is concrete, so NetEntity<X> is returned.
        // The DialogCallback<T> to JsonCallback<T> step is never reached, and it would be skipped
        // anyway because T is a type variable.
        var cls: Class<*>? = javaClass
        while (cls != null && cls != Any::class.java) {
            val type = cls.genericSuperclass
            if (type is ParameterizedType) {
                val arg = type.actualTypeArguments[0]
                if (arg !is TypeVariable<*>) return arg
            }
            cls = cls.superclass
        }
        throw IllegalStateException("${javaClass.name} must give JsonCallback a concrete type argument")
    }

    /**
     * Failures are only logged here. Callers still get the base class's error handling through
     * super.
     */
    override fun onError(response: Response<T>) {
        super.onError(response)
        Log.w("JsonCallback", "request failed: ${response.message()}", response.exception)
    }
}
