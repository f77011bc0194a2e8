package com.ld.sport.http.socket

/**
 * Holder of the push-channel session. The platform's push server cannot be reached here, so this
 * stand-in keeps only whether the session was ended (destroy(), on logout).
 */
class Sport188WSClientServer {
    var isDestroyed: Boolean = false
        private set

    fun destroy() {
        isDestroyed = true
    }

    companion object {
        val sIntance: Sport188WSClientServer by lazy { Sport188WSClientServer() }
    }
}
