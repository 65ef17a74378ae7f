// Stand-in for Cobblemon: an event channel that calls its listeners by priority, then in subscription order.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority

class EventObservable<T> {
    private val listeners = mutableListOf<Pair<Priority, (T) -> Unit>>()

    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) {
        // Goes after every listener of the same or a higher priority, so equal priorities keep their order.
        val index = listeners.indexOfFirst { (other, _) -> other > priority }
        listeners.add(if (index < 0) listeners.size else index, priority to handler)
    }

    fun emit(vararg events: T) {
        // A listener that subscribes while an event runs is called from the next emit on.
        val snapshot = listeners.toList()
        for (event in events) {
            for ((_, handler) in snapshot) {
                handler(event)
            }
        }
    }
}
