package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.Json

/** A named field of a room or account with its new value, sent in an update request. */
class FieldChange(val name: String, val value: Json)
