/*
 * Wraps the Producer constructor so callers get an IProducer from params, an output channel, an
 * identity and a block that emits values, either standalone or with an IParamsHolder's params.
 */
package dev.ixbelio.utils.coroutines.channel.pipeline

import kotlinx.coroutines.channels.Channel

/**
 * Zentrale Implementation für [IProducer] zur einfachen Erzeugung von Producer-Instanzen.
 */
fun <T> producer(
    params: IProcessingParams = ProcessingParams(),
    outputChannel: Channel<IPipeValue<T>> = Channel(params.channelCapacity),
    identity: Identity = Id("Producer"),
    block: suspend IProducerScope<T>.() -> Unit = { throw IllegalArgumentException("No producer block defined") }
): IProducer<T> {
    // If block is omitted, the default block throws IllegalArgumentException once invoked.
    return Producer(
        params = params,
        outputChannel = outputChannel,
        block = block,
        identity = identity
    )
}

/**
 * Takes params from the receiver and restricts T to non-null types.
 */
fun <T : Any> IParamsHolder.producer(
    outputChannel: Channel<IPipeValue<T>> = Channel(params.channelCapacity),
    identity: Identity = Id("Producer"),
    block: suspend IProducerScope<T>.() -> Unit = { throw IllegalArgumentException("No producer block defined") }
): IProducer<T> {
    return Producer(
        params = params,
        outputChannel = outputChannel,
        block = block,
        identity = identity
    )
}
