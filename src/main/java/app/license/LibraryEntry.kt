package app.license

/** A license entry, corresponding to a JAR/AAR library. */
data class LibraryEntry(
    /** Artifact ID of the library. */
    val artifactId: String,
    /** Human-friendly name of the library. */
    val name: String,
    /** Released version of the library. */
    val version: String,
    /** Owner of the JAR/AAR library (e.g. google, square, etc...). */
    val owner: String,
    /** URL of the library website (if applicable). */
    val webSite: String,
    /** Type of Software License. */
    val licenseName: String,
    /** Text of the license. */
    val licenseText: String,
    /** URL of the text license. */
    val licenseLink: String
)
