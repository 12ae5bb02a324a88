package o

/** The account request callback of app.core, for the deferred account calls of this package. */
typealias RequestCallback3 = app.core.RequestCallback3<*>
