/*
 * Runs the launcher exporter end to end against a documents provider backed by the app's files
 * directory. Games become .art entry files in games/nova, and covers come from a lambda. The
 * launcher's own files are merged rather than overwritten. ES-DE exports use a second tree for the
 * ES-DE folder, which receives the system and find-rule XML and the downloaded covers. Pegasus
 * exports write a metadata file and media next to the entries. Results are checked by reading the
 * files straight off disk.
 */
package com.calmerix.nova.launcherexport

import android.provider.DocumentsContract
import org.robolectric.RuntimeEnvironment
import com.calmerix.nova.stubs.device.FileDocumentsProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NovaLauncherExporterTest {
    private val host = "11111111-2222-3333-4444-555555555555"
    private val halo = NovaLauncherGame("aaaaaaaa-0000-0000-0000-000000000001", 7, "Halo")
    private val cover = byteArrayOf(1, 2, 3)
    private lateinit var base: File

    @Before
    fun folders() {
        // The tests read their results at base/games and base/ES-DE, so the tree ids "games" and
        // "ES-DE" used by store() resolve to the two folders created here.
        val provider = Robolectric.buildContentProvider(FileDocumentsProvider::class.java).create("docs").get()
        base = RuntimeEnvironment.getApplication().filesDir
        File(base, "games").mkdirs()
        File(base, "ES-DE").mkdirs()
        provider.base = base
    }

    private fun store(id: String) = NovaLauncherSafStore(
        RuntimeEnvironment.getApplication().contentResolver,
        DocumentsContract.buildTreeDocumentUri("docs", id))

    /**
     * Only ES-DE gets a second store. The trailing lambda supplies the same three cover bytes for
     * every game, and the cover assertions compare against those bytes.
     */
    private fun exporter(target: NovaLauncherTarget) =
        NovaLauncherExporter(target, host, "Desk", "com.calmerix.nova.pre", store("games"),
            if (target == NovaLauncherTarget.ES_DE) store("ES-DE") else null) { cover }

    private fun read(path: String) = File(base, path).readText()

    @Test
    fun esDeExportWritesEntriesCoversAndMergesTheUsersConfig() = runBlocking {
        File(base, "ES-DE/custom_systems").mkdirs()
        File(base, "ES-DE/custom_systems/es_systems.xml").writeText("<systemList>\n    <system><name>mine</name></system>\n</systemList>\n")
        // The existing es_systems.xml already holds a user system named mine, so the export has to
        // merge into it.
        val report = exporter(NovaLauncherTarget.ES_DE).export(listOf(halo)) {}

        assertEquals(1, report.added)
        assertEquals(1, report.coversWritten)
        assertEquals(NovaLauncherConfigResult.Written, report.config)
        assertTrue(read("games/nova/Halo.art").contains("[app_uuid] ${halo.appUuid}"))
        assertTrue(File(base, "ES-DE/downloaded_media/nova/covers/Halo.jpg").readBytes().contentEquals(cover))
        val systems = read("ES-DE/custom_systems/es_systems.xml")
        assertTrue(systems.contains("<name>mine</name>") && systems.contains("<name>nova</name>"))
        // The find rules file did not exist before the export; it is created naming the package
        // passed to exporter().
        assertTrue(read("ES-DE/custom_systems/es_find_rules.xml").contains("com.calmerix.nova.pre/com.calmerix.nova.ShortcutTrampoline"))

        // A second run follows the rename by app uuid and moves its own cover along.
        val again = exporter(NovaLauncherTarget.ES_DE).export(listOf(halo.copy(name = "Halo 2"))) {}
        assertEquals(1, again.renamed)
        assertFalse(File(base, "games/nova/Halo.art").exists())
        assertTrue(File(base, "games/nova/Halo 2.art").exists())
        assertTrue(File(base, "ES-DE/downloaded_media/nova/covers/Halo 2.jpg").exists())
        assertFalse(File(base, "ES-DE/downloaded_media/nova/covers/Halo.jpg").exists())
        // The second run leaves the merged systems file exactly as the first run wrote it.
        assertEquals(systems, read("ES-DE/custom_systems/es_systems.xml"))
    }

    @Test
    fun pegasusExportMergesMetadataWithBoxFronts() = runBlocking {
        File(base, "games/nova").mkdirs()
        File(base, "games/nova/metadata.pegasus.txt").writeText("game: Mine\nfile: mine.art\n")
        val report = exporter(NovaLauncherTarget.PEGASUS).export(listOf(halo)) {}

        assertEquals(1, report.added)
        assertTrue(File(base, "games/nova/media/Halo/boxFront.jpg").exists())
        val metadata = read("games/nova/metadata.pegasus.txt")
        assertTrue(metadata.contains("game: Mine\nfile: mine.art"))
        // The added block ties together the entry file, an am start command carrying the host
        // UUID, the app UUID and app id 7 as extras, and a box front path relative to games/nova.
        assertTrue(metadata.contains("game: Halo\nfile: Halo.art\nlaunch: am start -n com.calmerix.nova.pre/com.calmerix.nova.ShortcutTrampoline -e UUID $host -e AppUUID ${halo.appUuid} -e AppId 7\nassets.box_front: media/Halo/boxFront.jpg"))
    }

    @Test
    fun theUsersFilesAreNeverReplaced() = runBlocking {
        // A plain file sitting at games/nova takes the folder's name, and the export reports
        // NAME_IN_USE.
        File(base, "games/nova").writeText("a file in the way")
        assertEquals(NovaLauncherExportProblem.NAME_IN_USE, exporter(NovaLauncherTarget.PEGASUS).export(listOf(halo)) {}.problem)

        assertEquals(NovaLauncherEsDe.Merge.Refused("not valid XML"), NovaLauncherEsDe.mergeSystems("not xml <"))
        // A merge is refused, with a reason, when the existing text is not XML or, for find rules,
        // when it is a document like <other/>.
        assertTrue(NovaLauncherEsDe.mergeFindRules("<other/>", "com.calmerix.nova.pre") is NovaLauncherEsDe.Merge.Refused)
    }
}
