package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Instream ads play before or within content in the publisher's player; outstream ads play in the
 * SDK's own view.
 */
enum class SxAdUseCase {
    INSTREAM,
    OUTSTREAM,
}

/**
 * True for a configuration of an instream player.
 */
val SxConfiguration.isInstream: Boolean
    get() = useCase == SxAdUseCase.INSTREAM
