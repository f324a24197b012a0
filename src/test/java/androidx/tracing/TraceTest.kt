/*
 * Robolectric test of the Outline helpers with three inputs: a
 * ForegroundServiceStartNotAllowedException, a plain string and an EditorInfo. The EditorInfo's
 * contentMimeTypes must end up as the very array passed in.
 */
package androidx.tracing

import android.app.ForegroundServiceStartNotAllowedException
import android.view.inputmethod.EditorInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.tracing.`Trace$$ExternalSyntheticApiModelOutline0` as Outline

@RunWith(RobolectricTestRunner::class)
class TraceTest {

    @Test
    fun castsChecksAndReads() {
        // Typed as Any, as the string is, so both reach the same calls.
        val exception: Any = ForegroundServiceStartNotAllowedException("not allowed")
        assertTrue(Outline.m_2(exception))
        assertFalse(Outline.m_2("not allowed"))
        assertEquals("not allowed", Outline.m(Outline.m(exception)))
        assertThrows(ClassCastException::class.java) { Outline.m("not allowed" as Any) }
        val editorInfo = EditorInfo()
        val mimeTypes = arrayOf("image/png")
        Outline.m(editorInfo, mimeTypes)
        assertSame(mimeTypes, editorInfo.contentMimeTypes)
    }
}
