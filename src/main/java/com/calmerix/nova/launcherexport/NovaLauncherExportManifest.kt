package com.calmerix.nova.launcherexport

import java.security.MessageDigest

/**
 * The covers Nova wrote into the folder, so a later export never replaces a cover
 * the user supplied.
 */
class NovaLauncherExportManifest {
    /** The folder a cover path is relative to: the entries folder or ES-DE's folder. */
    enum class Tree(val id: String) {
        ENTRIES("entries"),
        ES_DE("esde"),
    }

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
    val byPath: MutableMap<String, ArtRecord> = linkedMapOf()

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

        /** Map key for a cover's tree and path. */
        fun key(tree: Tree, path: List<String>): String = "${tree.id}|${path.joinToString("/")}"

        fun sha256(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        /**
         * Only the two places Nova writes covers count: `media/<stem>/boxFront.jpg` in the entries
         * folder and `<COVERS_DIR>/<stem>.jpg` in ES-DE's folder, with plain single-segment names.
         */
        fun isArtPath(tree: Tree, path: List<String>): Boolean {
            if (path.any { it.isEmpty() || it == "." || it == ".." || it.any { c -> c == '/' || c == '\\' || c.isISOControl() } }) {
                return false
            }
            return when (tree) {
                Tree.ENTRIES -> path.size == 3 && path[0] == "media" && path[2] == "boxFront.jpg"
                Tree.ES_DE -> path.size == NovaLauncherEsDe.COVERS_DIR.size + 1 &&
                    path.dropLast(1) == NovaLauncherEsDe.COVERS_DIR &&
                    path.last().length > 4 && path.last().endsWith(".jpg")
            }
        }

        /**
         * Reads what [serialize] wrote. A missing text, or one of another version, gives an empty
         * manifest; lines that do not hold a valid record are skipped.
         */
        fun parse(text: String?): NovaLauncherExportManifest {
            val manifest = NovaLauncherExportManifest()
            val lines = text?.split('\n')?.map { it.removeSuffix("\r") }
                ?.filter { it.isNotBlank() && !it.startsWith("#") } ?: return manifest
            if (lines.firstOrNull() != "v\t1") return manifest
            for (line in lines.drop(1)) {
                val fields = line.split('\t')
                if (fields.size != 6 || fields[0] != "art") continue
                val tree = Tree.entries.firstOrNull { it.id == fields[1] } ?: continue
                val path = fields[2].split('/')
                val host = NovaLauncherEntry.normalizeUuid(fields[4]) ?: continue
                val app = NovaLauncherEntry.normalizeUuid(fields[5]) ?: continue
                if (!SHA256.matches(fields[3]) || !isArtPath(tree, path)) continue
                manifest.put(ArtRecord(tree, path, fields[3], host, app))
            }
            return manifest
        }
    }
}
