/*
 * Pager adapter with its own list of Media, which addMedias grows and clear empties. Each page is
 * a bare ImageView whose picture comes from TellmeApi.loadPicture, and that view is also the page
 * key that isViewFromObject compares.
 */
package br.com.welronor.agendatellme.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import br.com.welronor.agendatellme.entities.Media
import br.com.welronor.agendatellme.http.TellmeApi

class SlideMediaPictureAdapter : PagerAdapter() {

    private val medias = ArrayList<Media>()

    fun addMedias(newMedias: List<Media>) {
        medias.addAll(newMedias)
        notifyDataSetChanged()
    }

    fun clear() {
        medias.clear()
        notifyDataSetChanged()
    }

    fun getMediaPictureByPosition(position: Int) = medias[position]

    override fun getCount() = medias.size

    /**
     * Makes a new view for each page and adds it to the container before returning it.
     */
    override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(container.context).also {
        TellmeApi.loadPicture(it, medias[position].pictureUrl)
        container.addView(it)
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)

    override fun isViewFromObject(view: View, page: Any) = view === page

    // Rebuilds every page on a change, so that none is left after clear().
    override fun getItemPosition(page: Any) = POSITION_NONE
}
