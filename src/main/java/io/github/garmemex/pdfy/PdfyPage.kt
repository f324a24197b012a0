/*
 * Declares PdfyPage, an empty class without members.
 */
package io.github.garmemex.pdfy

class PdfyPage
