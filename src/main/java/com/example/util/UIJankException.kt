package com.example.util

/**
 * Exception used to report detected UI jank.
 */
class UIJankException(message: String) : Exception(message)
