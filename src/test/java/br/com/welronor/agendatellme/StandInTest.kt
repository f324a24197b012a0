package br.com.welronor.agendatellme

import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiStandIn
import java.nio.file.Path
import java.time.Duration

/** Runs the API stand-in on stubs/data, at api_base_url's port, around each test. */
abstract class StandInTest {

    lateinit var standIn: HttpServer

    @Before
    fun startStandIn() = startStandIn(Path.of("stubs/data"))

    fun startStandIn(data: Path) {
        val baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
        standIn = ApiStandIn.start(data, Uri.parse(baseUrl).port)
    }

    @After
    fun stopStandIn() = standIn.stop(0)
}

/** Runs the main looper, where the API's answers arrive, until done or for three seconds. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 3000
    do {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    } while (!done() && System.currentTimeMillis() < end)
}
