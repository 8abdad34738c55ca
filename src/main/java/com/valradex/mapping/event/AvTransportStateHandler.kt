package com.valradex.mapping.event

import com.valradex.mapping.model.TransportInfo
import l.c.a.l.w.o_2
import l.c.a.o.a.f.a
import l.c.a.o.e.b
import l.c.a.o.e.n_2

abstract class AvTransportStateHandler(service: o_2<*, *>) : EventHandlerBase(service) {
    private val transportStateName = "TransportState"
    private val currentDurationName = "CurrentMediaDuration"
    private val relativeTimeName = "RelativeTimePosition"
    private val absoluteTimeName = "AbsoluteTimePosition"

    override fun createParser(): n_2 {
        return a()
    }

    override fun handleValues(values: List<b<*>?>?) {
        val transportInfo = TransportInfo()
        // Only the first value is read; a null or empty list throws here.
        values!![0]!!.also {
            when (it.c()) {
                transportStateName -> transportInfo.setTransportState(it.d().toString())
                currentDurationName -> transportInfo.setMediaDuration(it.d().toString())
                // the relative position is not taken over
                relativeTimeName -> {}
                absoluteTimeName -> transportInfo.setAbsoluteTime(it.d().toString())
            }
        }

        // Delivered even when the name matched nothing, with transportInfo left unset.
        onTransportInfo(transportInfo)
    }

    protected abstract fun onTransportInfo(info: TransportInfo?)
}
