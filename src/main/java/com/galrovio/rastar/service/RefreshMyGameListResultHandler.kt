package com.galrovio.rastar.service

/**
 * Stateless no-op, usable wherever a (Boolean) -> Unit callback is required.
 */
internal object RefreshMyGameListResultHandler : (Boolean) -> Unit {
    // The result is ignored.
    override fun invoke(hasMoreMyGames: Boolean) {}
}
