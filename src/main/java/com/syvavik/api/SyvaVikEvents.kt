/*
 * Holds the duel win event, whose emit calls each subscribed listener synchronously on the
 * caller's thread; a throwing listener stops the rest.
 */
package com.syvavik.api

import java.util.concurrent.CopyOnWriteArrayList

object SyvaVikEvents {
    val DUEL_WIN = SyvaVikEvent<SyvaVikDuelWinEvent>()

    /** Listeners run in subscription order. */
    class SyvaVikEvent<T> {
        // A copy-on-write list lets subscribe run during emit; that emit iterates the list as it
        // stood when it began.
        private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

        fun subscribe(listener: (T) -> Unit) {
            listeners.add(listener)
        }

        fun emit(event: T) {
            listeners.forEach { it(event) }
        }
    }
}
