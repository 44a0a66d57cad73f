package rb

/**
 * The measurement settings the video ad core runs with.
 */
object AdEnvironment {
    /**
     * How long an ad must stay in view to count as seen, in milliseconds.
     */
    const val viewDuration = 2000
}
