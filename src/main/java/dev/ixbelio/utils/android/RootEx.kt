package dev.ixbelio.utils.android

import dev.ixbelio.utils.coroutines.runCommand
import java.io.InputStream

// root access
suspend fun root(block: (InputStream, InputStream) -> Unit) {
    "su".runCommand(block = block)
}
