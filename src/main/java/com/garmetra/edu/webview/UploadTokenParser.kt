/*
 * Typed ResponseParser that yields the upload token as a String.
 */
package com.garmetra.edu.webview

import com.garmetra.edu.Anet.ResponseParser

internal class UploadTokenParser : ResponseParser<String>()
