// Stand-in for Cling's parser of AVTransport LastChange events.
package org.fourthline.cling.support.avtransport.lastchange

import org.fourthline.cling.support.lastchange.LastChangeParser

class AVTransportLastChangeParser : LastChangeParser()
