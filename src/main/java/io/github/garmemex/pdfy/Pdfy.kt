/*
 * Pairs a stored page count with a list of PdfyPage values.
 */
package io.github.garmemex.pdfy

/**
 * Nothing here keeps pageCount equal to pages.size.
 */
data class Pdfy(
    val pageCount: Int,
    val pages: List<PdfyPage>
)
