package app.format

import android.app.Application
import android.content.Context

/** The Application, set once at start (MainApp.onCreate), for code that has no Context at hand. */
class ApplicationHolder {
    val application: Application get() = AppContext.application

    object AppContext {
        @JvmStatic lateinit var application: Application
            private set
        @JvmStatic val context: Context get() = application
        @JvmStatic fun init(app: Application) { application = app }
        @JvmStatic fun get(): Application = application
    }

    companion object {
        @JvmField val INSTANCE = ApplicationHolder()
        @JvmStatic fun get(): Application = AppContext.application
    }
}
