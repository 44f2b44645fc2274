package app.base.video.listener

/** What a player's controller asks of its screen: the full-screen toggle and the back button. */
interface PlayerHandleListener {
    fun onToggleOrientation()
    fun onBack()
}
