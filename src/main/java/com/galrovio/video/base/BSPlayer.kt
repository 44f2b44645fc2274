package com.galrovio.video.base

import android.os.Bundle
import android.view.ViewGroup
import app.video.player.api.VideoPlayer
import com.kk.taurus.playerbase.entity.DataSource
import h.m.a.a.a.f_2
import h.m.a.a.d.d
import h.m.a.a.d.e
import h.m.a.a.i.j_2
import h.m.a.a.i.k_2
import h.m.a.a.i.l_2

abstract class BSPlayer : VideoPlayer {
    /**
     * The player is built on first access to anything that reads it, so createPlayer runs once,
     * and releaseAll builds it if nothing has yet.
     */
    val playerLazy: Lazy<f_2> = lazy { createPlayer() }
    val player: f_2 by playerLazy
    var eventListeners: MutableList<e> = ArrayList()
    var stateListeners: MutableList<d> = ArrayList()
    var sessionListeners: MutableList<l_2> = ArrayList()

    /**
     * Each callback runs the subclass hook first, then the registered listeners in list order.
     */
    val playerEventCallback: e = object : e {
        override fun b(event: Int, bundle: Bundle?) {
            onPlayerEvent(event, bundle)
            notifyEventListeners(event, bundle)
        }
    }

    val stateCallback: d = object : d {
        override fun a(event: Int, bundle: Bundle?) {
            onStateEvent(event, bundle)
            notifyStateListeners(event, bundle)
        }
    }

    val sessionCallback: l_2 = object : l_2 {
        override fun c(event: Int, bundle: Bundle?) {
            onSessionEvent(event, bundle)
            notifySessionListeners(event, bundle)
        }
    }

    abstract fun onStateEvent(
        event: Int,
        bundle: Bundle?
    )

    abstract fun onPlayerEvent(
        event: Int,
        bundle: Bundle?
    )

    abstract fun onSessionEvent(
        event: Int,
        bundle: Bundle?
    )

    abstract fun createPlayer(): f_2

    abstract fun onPrepareDataSource(
        dataSource: DataSource
    )

    override val receiverGroup: k_2? get() = player.f()

    override val playerState: Int get() = player.g()

    // False for the player state codes listed below
    override val isPlayerStateValid: Boolean
        get() = playerState.let {
            it != -2 &&
                    it != -1 &&
                    it != 0 &&
                    it != 1 &&
                    it != 6 &&
                    it != 5
        }

    override fun pausePlayer() = player.pause()

    override fun resetPlayer() = player.reset()

    override fun resumePlayer() = player.resume()

    /**
     * Adding or removing a listener from inside a callback while this loop runs makes ArrayList
     * throw ConcurrentModificationException.
     */
    fun notifyStateListeners(
        event: Int,
        bundle: Bundle?
    ) = stateListeners.forEach { it.a(event, bundle) }

    fun notifyEventListeners(
        event: Int,
        bundle: Bundle?
    ) = eventListeners.forEach { it.b(event, bundle) }

    fun notifySessionListeners(
        event: Int,
        bundle: Bundle?
    ) = sessionListeners.forEach { it.c(event, bundle) }

    fun bindListeners() {
        player.a(playerEventCallback)
        player.a(stateCallback)
        player.a(sessionCallback)
    }

    override fun removeReceiver(
        receiverKey: String
    ) {
        // Does nothing until a receiver group is bound.
        receiverGroup?.a(receiverKey)
    }

    override fun getGroupValues(): h.m.a.a.i.f_2? = receiverGroup?.a()

    /**
     * Listener lists are emptied before the group and player are torn down, so registered
     * listeners hear nothing from that teardown.
     */
    override fun releaseAll() {
        eventListeners.clear()
        stateListeners.clear()
        sessionListeners.clear()
        receiverGroup?.b()
        player.c()
    }

    override fun putGroupValue(key: String, value: Any?) {
        getGroupValues()?.c(key, value)
    }

    override fun bindReceiverGroup(
        group: k_2?
    ) = player.a(group)

    override fun addReceiver(
        key: String, receiver: j_2
    ) {
        receiverGroup?.a(key, receiver)
    }

    override fun setPlayerContainer(
        userContainer: ViewGroup, replace: Boolean
    ) = player.a(userContainer, replace)

    /**
     * Opens without autoplay.
     */
    fun setDataSourcePath(
        path: String
    ) = openDataSource(DataSource(path), false)

    override fun openDataSource(
        dataSource: DataSource,
        autoPlay: Boolean
    ) {
        // The subclass sees the source before callbacks are registered and the player receives it.
        onPrepareDataSource(dataSource)
        bindListeners()
        player.setDataSource(dataSource)
        player.a(autoPlay)
    }

    override fun setVolumeEnabled(enabled: Boolean) {
        // The same gain goes to both channels: 1.0 is full volume, 0.0 is silent.
        player.a(
            if (enabled) 1.0f else 0.0f,
            if (enabled) 1.0f else 0.0f
        )
    }
}
