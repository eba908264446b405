/*
 * Runs as a test only to start one activity from system properties and dump what it shows. start
 * builds a launcher intent for the named class, adds the parsed extras, lets background work
 * settle, prints the view tree and Compose semantics through the two show overloads, and then
 * draws the decor view into a PNG. The view overload recurses through child views and hands any
 * Compose root to the semantics overload, which prints only nodes with text or a click action.
 */
package com.calmerix.nova

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The README's start command (build/start.sh), not a test of its own: starts the activity named by
 * -Dnova.start.component as the launcher would, with the extras of -Dnova.start.extras
 * (`--es KEY TEXT`, `--ei KEY INT`, `--el KEY LONG`, `--ez KEY BOOL`), prints what the screen shows
 * (view texts and Compose semantics) and writes a PNG screenshot to -Dnova.start.out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActivity {
    @Test
    fun start() {
        // Only the part after '/' is used, and it goes to Class.forName, so it must be a fully
        // qualified class name; a value without '/' is taken whole.
        val className = System.getProperty("nova.start.component")!!.substringAfter('/')
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.calmerix.nova.pre", className)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Extras come in triples of flag, key and value split on spaces, so a value cannot hold a
        // space, and a word count that is not a multiple of three makes subList throw; "--ei AppId
        // 7 --es Name Racer" gives i = 0 and 3.
        val words = System.getProperty("nova.start.extras").orEmpty().split(' ').filter { it.isNotBlank() }
        for (i in words.indices step 3) {
            val (flag, key, value) = words.subList(i, i + 3)
            // Any flag other than --ei, --el and --ez, including --es, stores the value as a
            // string.
            when (flag) {
                "--ei" -> intent.putExtra(key, value.toInt())
                "--el" -> intent.putExtra(key, value.toLong())
                "--ez" -> intent.putExtra(key, value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        NovaServices.register()
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().get()
        // Lets background loads finish and post their results.
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val root = activity.window.decorView
        println("== ${activity.javaClass.name}")
        show(root, "")
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1 by 1 bitmap.
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val out = File(System.getProperty("nova.start.out", "target/start"), activity.javaClass.simpleName + ".png")
        out.parentFile.mkdirs()
        out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${out.absolutePath}")
    }

    private fun show(view: View, indent: String) {
        // An invisible view is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewRootForTest) show(view.semanticsOwner.unmergedRootSemanticsNode, indent)
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), indent)
    }

    private fun show(node: SemanticsNode, indent: String) {
        val config = node.config
        val text = listOfNotNull(
            config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            config.getOrNull(SemanticsProperties.EditableText)?.text,
            config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
            config.getOrNull(SemanticsProperties.StateDescription),
        ).filter { it.isNotBlank() }.joinToString(" | ")
        val clickable = if (config.getOrNull(SemanticsActions.OnClick) != null) " [button]" else ""
        // Nodes with nothing to print add no indent, so their children line up with the nearest
        // printed ancestor.
        val next = if (text.isNotEmpty() || clickable.isNotEmpty()) {
            println("$indent$text$clickable")
            "$indent  "
        } else {
            indent
        }
        node.children.forEach { show(it, next) }
    }
}
