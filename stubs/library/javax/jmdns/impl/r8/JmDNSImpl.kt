/*
 * Stands for the optimized build's call of JmDNSImpl's private 4-argument addServiceListener from
 * outside the class; hands on to that real member.
 */
package javax.jmdns.impl.r8

import javax.jmdns.ServiceListener
import javax.jmdns.impl.JmDNSImpl

private val addServiceListener4 = JmDNSImpl::class.java.getDeclaredMethod(
    "addServiceListener", String::class.java, ServiceListener::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
).apply { isAccessible = true }

fun JmDNSImpl.addServiceListener(type: String, listener: ServiceListener, synch: Boolean, flag: Boolean) {
    addServiceListener4.invoke(this, type, listener, synch, flag)
}
