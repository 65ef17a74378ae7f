@file:JvmName("JsonPayloadCodec")

package com.meltato.network

import com.google.gson.Gson
import net.minecraft.class_9129
import net.minecraft.class_9139

/** A payload codec that sends the whole payload as one JSON string. */
fun <T : Any> jsonPayloadCodec(gson: Gson, type: Class<T>): class_9139<class_9129, T> = class_9139.method_56438(
    { payload, buf -> buf.method_10814(gson.toJson(payload)) },
    { buf -> gson.fromJson(buf.method_19772(), type) },
)
