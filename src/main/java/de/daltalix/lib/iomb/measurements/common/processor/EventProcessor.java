package de.daltalix.lib.iomb.measurements.common.processor;

import de.daltalix.lib.iomb.events.IOLBaseEvent;
import de.daltalix.lib.iomb.measurements.common.config.ConfigData;
import de.daltalix.lib.iomb.measurements.common.dispatch.EventDispatcher;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Map;

/**
 * Implementations of this interface handle the incoming event together with the
 * passed configuration in one or more steps each event. For every event this
 * often results in a List of {@link ProcessedEvent} as they may be sent out together.
 *
 * @param <ProcessedEventT>   the type representing a processed event
 * @param <ConfigurationT>    the type of the measurement configuration
 * @param <RequestT>          the type of the dispatch request
 */
public interface EventProcessor<
        ProcessedEventT extends EventProcessor.ProcessedEvent,
        ConfigurationT extends ConfigData<?,?>,
        RequestT extends EventDispatcher.Request> {

    /**
     * Processes the given event using the supplied measurement configuration data and
     * returns the to be sent event data, each fully processed for its respective configuration.
     * @param baseEvent       base-event data to process
     * @param configuration   measurement configuration, which shall be used for the transmission
     * @return `Single` with the to be sent event data
     */
    Single<List<ProcessedEventT>> process(IOLBaseEvent baseEvent, ConfigurationT configuration);


    /**
     * Create the request data for the given processed events together with the associated
     * configuration. <br>
     * This request may contain one or more events for a single or multiple configurations,
     * that will be sent using the provided configuration data each.
     * An implementation may allow the corresponding configuration to be `null`.
     * @param processed       to-be-sent event data to create the request data from
     * @param configuration   measurement configuration, which shall be used for the transmission
     * @return `Single` with the to be sent event request
     */
    Single<? extends RequestT> createDispatchRequest(List<? extends ProcessedEvent> processed,
                                                     ConfigurationT configuration);

    /**
     * Cleanup the resources used by this processor, which are basically schedulers used in the
     * processor, but not in any dispatcher used downstream (not all dispatchers may use
     * schedulers).
     */
    Completable release();

    /**
     * Interface to handle the (basically opaque) event data inside this
     * implementation and to limit the interaction with other components
     * to the required minimum.
     */
    interface ProcessedEvent {
        /**
         * The only view other components get of a processed event is this key-value map.
         * createDispatchRequest accepts any ProcessedEvent subtype through it, so the concrete
         * ProcessedEventT of a processor stays private to that processor. Requests are therefore
         * built only from what this map holds, and an implementation must put into it everything
         * its dispatcher needs to send the event.
         */
        Map<String, Object> getEvent();
    }
}
