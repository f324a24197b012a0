/*
 * get and post both go through request. It opens baseUrl plus the path on a shared cached thread
 * pool and passes the body or the IOException to the handler through a main-looper Handler.
 * loadPicture uses the same pool and tags the ImageView with its url.
 */
package br.com.welronor.agendatellme.http

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

// Calls the API at api_base_url off the main thread; the handlers get the answers on the main thread.
class TellmeApi(context: Context) {

    private val baseUrl = context.getString(R.string.api_base_url)

    /**
     * Params go after the '?' and are never empty, since they always begin with Version.
     */
    fun get(url: String, params: HttpRequestParamsVN, responseHandler: AsyncHttpResponseHandler) = request("GET", "$url?$params", responseHandler)

    /**
     * Sends no body and no query.
     */
    fun post(url: String, responseHandler: AsyncHttpResponseHandler) = request("POST", url, responseHandler)

    private fun request(method: String, url: String, responseHandler: AsyncHttpResponseHandler) {
        val handler = Handler(Looper.getMainLooper())
        EXECUTOR.execute {
            try {
                val connection = URL(baseUrl + url).openConnection() as HttpURLConnection
                connection.requestMethod = method
                // Any status of 300 or more is thrown as IOException and so reaches onFailure.
                if (connection.responseCode >= 300) throw IOException("HTTP " + connection.responseCode)
                val body = connection.inputStream.readBytes().toString(Charsets.UTF_8)
                handler.post { responseHandler.onSuccess(body) }
            } catch (e: IOException) {
                handler.post { responseHandler.onFailure(e, null) }
            }
        }
    }

    companion object {
        private val EXECUTOR = Executors.newCachedThreadPool()

        // Shows the picture unless the view is given another url meanwhile.
        fun loadPicture(imageView: ImageView, url: String) {
            imageView.tag = url
            imageView.setImageDrawable(null)
            val handler = Handler(Looper.getMainLooper())
            EXECUTOR.execute {
                // A failed download returns without touching the view, which stays blank.
                val bitmap = try { BitmapFactory.decodeStream(URL(url).openStream()) } catch (e: IOException) { return@execute }
                // decodeStream gives null for data it cannot decode, so the view then stays empty.
                handler.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
            }
        }
    }
}
