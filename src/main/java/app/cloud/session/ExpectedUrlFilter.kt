package app.cloud.session

import a0.b.j0.Predicate

internal class ExpectedUrlFilter(
        private val fragment: CloudViewFragment,
        private val config: CloudURLDescriptor
) : Predicate<String?> {
    /**
     * Compares against the environment-resolved finishing URL, so staging redirects still match;
     * null never matches.
     */
    override fun test(url: String?): Boolean {
        return url == fragment.resolveEnvUrl(config.finishingUrl)
    }
}
