package lib.core.common.event

/** Receives the bus events of type E (the subscriber marks its onEvent with @Subscribe). */
interface EventListener<E> {
    fun onEvent(event: E)
}
