/*
 * Gives every item half the spacing on each side, so neighbours end up one full spacing apart; odd
 * values round down.
 */
package br.com.welronor.agendatellme.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MediaPictureDecoration(spacing: Int) : RecyclerView.ItemDecoration() {

    private val half = spacing / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = outRect.set(half, half, half, half)
}
