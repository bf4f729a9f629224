package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

/** A page of a paged service listing; pages are numbered from 0. */
class PageInfo @JNI constructor(val number: Long, val size: Long, val totalPages: Long, val totalElements: Long)
