package app.main.friend

import java.util.UUID

/**
 * A fresh random id, different on every call (a random UUID string, 36 characters), e.g. for the
 * token and key of a room session.
 */
fun randomString(): String = UUID.randomUUID().toString()
