package com.nornenix

/** Java's String.valueOf, as the AEPS screens call it. */
fun String.Companion.valueOf(value: Any?): String = value.toString()
