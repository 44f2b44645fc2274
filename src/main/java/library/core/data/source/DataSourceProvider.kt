package library.core.data.source

/** Data sources cached by class, created once on first use. */
object DataSourceProvider {
    val sources = HashMap<Class<*>, Holder>()

    class Holder(val source: Any)
}
