/*
 * Wraps the Processor constructor so callers get an IProcessor from params, an output channel, an
 * identity and a per-input block.
 */
package dev.ixbelio.utils.coroutines.channel.pipeline

import kotlinx.coroutines.channels.Channel

/**
 * The default output channel takes its capacity from params.channelCapacity, so passing custom
 * params also sizes it.
 */
fun <I, O> processor(
    params: IProcessingParams = ProcessingParams(),
    outputChannel: Channel<IPipeValue<O>> = Channel(params.channelCapacity),
    identity: Identity = Id("Processor"),
    block: suspend IProcessingScope<I, O>.(I) -> Unit
): IProcessor<I, O> = Processor(
    params = params,
    outputChannel = outputChannel,
    identity = identity,
    block = block
)

fun <I : Any, O> IParamsHolder.processor(
    outputChannel: Channel<IPipeValue<O>> = Channel(params.channelCapacity),
    identity: Identity = Id("Processor"),
    block: suspend IProcessingScope<I, O>.(I) -> Unit
): IProcessor<I, O> = Processor(
    params = params,
    outputChannel = outputChannel,
    identity = identity,
    block = block
)
