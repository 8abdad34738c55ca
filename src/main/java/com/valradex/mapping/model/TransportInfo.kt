package com.valradex.mapping.model

/** A renderer's transport as its AVTransport events tell it. */
data class TransportInfo(var state: String? = null, var duration: String? = null, var time: String? = null) {
    fun setTransportState(value: String) {
        state = value
    }

    fun setMediaDuration(value: String) {
        duration = value
    }

    fun setAbsoluteTime(value: String) {
        time = value
    }
}
