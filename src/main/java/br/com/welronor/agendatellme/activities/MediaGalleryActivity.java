/*
 * Shows a media gallery as a four-column grid fed by MediaPictureAdapter, with a ViewPager slide
 * view that mirrors the grid. A data observer on the grid adapter passes each inserted range to
 * the pager's SlideMediaPictureAdapter, so both keep the same order and positions. Paging near the
 * end of the pager asks the grid adapter to load more, and selecting a new media marks it through
 * the grid adapter. The search box and the filter sheet write into one shared filter config and
 * reload both views from the start. Back hides the pager and returns to the grid, and the
 * grid-only menu actions are shown only while the pager is not visible.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.MediaPictureAdapter;
import br.com.welronor.agendatellme.adapters.SlideMediaPictureAdapter;
import br.com.welronor.agendatellme.components.OnLinearRecyclerViewScrollListener;
import br.com.welronor.agendatellme.entities.Media;
import br.com.welronor.agendatellme.fragments.MessageHeaderSheetDialogFragment;
import br.com.welronor.agendatellme.http.HttpRequestParamsVN;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.util.MediaPictureDecoration;

import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaGalleryActivity extends ApiActivity implements SearchView.OnQueryTextListener, MessageHeaderSheetDialogFragment.OnFilterListener {

    /**
     * Key looked up in resourceStorage by changeTitle; when it has no entry, the title falls back
     * to the string resource.
     */
    public static final String RESOURCE_TITLE = "media_title";

    private static final String TAG = "MediaGalleryActivity";

    private RecyclerView recyclerPictures;
    private ViewPager mViewPagerPictures;
    private MediaPictureAdapter pictureAdapter;

    private Snackbar mViewPageSnackBarLoadingMedias, mViewPageSnackBarNoMoreMedias;
    /**
     * Position from the previous onPageScrolled event, used to tell a drag past the last page from
     * simply arriving on it.
     */
    private int mViewPageCurrentPosition = 0;

    private MessageHeaderSheetDialogFragment.MessageHeaderFilterConfig filterConfig;
    /**
     * Group id from the "mediaGroupId" extra; stays 0 when the extra is absent.
     */
    private int currentGroupId = 0;

    @Override
    protected void changeTitle() {
        String defaultTitle = getString(R.string.title_activity_media_gallery);
        setTitle(resourceStorage.get(RESOURCE_TITLE, defaultTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is read as Serializable and cast to int, so it must have been stored as an
        // Integer; any other type throws ClassCastException at the cast.
        Serializable serializable = getIntent().getSerializableExtra("mediaGroupId");

        if (serializable != null) {
            currentGroupId = (int) serializable;
        }

        // Starts the grid load; inserted items reach the pager through the observer registered in
        // configRecyclerPictures.
        configRecyclerPictures(currentGroupId);

        setupFilterConfig();

        mViewPagerPictures = findViewById(R.id.view_pager_slide_media_picture);
        mViewPagerPictures.setAdapter(new SlideMediaPictureAdapter());
        mViewPagerPictures.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Captured once; it stays valid because onFilterOrQueryChanged clears and re-sets this
            // same adapter instance instead of creating a new one.
            private final SlideMediaPictureAdapter adapter = (SlideMediaPictureAdapter) mViewPagerPictures.getAdapter();

            @Override
            public void onPageSelected(int position) {

                Log.d(TAG, "onPageSelected: position " + position);
                Media media = adapter.getMediaPictureByPosition(position);
                Log.d(TAG, "onPageSelected: media " + media.id);

                // Only unseen media are marked; the pager position is passed to the grid adapter
                // as its index, which holds because the pager receives items in grid order through
                // the observer.
                if (media.isNew) {
                    Log.d(TAG, "onPageSelected: check media " + media.id);
                    pictureAdapter.checkMedia(position, media);
                }

            }

        });

        // Second listener handles the end of the list: prefetching on selection and snackbars when
        // dragging past the last page.
        mViewPagerPictures.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            private final SlideMediaPictureAdapter adapter = (SlideMediaPictureAdapter) mViewPagerPictures.getAdapter();

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected: " + position);

                // With 20 pages this is 14, so selecting positions 15 to 19, the last five, calls
                // loadData unless a load is already running.
                int possibleMaxPosition = adapter.getCount() - 6;

                if (possibleMaxPosition < position) {
                    Log.d(TAG, "onPageSelected: last 5");

                    if (pictureAdapter.isLoading()) {
                        return;
                    }

                    Log.i(TAG, "onPageSelected: pictureAdapter fetch more medias");
                    pictureAdapter.loadData();

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                int lastPosition = adapter.getCount() - 1;

                // onPageScrolled fires many times per drag. With 20 pages the last is 19: the
                // first event at 19 only records it below, and a later event still at 19 shows a
                // snackbar.
                if (position == lastPosition && mViewPageCurrentPosition == position) {
                    Log.d(TAG, "onPageSelected: last + 1");

                    if (position == lastPosition) {
                        Log.d(TAG, "onPageSelected: last");

                        // While a load runs the user is told more media are coming; otherwise the
                        // list is taken as finished.
                        if (pictureAdapter.isLoading()) {
                            Log.w(TAG, "onPageSelected: pictureAdapter is loading");

                            // Each snackbar is created once and reused; the isShown check keeps
                            // the repeated scroll callbacks from showing it again.
                            if (mViewPageSnackBarLoadingMedias == null) {
                                mViewPageSnackBarLoadingMedias = Snackbar.make(mViewPagerPictures, R.string.label_loading_more_medias, Snackbar.LENGTH_LONG);
                            }

                            if (!mViewPageSnackBarLoadingMedias.isShown()) {
                                mViewPageSnackBarLoadingMedias.show();
                            }

                        } else {
                            Log.w(TAG, "onPageSelected: pictureAdapter no more medias");

                            if (mViewPageSnackBarNoMoreMedias == null) {
                                mViewPageSnackBarNoMoreMedias = Snackbar.make(mViewPagerPictures, R.string.no_more, Snackbar.LENGTH_LONG);
                            }

                            if (!mViewPageSnackBarNoMoreMedias.isShown()) {
                                mViewPageSnackBarNoMoreMedias.show();
                            }
                        }
                    }
                }

                // Updated after the check so the comparison above always sees the previous event's
                // position.
                mViewPageCurrentPosition = position;

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_header, menu);
        // If the search item has no action view, search is simply not wired.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Search, filter and check-all act on the grid, so they hide while the pager is visible;
        // onBackPressed calls invalidateOptionsMenu to run this again.
        boolean gridVisible = mViewPagerPictures.getVisibility() != View.VISIBLE;
        menu.findItem(R.id.action_search).setVisible(gridVisible);
        menu.findItem(R.id.action_filter).setVisible(gridVisible);
        menu.findItem(R.id.action_check_all).setVisible(gridVisible);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_check_all) {
            handleCheckAllAction();
            return true;
        }

        if (id == R.id.action_filter) {
            handleFilterAction();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void configRecyclerPictures(int mediaGroupId) {
        int span = 4;
        // The same layout manager is handed to OnLinearRecyclerViewScrollListener below.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, span);
        recyclerPictures = findViewById(R.id.recycler_view_pics);
        recyclerPictures.setLayoutManager(mLayoutManager);

        pictureAdapter = new MediaPictureAdapter(MediaGalleryActivity.this, mApi, mediaGroupId);
        recyclerPictures.setAdapter(pictureAdapter);

        // Copies each range the grid adapter inserts into the pager adapter; removals and changes
        // are not mirrored.
        RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                Log.d(TAG, "onItemRangeInserted: " + pictureAdapter.getItemCount() + "picture adapter observer");
                super.onItemRangeInserted(positionStart, itemCount);

                if (pictureAdapter.getItemCount() <= 0) {
                    Log.d(TAG, "onItemRangeInserted: pictureAdapter.getItemCount() <= 0");
                    return;
                }

                // Passes the list returned for positionStart to the pager adapter; itemCount is
                // not used here.
                List<Media> mediasFrom = pictureAdapter.getMediasFrom(positionStart);

                PagerAdapter viewPagerAdapter = mViewPagerPictures.getAdapter();

                if (!(viewPagerAdapter instanceof SlideMediaPictureAdapter)) {
                    Log.w(TAG, "onItemRangeInserted: pagerAdapter is not SlideMediaPictureAdapter");
                    return;
                }

                SlideMediaPictureAdapter adapter = (SlideMediaPictureAdapter) viewPagerAdapter;
                adapter.addMedias(mediasFrom);
            }

        };

        // Registered before initializeData so the first inserted batch also reaches the pager.
        pictureAdapter.registerAdapterDataObserver(adapterDataObserver);
        pictureAdapter.initializeData();
        recyclerPictures.addOnScrollListener(new OnLinearRecyclerViewScrollListener(mLayoutManager, pictureAdapter));
        recyclerPictures.setVisibility(View.VISIBLE);

        recyclerPictures.addItemDecoration(new MediaPictureDecoration(
                getResources().getDimensionPixelSize(R.dimen.little_spacing)
        ));
    }

    private void setupFilterConfig() {
        filterConfig = new MessageHeaderSheetDialogFragment.MessageHeaderFilterConfig();
        filterConfig.tellmeApi = mApi;

        filterConfig.urlLoadAuthors = "AuthorRecipient/Get";
        filterConfig.paramsAuthors = new HttpRequestParamsVN("4");
        // The type comes from getFunctionalityType, which returns 0 here and is package-private so
        // a subclass in this package can override it.
        filterConfig.paramsAuthors.put("Type", getFunctionalityType());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Stored in the shared config so a later filter change keeps this query.
        filterConfig.currentQuery = query;
        onFilterOrQueryChanged();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves default handling; typing alone never reloads, only submitting
        // does.
        return false;
    }

    @Override
    public void onFilterChanged(Date selectedDate, ArrayList<Integer> authorsGroupIds, ArrayList<Integer> selectedAuthors) {
        // authorsGroupIds is not stored; only the date and the selected authors take part in the
        // reload.
        filterConfig.selectedDate = selectedDate;
        filterConfig.selectedAuthors = selectedAuthors;

        onFilterOrQueryChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the slide view; only from the grid does it leave the activity.
        if (mViewPagerPictures.getVisibility() == View.VISIBLE) {
            mViewPagerPictures.setVisibility(View.GONE);
            recyclerPictures.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            return;
        }
        super.onBackPressed();
    }

    private void onFilterOrQueryChanged() {
        // Reloads from the start with query, date and authors combined. The last value of each is
        // kept, so one change leaves the others applied. The pager restarts with the grid.
        SlideMediaPictureAdapter slideAdapter = (SlideMediaPictureAdapter) mViewPagerPictures.getAdapter();
        slideAdapter.clear();
        // Setting the same, now empty adapter again makes the ViewPager rebuild its pages before
        // the grid reload refills it through the observer.
        mViewPagerPictures.setAdapter(slideAdapter);
        pictureAdapter.initializeData(
                filterConfig.currentQuery, filterConfig.selectedDate, filterConfig.selectedAuthors
        );
    }

    private void handleCheckAllAction() {
        // A bodiless POST; both outcomes only show a toast, and the grid is not reloaded here.
        mApi.post("v2/media/checkAll", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess() {
                Toast.makeText(MediaGalleryActivity.this, getString(R.string.all_media_marks_check), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Throwable error, String responseString) {
                Toast.makeText(MediaGalleryActivity.this, getString(R.string.error_marks_all), Toast.LENGTH_LONG).show();
            }

        });
    }

    private void handleFilterAction() {
        MessageHeaderSheetDialogFragment dialogFragment = new MessageHeaderSheetDialogFragment(filterConfig);
        dialogFragment.show(getSupportFragmentManager(), "TAG");

        // The listener is attached after show; its callbacks come only from user interaction in
        // the sheet.
        dialogFragment.setOnFilterListener(this);
    }

    /**
     * Moves the pager to a position, falling back to the first page when it is out of range: with
     * 10 pages, position 10 goes to 0.
     */
    public void updateCurrentViewPage(int currentPosition) {

        PagerAdapter viewPagerAdapter = mViewPagerPictures.getAdapter();

        if (!(viewPagerAdapter instanceof SlideMediaPictureAdapter)) {
            Log.w(TAG, "updateCurrentViewPage: adapter is not SlideMediaPictureAdapter");
            return;
        }

        if (viewPagerAdapter.getCount() <= currentPosition) {
            Log.w(TAG, "updateCurrentViewPage: adapter.getCount() <= position, set current item to 0");
            mViewPagerPictures.setCurrentItem(0);
            return;
        }

        mViewPagerPictures.setCurrentItem(currentPosition);
    }

    int getFunctionalityType() {
        return 0;
    }


}
