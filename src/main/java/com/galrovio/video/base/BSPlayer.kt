/*
 * Wraps a lazily created RelationAssist behind the VideoPlayer interface and fans out its events.
 * The player is built by the subclass's createPlayer on first use of player. openDataSource then
 * runs the onPrepareDataSource hook, binds the three callback objects, sets the source and starts
 * play. Each callback first calls its abstract subclass hook and then every listener in the
 * matching list, in list order. Receiver and group-value calls go through the player's current
 * receiver group and do nothing while it is null.
 */
package com.galrovio.video.base

import android.os.Bundle
import android.view.ViewGroup
import app.video.player.api.VideoPlayer
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.assist.RelationAssist
import com.kk.taurus.playerbase.event.OnErrorEventListener
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.GroupValue
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener

abstract class BSPlayer : VideoPlayer {
    /**
     * Exposed as a Lazy, whose isInitialized() reports whether createPlayer has run without
     * triggering it; the player delegate reads it, so createPlayer runs once, on first access.
     */
    val playerLazy: Lazy<RelationAssist> = lazy { createPlayer() }
    val player: RelationAssist by playerLazy
    /**
     * The notify methods read whichever list these vars hold when an event arrives, so a replaced
     * list takes effect from the next event.
     */
    var eventListeners: MutableList<OnPlayerEventListener> = ArrayList()
    var stateListeners: MutableList<OnErrorEventListener> = ArrayList()
    var sessionListeners: MutableList<OnReceiverEventListener> = ArrayList()

    /**
     * The subclass hook runs before the external listeners, so the subclass sees each player event
     * first.
     */
    val playerEventCallback: OnPlayerEventListener = object : OnPlayerEventListener {
        override fun onPlayerEvent(event: Int, bundle: Bundle?) {
            this@BSPlayer.onPlayerEvent(event, bundle)
            notifyEventListeners(event, bundle)
        }
    }

    val stateCallback: OnErrorEventListener = object : OnErrorEventListener {
        override fun onErrorEvent(event: Int, bundle: Bundle?) {
            onStateEvent(event, bundle)
            notifyStateListeners(event, bundle)
        }
    }

    val sessionCallback: OnReceiverEventListener = object : OnReceiverEventListener {
        override fun onReceiverEvent(event: Int, bundle: Bundle?) {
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

    abstract fun createPlayer(): RelationAssist

    abstract fun onPrepareDataSource(
        dataSource: DataSource
    )

    override val receiverGroup: IReceiverGroup? get() = player.receiverGroup

    override val playerState: Int get() = player.state

    // False for the player state codes listed below
    override val isPlayerStateValid: Boolean
        get() = playerState.let {
            // Any code not listed counts as valid: for example 3 gives true, while 5 or -1 gives
            // false.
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

    fun notifyStateListeners(
        event: Int,
        bundle: Bundle?
    ) = stateListeners.forEach { it.onErrorEvent(event, bundle) }

    fun notifyEventListeners(
        event: Int,
        bundle: Bundle?
    ) = eventListeners.forEach { it.onPlayerEvent(event, bundle) }

    fun notifySessionListeners(
        event: Int,
        bundle: Bundle?
    ) = sessionListeners.forEach { it.onReceiverEvent(event, bundle) }

    /**
     * The same three callback objects are registered on each call.
     */
    fun bindListeners() {
        player.setOnPlayerEventListener(playerEventCallback)
        player.setOnErrorEventListener(stateCallback)
        player.setOnReceiverEventListener(sessionCallback)
    }

    override fun removeReceiver(
        receiverKey: String
    ) {
        receiverGroup?.removeReceiver(receiverKey)
    }

    /**
     * Null when no receiver group is bound, in which case putGroupValue drops the value without
     * error.
     */
    override fun getGroupValues(): GroupValue? = receiverGroup?.groupValue

    /**
     * Listener lists are cleared before destroy, so any event raised during destroy reaches only
     * the subclass hooks.
     */
    override fun releaseAll() {
        eventListeners.clear()
        stateListeners.clear()
        sessionListeners.clear()
        receiverGroup?.clearReceivers()
        player.destroy()
    }

    override fun putGroupValue(key: String, value: Any?) {
        getGroupValues()?.putObject(key, value)
    }

    override fun bindReceiverGroup(
        group: IReceiverGroup?
    ) = player.setReceiverGroup(group)

    override fun addReceiver(
        key: String, receiver: IReceiver
    ) {
        receiverGroup?.addReceiver(key, receiver)
    }

    override fun setPlayerContainer(
        userContainer: ViewGroup, replace: Boolean
    ) = player.attachContainer(userContainer, replace)

    /**
     * Wraps the path in a DataSource and opens it with autoPlay false.
     */
    fun setDataSourcePath(
        path: String
    ) = openDataSource(DataSource(path), false)

    override fun openDataSource(
        dataSource: DataSource,
        autoPlay: Boolean
    ) {
        // The hook runs before listeners are bound and before the player gets the source, so it
        // can adjust dataSource first; binding before setDataSource lets events from setting the
        // source and from play reach the callbacks.
        onPrepareDataSource(dataSource)
        bindListeners()
        player.setDataSource(dataSource)
        player.play(autoPlay)
    }

    /**
     * Volume is all or nothing: both channels get 1.0 when enabled and 0.0 when not.
     */
    override fun setVolumeEnabled(enabled: Boolean) {
        player.setVolume(
            if (enabled) 1.0f else 0.0f,
            if (enabled) 1.0f else 0.0f
        )
    }
}
