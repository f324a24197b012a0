/*
 * A report card read from JSON; if any of the four keys is missing, JSONException is thrown.
 */
package br.com.welronor.agendatellme.entities

import org.json.JSONObject

class ReportCard(json: JSONObject) {
    @JvmField val studentId = json.getInt("studentId")
    val studentName: String = json.getString("studentName")
    val period: String = json.getString("period")
    val grades: String = json.getString("grades")
}
