package de.eldelio.ntv.main.audionews

/**
 * Hands headset and media buttons to the audio playback service's media session (registered in
 * the manifest for android.intent.action.MEDIA_BUTTON).
 */
class MediaButtonReceiver : androidx.media.session.MediaButtonReceiver()
