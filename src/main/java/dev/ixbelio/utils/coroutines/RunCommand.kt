package dev.ixbelio.utils.coroutines

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

/**
 * Runs this text as a system command on the I/O dispatcher and hands its output and error
 * streams to [block]; the process is ended when [block] returns.
 */
suspend fun String.runCommand(block: (output: InputStream, error: InputStream) -> Unit) =
    withContext(Dispatchers.IO) {
        val process = Runtime.getRuntime().exec(this@runCommand)
        try {
            block(process.inputStream, process.errorStream)
        } finally {
            process.destroy()
        }
    }
