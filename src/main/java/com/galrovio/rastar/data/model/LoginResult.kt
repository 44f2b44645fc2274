/*
 * Login response: a TokenModel and whether the account is new.
 */
package com.galrovio.rastar.data.model

data class LoginResult(val token: TokenModel = TokenModel(), val newUser: Boolean = false)
