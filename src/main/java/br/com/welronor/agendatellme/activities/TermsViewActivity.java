/*
 * Downloads a terms PDF from the API and shows its first page as a bitmap. onCreate initialises
 * PDFBox, then setupTermsView picks the endpoint from the "Title" extra, downloads and renders on
 * a background thread and posts the bitmap to the main thread. A failed request or render leaves
 * the image view empty.
 */
package br.com.welronor.agendatellme.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.welronor.agendatellme.R;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TermsViewActivity extends ApiActivity {


    private ImageView pdfImageView;
    private static final String TAG = "TermsViewActivity";
    /**
     * Joined with getBaseUrl() and an endpoint suffix chosen from the title.
     */
    public final static String GET_ACTION = "v2" + "/terms";
    /**
     * Static and shared, so each download replaces the previous document.
     */
    static PDDocument pdfDocument;
    public String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PDFBox must be initialised before PDDocument.load runs on the worker thread.
        PDFBoxResourceLoader.init(getApplicationContext());

        pdfImageView = findViewById(R.id.pdf_view);

        // The title must be present: setupTermsView calls equals on it and a null extra throws
        // NullPointerException.
        title = getIntent().getStringExtra("Title");

        setupTermsView(title);

    }

    @Override
    protected void changeTitle() {
        setTitle(getIntent().getStringExtra("Title"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terms_view;
    }

    private void setupTermsView(String title) {

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pdfImageView.setLayoutParams(layoutParams);

        String params;
        // An exact match with the privacy title selects the privacy endpoint; any other title gets
        // the terms of use.
        if (title.equals(getString(R.string.privacy_policy_title))) {
            params = "/get-privacy-terms";
        } else params = "/get-terms-of-use";

        // One executor per call; shutdown right after execute lets the queued task finish and then
        // ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {

            Bitmap myBitmap = downloadAndRenderPDF(getBaseUrl() + GET_ACTION + params);

            // The view is updated on the main thread; a null bitmap leaves it unchanged.
            handler.post(() -> {

                if (myBitmap != null) {
                    pdfImageView.setImageBitmap(myBitmap);
                }

            });

        });
        executor.shutdown();
    }

    // A method for downloading and rendering the PDF
    private Bitmap downloadAndRenderPDF(String pdfUrl) {
        Bitmap bitmap = null;
        PDFRenderer pdfRenderer;
        BufferedInputStream inputStream = null;

        try {
            URL url = new URL(pdfUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // Only HTTP 200 is read; any other status returns null without touching the stream.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(urlConnection.getInputStream());


                try {
                    pdfDocument = PDDocument.load(inputStream);
                    pdfRenderer = new PDFRenderer(pdfDocument);
                    // Only page 0 is rendered, so later pages of the PDF are never shown.
                    bitmap = pdfRenderer.renderImage(0);


                } catch (IOException e) {
                    Log.w(TAG, "Unable to load the PDF document");
                }

            } else {
                // Non-OK response: nothing to render
                bitmap = null;
            }


        } catch (IOException e) {
            Log.w(TAG, "Unable to load the PDF document");
        } finally {
            // Close the input stream and the document
            if (inputStream != null) {
                // The document is closed only here, so only when the stream was opened; a failure
                // closing the stream skips closing the document.
                try {
                    inputStream.close();
                    if (pdfDocument != null) pdfDocument.close();
                } catch (IOException e) {
                    Log.w(TAG, "Unable to close the input stream");
                }
            }
        }

        return bitmap;
    }

}
