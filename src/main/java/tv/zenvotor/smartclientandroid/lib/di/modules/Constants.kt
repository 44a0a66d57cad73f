/*
 * Registers named factories for configuration values: the user agent comes from the
 * SxConfiguration bound in the container, and the others come from Constants or a literal.
 * Factories re-run their lambda on every lookup.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import org.koin.core.KoinApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.utils.Constants

fun KoinApplication.constantsModule(): KoinApplication = modules(
    module {

        factory(named("USER_AGENT")) {

            // Needs an SxConfiguration binding in the same Koin application, or resolving
            // USER_AGENT fails.
            val sxConfiguration: SxConfiguration = get()
            sxConfiguration.userAgent

        }

        factory(named("MINIMUM_PERCENT_VISIBLE")) {

            // Resolved as a Double literal, while the other entries come from Constants.
            0.75

        }

        factory(named("TIME_UPDATE_INTERVAL")) {

            Constants.TIME_UPDATE_INTERVAL

        }

        factory(named("EVENT_REQUESTER_INTERVAL")) {

            Constants.EVENT_REQUESTER_INTERVAL

        }

        factory(named("VISIBILITY_OBSERVER_CHECK_INTERVAL")) {

            Constants.VISIBILITY_OBSERVER_CHECK_INTERVAL

        }

        factory(named("SEQUENCER_CHECK_INTERVAL")) {

            Constants.SEQUENCER_CHECK_INTERVAL

        }

        factory(named("USE_COROUTINE_TEST_DISPATCHER")) {

            Constants.USE_COROUTINE_TEST_DISPATCHER

        }

        factory(named("SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE")) {

            Constants.SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE

        }

    }
)
