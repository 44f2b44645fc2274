package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

class ReservationListErrorCallback(private val callback: (d: Boolean) -> Unit) :
    (Exception) -> Unit {

    override fun invoke(p1: Exception) {
        onReservationListError(p1)
    }

    fun onReservationListError(exception: Exception) {
        // The callback gets false first; the exception itself is only logged.
        callback(false)
        Slog.debug("getReservationGameList exception $exception")
    }

}
