package debugmessages

/**
 * The message codes between the app and the debug companion app (Message.what).
 */
enum class DebugMessage(private val base: Int) {
    Default(0);

    /** The app announces itself (replyTo carries its messenger). */
    fun connectCode(): Int = base + 1

    /** The app leaves. */
    fun disconnectCode(): Int = base + 2

    /** The debug app sends settings (the message's data bundle, by key). */
    fun settingsCode(): Int = base + 3
}
