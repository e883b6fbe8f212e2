package app.testing

import org.junit.rules.ExternalResource
import standin.StandInServer

/** Starts the stand-in server for each test and points the setting standin.url at it. */
class StandInRule : ExternalResource() {
    override fun before() {
        // Port 0 lets the server pick a free port; the setting holds the string start returns.
        System.setProperty("standin.url", StandInServer.start(0))
    }

    override fun after() {
        StandInServer.stop()
        System.clearProperty("standin.url")
    }
}

/** Runs the block while the stand-in's endpoint at path fails (HTTP 400), as a server that is down would. */
fun whileFailing(path: String, block: () -> Unit) {
    // put returns the handler it replaced, which finally puts back even when the block throws.
    val served = StandInServer.HANDLERS.put(path) { throw IllegalStateException("down") }
    try {
        block()
    } finally {
        StandInServer.HANDLERS[path] = served
    }
}
