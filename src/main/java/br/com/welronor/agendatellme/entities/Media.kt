/*
 * One media item read from a JSON object; a missing key throws JSONException, and only isNew can
 * change.
 */
package br.com.welronor.agendatellme.entities

import org.json.JSONObject

class Media(json: JSONObject) {
    @JvmField val id = json.getInt("id")
    @JvmField val date: String = json.getString("date")
    @JvmField val authorId = json.getInt("authorId")
    @JvmField val pictureUrl: String = json.getString("picture")
    @JvmField var isNew = json.getBoolean("isNew")
}
