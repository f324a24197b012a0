/*
 * Checks ReportCardActivity's card list and its three student chips against the test server's
 * data. The activity is built lazily on first use, once per test.
 */
package br.com.welronor.agendatellme.activities

import android.view.ViewGroup
import android.widget.TextView
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.StandInTest
import br.com.welronor.agendatellme.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Tall enough to lay out every card.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class ReportCardActivityTest : StandInTest() {

    private val activity by lazy { Robolectric.buildActivity(ReportCardActivity::class.java).setup().get() }

    // Taps the student chips given, then reads the title of each card shown.
    private fun shownCards(vararg chipsToTap: Int): List<String> {
        val list = activity.findViewById<ViewGroup>(R.id.report_card_recycler_view)
        // Looked up again on each call, since the container's first child may appear only after
        // the wait has started.
        val chips = { activity.findViewById<ViewGroup>(R.id.fragment_container_view).getChildAt(0) as ViewGroup? }
        waitFor { list.childCount > 0 && chips()?.childCount == 3 }
        // Taps add to the state left by earlier calls within the same test.
        chipsToTap.forEach { chips()!!.getChildAt(it).performClick() }
        waitFor { true }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }
    }

    @Test
    fun opensWithEveryReportCard() {
        assertEquals(listOf("Ana · 1st term", "Ana · 2nd term", "Bruno · 1st term", "Carla · 1st term"), shownCards())
        assertEquals(activity.getString(R.string.title_activity_report_card), activity.title)
    }

    @Test
    fun chosenStudentsKeepOnlyTheirCardsAndNoneShowsAll() {
        assertEquals(listOf("Ana · 1st term", "Ana · 2nd term"), shownCards(0))
        // Chip 0 is still checked from the line above, so both Ana and Bruno now show.
        assertEquals(listOf("Ana · 1st term", "Ana · 2nd term", "Bruno · 1st term"), shownCards(1))
        // Unchecking both leaves none chosen, and then all four cards show.
        assertEquals(4, shownCards(0, 1).size)
        assertEquals(listOf("Carla · 1st term"), shownCards(2))
    }
}
