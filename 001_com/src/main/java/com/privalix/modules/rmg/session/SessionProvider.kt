package com.privalix.modules.rmg.session

import java.util.concurrent.atomic.AtomicBoolean

/**
 * What is kept for one login session; each login starts a fresh one.
 */
class SessionProvider {

    class Session {
        /**
         * Whether the location check has already run in this session.
         */
        val velveTecChecked = AtomicBoolean(false)
    }

    private var session = Session()

    fun startSession() {
        session = Session()
    }

    fun session(): Session = session
}
