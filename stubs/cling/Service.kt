// Stand-in for Cling's service model: the UPnP service whose events a handler reads.
package org.fourthline.cling.model.meta

open class Service<D, S>(val serviceType: String)
