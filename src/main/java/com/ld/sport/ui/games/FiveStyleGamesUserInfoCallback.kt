/*
 * A shared () -> Unit that does nothing when it is invoked.
 */
package com.ld.sport.ui.games

internal object FiveStyleGamesUserInfoCallback : () -> Unit {
    override fun invoke() = Unit
}
