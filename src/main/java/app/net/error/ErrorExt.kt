package app.net.error

import app.core.net.result.Result

// Kotlin (extension) forms of the ErrorUtils statics.
fun Exception.toast() = ErrorUtils.toast(this)
fun Result<*>.convertSuccess() = ErrorUtils.convertSuccess(this)
