/*
 * Lists report cards vertically and lets a student filter narrow the list. The filter fragment is
 * built from a config that points at the Students endpoint and is added to the layout's container.
 * It reports the selected student ids back to onFilterChanged, which filters the adapter's cards
 * by studentId and hands the result back to the adapter.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.ReportCardAdapter;
import br.com.welronor.agendatellme.entities.ReportCard;
import br.com.welronor.agendatellme.fragments.FilterFragment;
import br.com.welronor.agendatellme.http.HttpRequestParamsVN;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ReportCardActivity extends ApiActivity implements FilterFragment.OnFilterListener {

    public static final String RESOURCE_TITLE = "reportCard_title";
    private ReportCardAdapter mReportCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView boletimRecyclerView = findViewById(R.id.report_card_recycler_view);
        boletimRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mReportCardAdapter = new ReportCardAdapter(this);
        boletimRecyclerView.setAdapter(mReportCardAdapter);

        setupChipFilterConfig();
    }

    private void setupChipFilterConfig() {
        FilterFragment.FilterConfig filterConfig = new FilterFragment.FilterConfig();
        filterConfig.tellmeApi = mApi;
        filterConfig.urlLoadStudents = "Students";
        // Parameters for the request the filter fragment makes to load students.
        filterConfig.paramsStudents = new HttpRequestParamsVN("4");

        setupFilterStudents(filterConfig);
    }

    private void setupFilterStudents(FilterFragment.FilterConfig filterConfig) {

        FilterFragment filterFragment = FilterFragment.newInstance(filterConfig);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_view, filterFragment)
                .setReorderingAllowed(true)
                .commit();

        // This activity receives the selected student ids through onFilterChanged.
        filterFragment.setOnFilterListener(this);

    }

    @Override
    protected void changeTitle() {
        String defaultTitle = getString(R.string.title_activity_report_card);
        setTitle(resourceStorage.get(RESOURCE_TITLE, defaultTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_card;
    }

    @Override
    public void onFilterChanged(ArrayList<Integer> selection) {
        // The adapter's cards are the source list that is filtered.
        List<ReportCard> reportCards = mReportCardAdapter.getReportCards();
        ArrayList<ReportCard> filteredCards = new ArrayList<>();

        // A null or empty selection shows every card.
        if (selection == null || selection.isEmpty()) {
            filteredCards.addAll(reportCards);
        } else {
            // Streams need API 24 (N); older devices use the loop below. Both keep the original
            // order: with selection [3] and cards for students 3, 5 and 3, the two cards for
            // student 3 remain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                filteredCards.addAll(reportCards
                        .stream()
                        .filter(reportCard -> selection.contains(reportCard.studentId))
                        .collect(Collectors.toCollection(ArrayList::new))
                );
            } else {
                for (ReportCard reportCard : reportCards) {
                    if (selection.contains(reportCard.studentId)) {
                        filteredCards.add(reportCard);
                    }
                }
            }
        }

        // The adapter displays only the filtered list.
        mReportCardAdapter.setData(filteredCards);
    }

}
