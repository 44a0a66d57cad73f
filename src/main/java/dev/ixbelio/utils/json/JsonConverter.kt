package dev.ixbelio.utils.json

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as AdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import java.lang.reflect.Type
import java.util.concurrent.CancellationException

/**
 * Helper for converting objects and lists of objects from and to json.
 *
 * @param adapter additional adapters added to the [Moshi] builder
 */
open class JsonConverter(vararg adapter: Any) {

    private val moshi: Moshi

    init {
        val builder = Moshi.Builder()
        // Moshi consults factories in the order they are added, so the caller's adapters come
        // first and `AdapterFactory` only handles the types they leave.
        adapter.forEach {
            builder.add(it)
        }
        builder.add(AdapterFactory())
        moshi = builder.build()
    }

    /**
     * Converts this json to given object type.
     *
     * @param type type to convert to
     * @return given object type with data from this json or null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> String.fromJson(type: Type): T? {
        // The settings are read once per call, before the conversion is attempted.
        val PRINT_EXCEPTIONS = UtilsSettings.PRINT_EXCEPTIONS
        val EXCEPTIONS = UtilsSettings.LOG_EXCEPTIONS
        // `repeat` is inline, so the `return` inside the `try` leaves the whole function.
        repeat(1) {
            try {
                // Returns null both for the JSON literal `null` and for any failure.
                return moshi.adapter<T>(type).fromJson(this)
            } catch (e: Throwable) {
                // A `CancellationException` is also swallowed, without any output, and the call
                // returns null.
                if (e !is CancellationException) {
                    // Prints "catch " and the exception's `toString` to stdout without a trailing
                    // newline.
                    e.CATCH_MESSAGE(e).let(::print)
                    if (PRINT_EXCEPTIONS) {
                        System.err.println("${e.javaClass.simpleName}: ${e.message}")
                        e.printStackTrace()
                    }
                    if (EXCEPTIONS) {
                        DefaultCoroutineScope().logToFile(e)
                    }
                }
            }
        }
        // Reached only when the conversion threw.
        return null
    }

    /**
     * Converts this json to a list of given object type.
     *
     * @param type type of the list elements
     * @return list of given object type with data from this json or null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> String.fromJsonList(type: Type): List<T>? {
        val PRINT_EXCEPTIONS = UtilsSettings.PRINT_EXCEPTIONS
        val EXCEPTIONS = UtilsSettings.LOG_EXCEPTIONS
        repeat(1) {
            try {
                // For example, a `type` of `User` gives `List<User>`, so each element is read with
                // the `User` adapter.
                val customCollectionType = Types.newParameterizedType(List::class.java, type)
                val adapter: JsonAdapter<List<T>> = moshi.adapter(customCollectionType)
                val data: List<T>? = adapter.fromJson(this)
                return data
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    e.CATCH_MESSAGE(e).let(::print)
                    if (PRINT_EXCEPTIONS) {
                        System.err.println("${e.javaClass.simpleName}: ${e.message}")
                        e.printStackTrace()
                    }
                    if (EXCEPTIONS) {
                        DefaultCoroutineScope().logToFile(e)
                    }
                }
            }
        }
        return null
    }

    /**
     * Converts this object to json.
     *
     * @param type type of this object
     * @param T type of this object
     * @return json of this object or null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> T.toJson(type: Type): String? {
        val PRINT_EXCEPTIONS = UtilsSettings.PRINT_EXCEPTIONS
        val EXCEPTIONS = UtilsSettings.LOG_EXCEPTIONS
        repeat(1) {
            try {
                // `type` must match this value; otherwise the adapter may fail and null is
                // returned.
                val adapter: JsonAdapter<T> = moshi.adapter(type)
                return adapter.toJson(this)
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    e.CATCH_MESSAGE(e).let(::print)
                    if (PRINT_EXCEPTIONS) {
                        System.err.println("${e.javaClass.simpleName}: ${e.message}")
                        e.printStackTrace()
                    }
                    if (EXCEPTIONS) {
                        DefaultCoroutineScope().logToFile(e)
                    }
                }
            }
        }
        return null
    }

    /**
     * Converts this list of objects to json.
     *
     * @param type type of the list elements
     * @param T type of the list elements
     * @return json of this list or null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> List<T>.toJson(type: Type): String? {
        val PRINT_EXCEPTIONS = UtilsSettings.PRINT_EXCEPTIONS
        val EXCEPTIONS = UtilsSettings.LOG_EXCEPTIONS
        repeat(1) {
            try {
                val customCollectionType = Types.newParameterizedType(List::class.java, type)
                val adapter: JsonAdapter<List<T>> = moshi.adapter(customCollectionType)
                return adapter.toJson(this)
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    e.CATCH_MESSAGE(e).let(::print)
                    if (PRINT_EXCEPTIONS) {
                        System.err.println("${e.javaClass.simpleName}: ${e.message}")
                        e.printStackTrace()
                    }
                    if (EXCEPTIONS) {
                        DefaultCoroutineScope().logToFile(e)
                    }
                }
            }
        }
        return null
    }

    companion object {

        /**
         * The receiver is ignored; the text comes from the lambda's argument.
         */
        private val <T> T.CATCH_MESSAGE: (T) -> String
            get() = {
                "catch ${it}"
            }
    }
}
