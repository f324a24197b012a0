/*
 * Report card list. The constructor starts one version-4 fetch of ReportCard that fills
 * reportCards. The rows show whichever list setData gave last, and that is reportCards itself
 * until setData is called. Each row is Android's two-line item: name and period above the grades.
 */
package br.com.welronor.agendatellme.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.welronor.agendatellme.entities.ReportCard
import br.com.welronor.agendatellme.http.HttpRequestParamsVN
import br.com.welronor.agendatellme.http.TellmeApi
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler
import org.json.JSONArray

// Loads every card from the API when created; setData picks the cards shown.
class ReportCardAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val reportCards = ArrayList<ReportCard>()
    /**
     * Starts as the same list object, so the fetched cards appear without a call to setData.
     */
    private var shownCards: List<ReportCard> = reportCards

    init {
        TellmeApi(context).get("ReportCard", HttpRequestParamsVN("4"), object : AsyncHttpResponseHandler() {
            // Appends to reportCards; on failure the default handler does nothing, and the list
            // stays empty.
            override fun onSuccess(body: String) {
                val cards = JSONArray(body)
                (0 until cards.length()).forEach { reportCards.add(ReportCard(cards.getJSONObject(it))) }
                notifyDataSetChanged()
            }
        })
    }

    fun setData(cards: List<ReportCard>) {
        // Kept by reference, not copied.
        shownCards = cards
        notifyDataSetChanged()
    }

    override fun getItemCount() = shownCards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = shownCards[position].run { "$studentName · $period" }
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = shownCards[position].grades
    }
}
