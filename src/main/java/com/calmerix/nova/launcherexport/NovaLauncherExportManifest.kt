package com.calmerix.nova.launcherexport

/**
 * The covers Nova wrote into the folder, so a later export never replaces a cover
 * the user supplied.
 */
class NovaLauncherExportManifest {
    /** One cover Nova wrote, keyed by where it sits in its folder. */
    data class ArtRecord(
        val tree: Tree,
        val path: List<String>,
        val sha256: String,
        val hostUuid: String,
        val appUuid: String,
    )

    /**
     * Insertion-ordered, so serialize writes covers in the order they were first put; putting the
     * same tree and path again replaces the record but keeps its place.
     */
    private val byPath: MutableMap<String, ArtRecord> = linkedMapOf()

    /** Map key for a cover's tree and path. */
    private fun key(tree: Tree, path: List<String>): String = "${tree.id}|${path.joinToString("/")}"

    fun put(record: ArtRecord) {
        // Throws IllegalArgumentException for any path isArtPath rejects, so nothing else gets
        // into the map.
        require(isArtPath(record.tree, record.path)) { "not a cover path" }
        byPath[key(record.tree, record.path)] = record
    }

    fun serialize(): String = buildString {
        appendLine("# Nova launcher export: the covers Nova wrote, so it never replaces yours. Safe to delete.")
        // Each following line is tab-separated: art, tree id, slash-joined path, sha256, host
        // uuid, app uuid.
        appendLine("v\t1")
        byPath.values.forEach { record ->
            append("art").append('\t')
                .append(record.tree.id).append('\t')
                .append(record.path.joinToString("/") { segment -> segment }).append('\t')
                .append(record.sha256).append('\t')
                .append(record.hostUuid).append('\t')
                .append(record.appUuid).append('\n')
        }
    }

    companion object {
        private val SHA256 = Regex("^[0-9a-f]{64}$")
    }
}
