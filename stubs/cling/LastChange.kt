// Stand-in for Cling's LastChange support: parses a UPnP LastChange event document
// (<Event><InstanceID val="0"><Name val="..."/>...</InstanceID></Event>) into named values.
package org.fourthline.cling.support.lastchange

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

open class EventedValue<V>(val name: String, val value: V) {
    override fun toString() = "$name=$value"
}

class InstanceID(val id: Int, val values: List<EventedValue<*>>)

class Event(val instanceIDs: List<InstanceID>)

abstract class LastChangeParser {
    fun parse(xml: String): Event {
        val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        val root = factory.newDocumentBuilder().parse(xml.byteInputStream()).documentElement
        // Here values stay strings named by each element's local name, while Cling maps known
        // variables to typed EventedValue classes.
        return Event(root.children().filter { it.localName == "InstanceID" }.map { instance ->
            InstanceID(instance.getAttribute("val").toInt(),
                instance.children().map { EventedValue(it.localName, it.getAttribute("val")) })
        })
    }

    private fun Element.children() =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()
}
