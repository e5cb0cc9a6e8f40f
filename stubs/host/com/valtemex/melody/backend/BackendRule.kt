// Backend stand-in's JUnit rule (test scope): starts the server once per JVM (before the app's first request),
// puts its state back to the seed before each test; login(userId) logs a seeded user in.
// Use: @get:Rule val backend = BackendRule(). AccountManager keeps its token in memory across tests: a test
// that must start logged out sets it itself.
package com.valtemex.melody.backend

import com.valtemex.melody.account.AccountManager
import org.junit.rules.ExternalResource

class BackendRule : ExternalResource() {
    override fun before() {
        BackendServer.start()
        BackendServer.reset()
    }

    /** Logs the seeded user [userId] in: a fresh token through AccountManager.setToken, which is returned. */
    fun login(userId: Long): String = BackendServer.issueToken(userId).also { AccountManager.setToken(it) }
}
