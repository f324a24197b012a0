/*
 * Fragment that shows checkable chips loaded from the URL and params in FilterConfig. Each change
 * of a check sends every checked chip id through onFilterListener. onCreateView reads filterConfig
 * and its three fields and fails if any is unset, so the fragment must be made with newInstance.
 * MessageHeaderSheetDialogFragment uses addChips too.
 */
package br.com.welronor.agendatellme.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import br.com.welronor.agendatellme.http.HttpRequestParamsVN
import br.com.welronor.agendatellme.http.TellmeApi
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.json.JSONArray

class FilterFragment : Fragment() {

    class FilterConfig {
        @JvmField var tellmeApi: TellmeApi? = null
        @JvmField var urlLoadStudents: String? = null
        @JvmField var paramsStudents: HttpRequestParamsVN? = null
    }

    interface OnFilterListener {
        fun onFilterChanged(selection: ArrayList<Int>)
    }

    /**
     * Set only by newInstance, which must run before onCreateView.
     */
    private lateinit var filterConfig: FilterConfig
    var onFilterListener: OnFilterListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ChipGroup {
        val chipGroup = ChipGroup(inflater.context)
        filterConfig.tellmeApi!!.get(filterConfig.urlLoadStudents!!, filterConfig.paramsStudents!!, object : AsyncHttpResponseHandler() {
            override fun onSuccess(body: String) =
                addChips(chipGroup, body, emptyList()) { _, _ -> onFilterListener?.onFilterChanged(ArrayList(chipGroup.checkedChipIds)) }
        })
        return chipGroup
    }

    companion object {
        @JvmStatic
        fun newInstance(filterConfig: FilterConfig) = FilterFragment().also { it.filterConfig = filterConfig }

        // A checkable chip for each item of an API list: the item's id is its id, the item's groupId its tag.
        fun addChips(chipGroup: ChipGroup, body: String, checkedIds: List<Int>, listener: CompoundButton.OnCheckedChangeListener?) {
            val items = JSONArray(body)
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                val chip = Chip(chipGroup.context)
                chip.isCheckable = true
                // The item's id becomes the view id, so ids must be unique within the group;
                // checkedChipIds returns these ids.
                chip.id = item.getInt("id")
                // optInt gives 0 when groupId is missing, where getInt would throw.
                chip.tag = item.optInt("groupId")
                chip.text = item.getString("name")
                chip.isChecked = chip.id in checkedIds
                chip.setOnCheckedChangeListener(listener)
                chipGroup.addView(chip)
            }
        }
    }
}
