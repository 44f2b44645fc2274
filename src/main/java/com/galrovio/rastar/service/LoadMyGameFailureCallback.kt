package com.galrovio.rastar.service

/**
 * Any exception is ignored; the callback always receives false.
 */
class LoadMyGameFailureCallback(private val callback: (d: Boolean) -> Unit) :
    (Exception) -> Unit {

    override fun invoke(p1: Exception) {
        onFailure(p1)
    }

    fun onFailure(exception: Exception) {
        callback(false)
    }

}
