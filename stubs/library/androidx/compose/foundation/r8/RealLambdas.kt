// Helpers of the shims that stand for the optimized build's names of foundation's compiler-made lambdas:
// they build those library classes (private to the library) and run their private bodies.
package androidx.compose.foundation.r8

/** A new instance of the library's compiler-made class [name] built from [args] (a suspend lambda takes its continuation last). */
fun realLambda(name: String, vararg args: Any?): Any =
    Class.forName(name).declaredConstructors.single().apply { isAccessible = true }.newInstance(*args)

/** Runs the library's private static [method] of class [name] on [args]. */
fun realStatic(name: String, method: String, vararg args: Any?): Any? =
    Class.forName(name).declaredMethods.single { it.name == method }.apply { isAccessible = true }.invoke(null, *args)
