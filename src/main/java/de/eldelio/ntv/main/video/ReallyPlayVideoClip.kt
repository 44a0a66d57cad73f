/*
 * Stops the model's player on the main thread from any coroutine.
 */
package de.eldelio.ntv.main.video

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun reallyPlayVideoClip(model: VideoViewModel) = withContext(Dispatchers.Main) { model.playerController().player.stop() }
