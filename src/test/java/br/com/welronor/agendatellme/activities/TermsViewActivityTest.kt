/*
 * Opens TermsViewActivity with a Title extra and tells which PDF is drawn from the width of the
 * image shown. It also checks that the document is closed afterwards and that a bad file leaves no
 * image.
 */
package br.com.welronor.agendatellme.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.ImageView
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.StandInTest
import br.com.welronor.agendatellme.waitFor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

// The privacy policy's page is 300 points wide, the terms of use's 200.
@RunWith(RobolectricTestRunner::class)
class TermsViewActivityTest : StandInTest() {

    /**
     * Returns null when no drawable arrives within waitFor's three seconds.
     */
    private fun open(title: String): Drawable? {
        val activity = Robolectric.buildActivity(TermsViewActivity::class.java, Intent().putExtra("Title", title)).setup().get()
        assertEquals(title, activity.title)
        val pdfView = activity.findViewById<ImageView>(R.id.pdf_view)
        waitFor { pdfView.drawable != null }
        return pdfView.drawable
    }

    @Test
    fun privacyPolicyTitleShowsThePrivacyPdfAndClosesIt() {
        assertEquals(300, open("Privacy policy")!!.intrinsicWidth)
        // Reads a static field of the activity, so the check sees the document that was opened
        // last.
        assertTrue(TermsViewActivity.pdfDocument.document.isClosed)
    }

    @Test
    fun anyOtherTitleShowsTheTermsOfUse() = assertEquals(200, open("Terms of use")!!.intrinsicWidth)

    @Test
    fun aMissingOrBrokenPdfLeavesTheViewEmpty() {
        val data = Files.createTempDirectory("terms")
        // The privacy file holds plain text and there is no terms file at all, so each title meets
        // a different failure.
        Files.writeString(data.resolve("get-privacy-terms.pdf"), "not a pdf")
        standIn.stop(0)
        startStandIn(data)
        assertNull(open("Terms of use"))
        assertNull(open("Privacy policy"))
    }
}
