/*
 * Kotlin's "by" forwards every IHSEventBus call to one HSEventBusImpl created with the object;
 * instance serves Java callers.
 */
package app.core

/**
 * The app's one message bus between components (an HSEventBusImpl): listeners register for a
 * type, and posts of that type or hsmsg:// schemes reach them.
 */
object EventBus2 : IHSEventBus by HSEventBusImpl() {

    @JvmField
    val instance: EventBus2 = this
}
