package co.telmera.panel

/**
 * What Gradle generates for a build with no product flavors, limited to the members the app reads.
 */
object BuildConfig {
    const val FLAVOR = ""
}
