/*
 * Asks the adapter for its next page on every scroll that leaves the last item visible; loadData
 * ignores the call while a page is loading or after the last page.
 */
package br.com.welronor.agendatellme.components

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.welronor.agendatellme.adapters.MediaPictureAdapter

class OnLinearRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager, private val adapter: MediaPictureAdapter) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) adapter.loadData()
    }
}
