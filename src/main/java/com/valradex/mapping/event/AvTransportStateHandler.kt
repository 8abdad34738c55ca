/*
 * Turns AVTransport LastChange events into a TransportInfo per handled list, then hands it to a
 * subclass. createParser supplies the AVTransport-specific parser, and handleValues copies the
 * state, media duration and absolute time values by name.
 */
package com.valradex.mapping.event

import com.valradex.mapping.model.TransportInfo
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser
import org.fourthline.cling.support.lastchange.EventedValue
import org.fourthline.cling.support.lastchange.LastChangeParser

abstract class AvTransportStateHandler(service: Service<*, *>) : EventHandlerBase(service) {
    private val transportStateName = "TransportState"
    private val currentDurationName = "CurrentMediaDuration"
    private val relativeTimeName = "RelativeTimePosition"
    private val absoluteTimeName = "AbsoluteTimePosition"

    override fun createParser(): LastChangeParser {
        return AVTransportLastChangeParser()
    }

    override fun handleValues(values: List<EventedValue<*>?>?) {
        // Fresh per call, so a field absent from this event stays unset; an event carrying only
        // TransportState yields an info with just the state.
        val transportInfo = TransportInfo()
        // Every value is read; a null list throws here.
        values!!.filterNotNull().forEach {
            // Names must match exactly; unlisted names are ignored.
            when (it.name) {
                transportStateName -> transportInfo.setTransportState(it.value.toString())
                currentDurationName -> transportInfo.setMediaDuration(it.value.toString())
                // the relative position is not taken over
                relativeTimeName -> {}
                absoluteTimeName -> transportInfo.setAbsoluteTime(it.value.toString())
            }
        }

        // Called even when nothing matched, with an empty info.
        onTransportInfo(transportInfo)
    }

    /**
     * handleValues always passes a non-null object.
     */
    protected abstract fun onTransportInfo(info: TransportInfo?)
}
