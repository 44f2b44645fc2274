/*
 * Posts event 45 through EventPoster, whatever Boolean result it receives.
 */
package com.galrovio.rastar.service

import app.event.EventPoster

internal object ShowMessageCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        EventPoster.post(45)
    }
}
