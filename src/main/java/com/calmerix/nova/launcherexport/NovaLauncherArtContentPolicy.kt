/*
 * Decides from plain facts about a content URI whether it may be read as art. check returns the
 * first refusal it meets, or null to allow the read.
 */
package com.calmerix.nova.launcherexport

internal object NovaLauncherArtContentPolicy {
    data class Facts(
        val scheme: String?,
        val authority: String?,
        val path: String?,
        val providerPackage: String?,
        val granted: Boolean,
        val displayName: String?,
        val mimeType: String? = null,
    )

    enum class Refusal {
        NOT_CONTENT, BAD_AUTHORITY, OWN_PROVIDER, UNRESOLVED_PROVIDER,
        NOT_GRANTED, NOT_ART, UNREADABLE, TOO_LARGE, NOT_AN_ENTRY
    }

    sealed interface Read {
        data class Entry(val values: LinkedHashMap<String, out Any?>) : Read
        data class Refused(val refusal: Refusal) : Read
    }

    /** Structural check of a content authority. */
    private val AUTHORITY = Regex("^[A-Za-z0-9_][A-Za-z0-9._-]*$")

    /**
     * Order matters: an own or ungranted provider is refused before an unresolved package, and the
     * art-name test runs last.
     */
    internal fun check(facts: Facts, nova: String, own: Set<String>): Refusal? = when {
        facts.scheme != "content" -> Refusal.NOT_CONTENT
        facts.authority == null || !AUTHORITY.matches(facts.authority) -> Refusal.BAD_AUTHORITY
        facts.authority in own || facts.providerPackage == nova -> Refusal.OWN_PROVIDER
        !facts.granted -> Refusal.NOT_GRANTED
        facts.providerPackage == null -> Refusal.UNRESOLVED_PROVIDER
        namesArt(facts.path) || namesArt(facts.displayName) -> null
        else -> Refusal.NOT_ART
    }

    /**
     * The suffix test ignores case: "Cover.ART" passes, while null and "art" without the dot fail.
     */
    internal fun namesArt(value: String?) = value?.lowercase()?.endsWith(".art") == true
}
