/*
 * Parses a response body into a value of a type fixed at construction; a non-200 code leaves as a
 * ParseException, whose code ErrorInfo reports.
 */
package com.garmetra.edu.Anet

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.parse.Parser

/** The backend's envelope {code, msg, data}: code 200 gives data as T, any other code a [ParseException]. */
open class ResponseParser<T> : Parser<T> {
    private val type: Type

    protected constructor() {
        // Only a subclass can call this, e.g. object : ResponseParser<List<X>>() {}; its
        // superclass's first type argument keeps T past erasure.
        type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        this.type = type
    }

    override fun onParse(response: Response): T {
        val body = JsonParser.parseString(response.body!!.string()).asJsonObject
        val code = body.get("code").asInt
        if (code != 200) throw ParseException(code, body.get("msg")?.asString)
        return Gson().fromJson(body.get("data"), type)
    }
}

class ParseException(val code: Int, message: String?) : RuntimeException(message)
