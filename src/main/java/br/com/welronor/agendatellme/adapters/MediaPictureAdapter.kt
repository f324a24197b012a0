/*
 * Grid adapter for one media group, filled in pages from v2/media. initializeData replaces the
 * filters and restarts at page 1. loadData fetches the next page, and isLoading with lastPage
 * allow one request at a time and none after a short page. A tap hides the grid, shows the pager
 * and asks MediaGalleryActivity to move it to that cell.
 */
package br.com.welronor.agendatellme.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.activities.MediaGalleryActivity
import br.com.welronor.agendatellme.entities.Media
import br.com.welronor.agendatellme.http.HttpRequestParamsVN
import br.com.welronor.agendatellme.http.TellmeApi
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Loads the media a page at a time, with the current filters, until a page comes back short.
class MediaPictureAdapter(private val context: Context, private val api: TellmeApi, private val mediaGroupId: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var medias = ArrayList<Media>()
    /**
     * Pairs added after GroupId, Page and PageSize on each request; an empty list means no filter.
     */
    private var filters = listOf<Pair<String, Any>>()
    private var nextPage = 1
    private var lastPage = false
    var isLoading = false
        private set

    @JvmOverloads
    fun initializeData(query: String? = null, date: Date? = null, authors: List<Int>? = null) {
        // Null or empty inputs add no pair; a date goes as 2026-12-02, and authors go as 3,5,8.
        filters = listOfNotNull(query?.let { "Query" to it }, date?.let { "Date" to SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) },
            authors?.takeIf { it.isNotEmpty() }?.let { "Authors" to it.joinToString(",") })
        nextPage = 1
        // Reset so the new list is requested even while a page for the old one is still pending.
        isLoading = false
        lastPage = false
        medias = ArrayList()
        notifyDataSetChanged()
        loadData()
    }

    fun loadData() {
        // Runs on each scroll that reaches the last cell, so extra calls must do nothing.
        if (isLoading || lastPage) return
        isLoading = true
        val params = HttpRequestParamsVN("4").put("GroupId", mediaGroupId).put("Page", nextPage).put("PageSize", PAGE_SIZE)
        filters.forEach { params.put(it.first, it.second) }
        // An answer for the list that initializeData replaced is dropped.
        val pageMedias = medias
        api.get("v2/media", params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(body: String) {
                if (pageMedias !== medias) return
                val page = JSONArray(body)
                (0 until page.length()).forEach { medias.add(Media(page.getJSONObject(it))) }
                // Advances only on success, so the next loadData asks again for a page that
                // failed.
                nextPage++
                lastPage = page.length() < PAGE_SIZE
                isLoading = false
                // New rows start at the old size: 24 shown plus 3 new gives positions 24 to 26.
                notifyItemRangeInserted(medias.size - page.length(), page.length())
            }

            override fun onFailure(error: Throwable, responseString: String?) {
                if (pageMedias === medias) isLoading = false
            }
        })
    }

    fun getMediasFrom(position: Int) = ArrayList(medias.subList(position, medias.size))

    /**
     * On success the shared Media is marked seen and the given position is bound again.
     */
    fun checkMedia(position: Int, media: Media) = api.post("v2/media/${media.id}/check", object : AsyncHttpResponseHandler() {
        override fun onSuccess() {
            media.isNew = false
            notifyItemChanged(position)
        }
    })

    override fun getItemCount() = medias.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_picture, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        TellmeApi.loadPicture(holder.itemView.findViewById(R.id.media_picture), medias[position].pictureUrl)
        holder.itemView.findViewById<View>(R.id.media_new).visibility = if (medias[position].isNew) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val activity = context as MediaGalleryActivity
            activity.findViewById<View>(R.id.recycler_view_pics).visibility = View.GONE
            activity.findViewById<View>(R.id.view_pager_slide_media_picture).visibility = View.VISIBLE
            // Read at tap time, so it is still right after inserts have moved the cell.
            activity.updateCurrentViewPage(holder.adapterPosition)
            activity.invalidateOptionsMenu()
        }
    }

    private companion object {
        const val PAGE_SIZE = 24
    }
}
