/*
 * Feeds three LastChange events to an AvTransportStateHandler and checks what it delivers for
 * each.
 */
package com.garmetra.edu

import com.valradex.mapping.event.AvTransportStateHandler
import com.valradex.mapping.model.TransportInfo
import org.fourthline.cling.model.meta.Service
import org.junit.Assert.assertEquals
import org.junit.Test

class DlnaTest {
    @Test
    fun lastChangeBecomesTransportInfo() {
        val delivered = ArrayList<TransportInfo?>()
        val handler = object : AvTransportStateHandler(Service<Any, Any>("AVTransport")) {
            override fun onTransportInfo(info: TransportInfo?) { delivered.add(info) }
        }
        for (values in listOf("""<TransportState val="PLAYING"/><CurrentMediaDuration val="9"/>""", """<RelativeTimePosition val="1"/>""", """<AbsoluteTimePosition val="2"/>""")) {
            handler.onLastChange("""<Event><InstanceID val="0">$values</InstanceID></Event>""")
        }
        // One info per event: state and duration pass through, a relative position alone gives an
        // empty info, and only the absolute position fills time.
        assertEquals(listOf(TransportInfo("PLAYING", "9"), TransportInfo(), TransportInfo(time = "2")), delivered)
    }
}
