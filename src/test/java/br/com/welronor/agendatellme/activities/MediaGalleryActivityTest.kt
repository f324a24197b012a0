/*
 * Drives MediaGalleryActivity for group 1 against the test server: paging by 24, the pager opened
 * from the grid, marking seen, search, the filter sheet and check-all. Each action that sends
 * requests or posts UI work is followed by waitFor, so the main looper delivers the answers first.
 */
package br.com.welronor.agendatellme.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.StandInTest
import br.com.welronor.agendatellme.adapters.MediaPictureAdapter
import br.com.welronor.agendatellme.adapters.SlideMediaPictureAdapter
import br.com.welronor.agendatellme.waitFor
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaGalleryActivityTest : StandInTest() {

    private lateinit var activity: MediaGalleryActivity
    /**
     * Getters, so each use finds the view again, including after open() builds a new activity.
     */
    private val grid get() = activity.findViewById<RecyclerView>(R.id.recycler_view_pics)
    private val pictures get() = grid.adapter as MediaPictureAdapter
    private val pager get() = activity.findViewById<ViewPager>(R.id.view_pager_slide_media_picture)

    @Before
    fun open() {
        activity = Robolectric.buildActivity(MediaGalleryActivity::class.java, Intent().putExtra("mediaGroupId", 1)).setup().get()
        waitFor { pictures.itemCount > 0 }
    }

    // The grid's media ids, once the pager is seen to hold the same in the same order.
    private fun shownIds(): List<Int> {
        val slides = pager.adapter as SlideMediaPictureAdapter
        val ids = pictures.getMediasFrom(0).map { it.id }
        assertEquals(ids, (0 until slides.count).map { slides.getMediaPictureByPosition(it).id })
        return ids
    }

    private fun dragPastTheEnd(): String {
        pager.beginFakeDrag()
        pager.fakeDragBy(-100f)
        pager.endFakeDrag()
        // waitFor { true } still idles the main looper once, which lets the drag's posted work and
        // the snackbar run.
        waitFor { true }
        return activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }

    private fun checkAll(): String {
        ShadowToast.reset()
        // Calls the handler directly with a fake item; no menu is shown.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_check_all))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun opensTheGroupsFirstPage() {
        assertEquals(activity.getString(R.string.title_activity_media_gallery), activity.title)
        // First page only: ids 1 to 24, one full PAGE_SIZE.
        assertEquals((1..24).toList(), shownIds())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageOnceAndNoneAfterTheLast() {
        grid.scrollBy(0, 10000)
        // The scroll itself reached the last cell and started page 2, so the extra loadData next
        // must be ignored.
        assertTrue(pictures.isLoading)
        pictures.loadData()
        // The group has 27 items: page 2 brings 3, which is short, so lastPage is set.
        waitFor { pictures.itemCount > 27 }
        assertEquals((1..27).toList(), shownIds())
        pictures.loadData()
        // After the short page, loadData returns at once and leaves isLoading false.
        assertFalse(pictures.isLoading)
    }

    @Test
    fun tappingAPictureOpensThePagerThereAndBackReturnsToTheGrid() {
        grid.getChildAt(2).performClick()
        waitFor { true }
        // While the pager shows, the search action's view is gone from the toolbar.
        assertTrue(pager.currentItem == 2 && !grid.isShown && activity.findViewById<View>(R.id.action_search) == null)
        activity.onBackPressed()
        waitFor { true }
        assertTrue(!pager.isShown && activity.findViewById<View>(R.id.action_search).isShown)
    }

    @Test
    fun selectingANewPictureMarksItSeen() {
        val newLabel = { grid.getChildAt(1).findViewById<View>(R.id.media_new).isShown }
        assertTrue(newLabel())
        // The test expects that selecting item 1 in the pager checks it and hides the grid cell's
        // new label.
        pager.currentItem = 1
        waitFor { !newLabel() }
        assertFalse(newLabel())
        // Reopening loads from the server again, so the seen mark must have been stored there and
        // not only in memory.
        open()
        assertFalse(pictures.getMediasFrom(1)[0].isNew)
    }

    @Test
    fun thePagersLastPagesLoadMoreAndDraggingPastTheEndSaysWhy() {
        grid.getChildAt(0).performClick()
        waitFor { true }
        // Position 23 is the last item of page 1, so dragging past it is expected to start page 2
        // and say so.
        pager.setCurrentItem(23, false)
        assertEquals(activity.getString(R.string.label_loading_more_medias), dragPastTheEnd())
        waitFor { pager.adapter!!.count == 27 }
        pager.setCurrentItem(26, false)
        // Item 26 is the last of 27, and no page is left to load.
        assertEquals(activity.getString(R.string.no_more), dragPastTheEnd())
    }

    @Test
    fun searchingShowsTheMatchingMediaOnly() {
        activity.findViewById<View>(R.id.action_search).performClick()
        waitFor { true }
        (activity.findViewById<View>(androidx.appcompat.R.id.search_bar).parent as SearchView).setQuery("music", true)
        waitFor { pictures.itemCount == 5 }
        assertEquals(listOf(4, 9, 14, 19, 24), shownIds())
    }

    @Test
    fun theFilterSheetFiltersByDayAndAuthorsKeepingTheQuery() {
        // The query is set first, so the sheet's filter must keep it along with the day and the
        // author.
        activity.onQueryTextSubmit("art")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_filter))
        waitFor { true }
        val sheet = activity.supportFragmentManager.findFragmentByTag("TAG")!!.requireView()
        val authors = sheet.findViewById<ViewGroup>(R.id.filter_authors)
        waitFor { authors.childCount == 3 }
        authors.getChildAt(0).performClick()
        sheet.findViewById<View>(R.id.filter_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // Month is 0-based: 11 is December, giving 2026-12-02.
            updateDate(2026, 11, 2)
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        waitFor { true }
        sheet.findViewById<View>(R.id.filter_apply).performClick()
        waitFor { pictures.itemCount == 1 }
        assertEquals(listOf(22), shownIds())
    }

    @Test
    fun checkAllMarksEveryMediaSeenOrSaysItFailed() {
        assertEquals(activity.getString(R.string.all_media_marks_check), checkAll())
        open()
        assertTrue(pictures.getMediasFrom(0).none { it.isNew })
        // With the server stopped the request fails, and the error toast is expected.
        standIn.stop(0)
        assertEquals(activity.getString(R.string.error_marks_all), checkAll())
    }
}
