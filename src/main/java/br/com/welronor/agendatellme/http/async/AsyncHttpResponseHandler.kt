/*
 * Callbacks that do nothing by default; onSuccess(body) calls onSuccess() unless it is overridden.
 */
package br.com.welronor.agendatellme.http.async

abstract class AsyncHttpResponseHandler {

    open fun onSuccess(body: String) = onSuccess()

    open fun onSuccess() {}

    open fun onFailure(error: Throwable, responseString: String?) {}
}
