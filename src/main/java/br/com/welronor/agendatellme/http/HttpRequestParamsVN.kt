package br.com.welronor.agendatellme.http

import android.net.Uri

// The query of an API call, for one version of the API.
class HttpRequestParamsVN(version: String) {

    private val query = StringBuilder()

    init {
        put("Version", version)
    }

    fun put(key: String, value: Any): HttpRequestParamsVN {
        query.append(if (query.isEmpty()) "" else "&").append(key).append('=').append(Uri.encode(value.toString()))
        return this
    }

    override fun toString() = query.toString()
}
