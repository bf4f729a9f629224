package cz.dorvezo.softphone.chime.utils

/** The meetings user id of the default account, if the account has one. */
val userId: String?
    get() = getUserId()
