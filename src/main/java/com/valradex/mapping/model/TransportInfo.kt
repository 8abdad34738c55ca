/*
 * Holds a transport state, media duration and time, each null until its setter runs.
 */
package com.valradex.mapping.model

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
