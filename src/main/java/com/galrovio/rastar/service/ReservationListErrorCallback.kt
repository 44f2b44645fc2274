/*
 * Turns a reservation-list failure into a false result for the callback, then logs the exception
 * at debug level after the callback returns.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

class ReservationListErrorCallback(private val callback: (success: Boolean) -> Unit) :
    (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        onReservationListError(exception)
    }

    fun onReservationListError(exception: Exception) {
        callback(false)
        Slog.debug("getReservationGameList exception $exception")
    }

}
