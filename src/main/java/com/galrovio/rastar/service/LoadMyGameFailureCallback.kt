/*
 * Turns an exception handler into a boolean result callback that always reports false and ignores
 * the exception.
 */
package com.galrovio.rastar.service

class LoadMyGameFailureCallback(private val callback: (success: Boolean) -> Unit) :
    (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        onFailure(exception)
    }

    fun onFailure(exception: Exception) {
        callback(false)
    }

}
