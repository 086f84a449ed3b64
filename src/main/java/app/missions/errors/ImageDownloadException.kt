/*
 * Exception with a fixed message, for failed image downloads.
 */
package app.missions.errors

class ImageDownloadException : Exception("Unexpected error with images download")
