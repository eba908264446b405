package com.calmerix.nova.launcherexport

/** The launchers Nova exports entries for; [id] is stored in preferences. */
enum class NovaLauncherTarget(val id: String, val label: String) {
    BEACON("beacon", "Beacon"),
    ES_DE("esde", "ES-DE"),
    DAIJISHO("daijisho", "Daijisho"),
    PEGASUS("pegasus", "Pegasus"),
    ;

    companion object {
        /** Nova's packages, release and pre-release, named in launcher configs beside the installed one. */
        val KNOWN_PACKAGES = listOf("com.calmerix.nova", "com.calmerix.nova.pre")

        private val PACKAGE = Regex("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")

        fun fromId(id: String?): NovaLauncherTarget? = entries.firstOrNull { it.id == id }

        /** A package name goes into launcher files and commands only once it is a plain Android package name. */
        fun requirePackage(pkg: String): String {
            require(PACKAGE.matches(pkg)) { "not a package name" }
            return pkg
        }
    }
}
