/*
 * Runs the stub backend as a child python3 process for the test JVM, and offers a way to make
 * network connections fail. start() is guarded by a system property, so later calls return at
 * once. hangingUp swaps the JVM-wide ProxySelector only for the length of one block.
 */
package net.valteza.horseapp

import java.io.File
import java.net.InetSocketAddress
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Starts the backend replacement (stubs/server) once per test JVM, on the port of the
 * horseapp.server.url that surefire sets, with a copy of its data file so runs leave it unchanged.
 */
object TestServer {
    fun start() {
        // The property records that this JVM already started the server.
        if (System.getProperty("horseapp.test.server") != null) return
        System.setProperty("horseapp.test.server", "started")
        val port = HorseAppConfig.SERVER_URL.substringAfterLast(':').toInt()
        val data = File.createTempFile("horseapp-data", ".json")
        File("stubs/server/data.json").copyTo(data, overwrite = true)
        // Output and errors both go to a .log file beside the data copy. python3 must be on the
        // PATH, and the working directory must contain stubs/server.
        val process = ProcessBuilder(
            "python3", "stubs/server/server.py", "--port", "$port", "--data", data.path
        ).redirectErrorStream(true).redirectOutput(File(data.path + ".log")).start()
        // The hook stops the child process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Tries a TCP connect up to 100 times, 100 ms apart (about 10 seconds), and returns at the
        // first success. After that it throws.
        repeat(100) {
            try {
                Socket("127.0.0.1", port).close()
                return
            } catch (e: java.io.IOException) {
                Thread.sleep(100)
            }
        }
        error("the backend replacement did not start on port $port")
    }

    /** Runs [block] while the network fails: every connection goes through a proxy that hangs up. */
    fun <T> hangingUp(block: () -> T): T {
        // Port 0 lets the OS choose a free port. The daemon thread accepts every connection and
        // closes it at once, so each request that goes through the proxy fails.
        val hangUp = ServerSocket(0)
        thread(isDaemon = true) { while (!hangUp.isClosed) runCatching { hangUp.accept().close() } }
        val default = ProxySelector.getDefault()
        // The selector is JVM-wide, so connections on any thread that consult the default
        // ProxySelector are affected until it is restored.
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress("127.0.0.1", hangUp.localPort)))
        try {
            return block()
        } finally {
            // The earlier selector comes back even when block throws. Closing the socket ends the
            // accept loop.
            ProxySelector.setDefault(default)
            hangUp.close()
        }
    }
}
