package app.model

/**
 * One privacy choice of the user; [code] is a `PrivacyCategory` code, and [activated] stays null
 * until the user has answered it.
 */
class PrivacySetting(val code: String, val activated: Boolean?)
