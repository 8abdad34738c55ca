package com.valradex.mapping.event

import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.lastchange.EventedValue
import org.fourthline.cling.support.lastchange.LastChangeParser

/** Reads the LastChange events of a UPnP [service] and hands each instance's values to [handleValues]. */
abstract class EventHandlerBase(val service: Service<*, *>) {
    protected abstract fun createParser(): LastChangeParser

    protected abstract fun handleValues(values: List<EventedValue<*>?>?)

    fun onLastChange(lastChange: String) {
        createParser().parse(lastChange).instanceIDs.forEach { handleValues(it.values) }
    }
}
