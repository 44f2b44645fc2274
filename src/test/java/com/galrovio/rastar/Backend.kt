package com.galrovio.rastar

import com.galrovio.rastar.backendstub.BackendStub
import java.net.InetSocketAddress
import java.net.Socket

/** The backend replacement (stubs/backend) on backend.port, where app.BuildConfig points the app. */
object Backend {
    private val port = System.getProperty("backend.port", "8800").toInt()
    private var started = false

    /** Starts it in this JVM unless one already listens there (the README's own run, say). */
    @Synchronized
    fun ensureRunning() {
        if (started || listening()) return
        System.setProperty("backend.stub.quiet", "true")
        BackendStub.start(port)
        started = true
    }

    /** Fresh state from the seed file, for a test that changes it. */
    fun reset() { ensureRunning(); if (started) BackendStub.reset() }

    private fun listening() = try { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }; true } catch (e: Exception) { false }
}
