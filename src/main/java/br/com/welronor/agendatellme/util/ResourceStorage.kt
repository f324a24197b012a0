package br.com.welronor.agendatellme.util

import android.content.Context

// Texts the school sets for the app, such as screen titles.
class ResourceStorage(context: Context) {

    private val preferences = context.getSharedPreferences("resources", Context.MODE_PRIVATE)

    fun get(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)
}
