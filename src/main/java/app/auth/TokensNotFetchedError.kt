package app.auth

/**
 * Error indicating that the tokens have not been fetched.
 */
class TokensNotFetchedError : ServerException ("Tokens have not been fetched")
