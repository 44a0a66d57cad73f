/*
 * Opens a network stream to the URL held in the non-linear resource and hands it to the caller,
 * who must close it.
 */
package tv.zenvotor.smartclientcore

import java.io.InputStream
import java.net.URL

import kotlinx.coroutines.CoroutineScope

internal class ResourceStreamAction(val nonLinearResource: NonLinearResource) :
    suspend (CoroutineScope) -> InputStream {
    override suspend operator fun invoke(scope: CoroutineScope): InputStream {
        // A malformed URL or a failed connection throws out of invoke.
        return URL(nonLinearResource.resource).openConnection().getInputStream()
    }
}
