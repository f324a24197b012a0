/*
 * Bottom sheet that filters by one day and by authors. The date is changed in a local variable.
 * The author chips load from the config's URL, with the configured ones already checked. Only
 * Apply reports the date, the chips' group ids and their ids, and then it dismisses the sheet.
 */
package br.com.welronor.agendatellme.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.http.HttpRequestParamsVN
import br.com.welronor.agendatellme.http.TellmeApi
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup
import java.util.Calendar
import java.util.Date

class MessageHeaderSheetDialogFragment(private val filterConfig: MessageHeaderFilterConfig) : BottomSheetDialogFragment() {

    class MessageHeaderFilterConfig {
        @JvmField var tellmeApi: TellmeApi? = null
        @JvmField var urlLoadAuthors: String? = null
        @JvmField var paramsAuthors: HttpRequestParamsVN? = null
        @JvmField var currentQuery: String? = null
        @JvmField var selectedDate: Date? = null
        /**
         * Chip ids to check when the authors load.
         */
        @JvmField var selectedAuthors = ArrayList<Int>()
    }

    interface OnFilterListener {
        fun onFilterChanged(selectedDate: Date?, authorsGroupIds: ArrayList<Int>, selectedAuthors: ArrayList<Int>)
    }

    var onFilterListener: OnFilterListener? = null
    /**
     * Shared by every opening of the picker; set first from the shown date or from today.
     */
    private val calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_message_header_filter, container, false)
        // Local copy, so closing without Apply leaves filterConfig.selectedDate as it was.
        var selectedDate = filterConfig.selectedDate
        val dateView = view.findViewById<TextView>(R.id.filter_date)
        // Null shows label_any_date; otherwise the date is shown in the device's short date
        // format.
        val showDate = { dateView.text = selectedDate?.let { DateFormat.getDateFormat(context).format(it) } ?: getString(R.string.label_any_date) }
        showDate()
        dateView.setOnClickListener {
            calendar.time = selectedDate ?: Date()
            DatePickerDialog(requireContext(), { _, year, month, day ->
                calendar.set(year, month, day)
                selectedDate = calendar.time
                showDate()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        val authors = view.findViewById<ChipGroup>(R.id.filter_authors)
        filterConfig.tellmeApi!!.get(filterConfig.urlLoadAuthors!!, filterConfig.paramsAuthors!!, object : AsyncHttpResponseHandler() {
            // No listener: a checked or unchecked chip counts only when Apply reads the chips.
            override fun onSuccess(body: String) = FilterFragment.addChips(authors, body, filterConfig.selectedAuthors, null)
        })

        view.findViewById<View>(R.id.filter_apply).setOnClickListener {
            val selectedAuthors = ArrayList(authors.checkedChipIds)
            // Each tag holds the chip's groupId: chips 3 and 5 in groups 1 and 2 send [1, 2] and
            // [3, 5].
            onFilterListener?.onFilterChanged(selectedDate, ArrayList(selectedAuthors.map { authors.findViewById<View>(it).tag as Int }), selectedAuthors)
            dismiss()
        }
        return view
    }
}
