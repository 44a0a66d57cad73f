package de.daltalix.lib.iomb.measurements.common.dispatch;

import de.daltalix.lib.iomb.measurements.common.config.ConfigData;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Implementations of this interface handle the to be sent events together with the
 * passed configuration in a one or multi-step process and complete their outputs by
 * triggering the transmission of the events.<br>
 * The associated request-type is created, in a single step, by implementations of
 * the {@link EventProcessor} interface from the input of type {@link IOLBaseEvent}.
 * A request may contain one or more events for a single or multiple configurations.<br>
 * If the implementation uses schedulers for its processing, after processing the request,
 * the release method must be called to terminate the schedulers.
 *
 * @param <ConfigDataT> the type of the measurement configuration
 * @param <RequestT>    the type of the dispatch request, which is created by an event processor
 *                      implementation of the {@link EventProcessor}
 * @param <ResponseT>   the type of the dispatch response, which this implementation returns
 */
public interface EventDispatcher<ConfigDataT extends ConfigData<?, ?>,
        RequestT extends EventDispatcher.Request,
        ResponseT extends EventDispatcher.Response> {

    /**
     * Dispatch the to be sent event data from the passed request using the supplied measurement
     * configuration.
     *
     * @param request       request data, which has been created in by an implementation of the
     *                      {@link EventProcessor} interface using one or more events
     * @param configuration measurement configuration, which shall be used for the event data
     * @return `Single` with the response from the dispatch request
     */
    Single<? extends ResponseT> dispatch(RequestT request, ConfigDataT configuration);

    /**
     * Cleanup the resources used by this dispatcher, which are basically schedulers used in the
     * dispatcher, which need to be disposed after processing the dispatch request.
     */
    Completable release();

    /**
     * Request for the {@link #dispatch(Request, ConfigData)} method. Contains, or links to, all
     * the data needed to dispatch the event(s) using the supplied configuration.
     */
    interface Request {
        // marker interface only
    }

    /**
     * Response from the transmission of the data using the {@link #dispatch(Request, ConfigData)}
     * method.
     */
    interface Response {
        // marker interface only
    }
}
