/*
 * Converts SxMacros to and from a JSON object for Moshi, one key per property. Reading matches
 * each key against a fixed name table, decodes its value with a delegate adapter for that
 * property's type, and records in a bit mask which properties were present. The constructor that
 * takes that mask is looked up once, cached, and invoked, so properties absent from the input fall
 * back to the defaults declared on SxMacros. Writing emits all twenty-five keys in table order
 * through the same delegates, and pageUrl is the only property whose read branch throws on a JSON
 * null.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * Resolves every delegate adapter eagerly in the constructor, so any lookup error surfaces when
 * this adapter is built, not while parsing.
 */
class SxMacrosJsonAdapter(moshi: Moshi) : JsonAdapter<SxMacros>() {
  /**
   * A name's position here is the index selectName returns, the when branch that handles it, and
   * the mask bit that branch clears, so reordering or inserting a name must shift all three
   * together; for example "pageUrl" is index 20, branch 20, bit 0x00100000.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adCategories", "appName",
      "appBundle", "apiFrameworks", "blockedCategories", "breakPosition", "clickType", "contentId",
      "contentPlayhead", "contentUri", "deviceIp", "domain", "extension", "ifa", "ifaType",
      "inventoryState", "latLong", "limitAdTracking", "mediaMime", "mediaPlayhead", "pageUrl",
      "placementType", "playerCapabilities", "regulations", "verificationVendors")

  /**
   * Shared by all seven List<String> properties; the name argument is just the first property of
   * that type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "adCategories")

  /**
   * Shared by the eleven nullable String properties; pageUrl uses stringAdapter instead.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appName")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "apiFrameworks")

  private val nullableSxBreakPositionAdapter: JsonAdapter<SxBreakPosition?> =
      moshi.adapter(SxBreakPosition::class.java, emptySet(), "breakPosition")

  private val nullableSxClickTypeAdapter: JsonAdapter<SxClickType?> =
      moshi.adapter(SxClickType::class.java, emptySet(), "clickType")

  /**
   * Boxed, nullable Int delegate serving both limitAdTracking and placementType.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "limitAdTracking")

  /**
   * Non-null String delegate used only for pageUrl; its result is checked for null in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pageUrl")

  private val nullableListOfSxPlayerCapabilitiesAdapter: JsonAdapter<List<SxPlayerCapabilities>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SxPlayerCapabilities::class.java),
      emptySet(), "playerCapabilities")

  @Volatile
  private var constructorRef: Constructor<SxMacros>? = null

  /**
   * Builds a fixed label naming SxMacros; the capacity 30 only presizes the builder.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("SxMacros").append(')')
  }

  /**
   * Each local stays null unless its key appears; keys may arrive in any order, and a key repeated
   * in the input keeps its last value.
   */
  override fun fromJson(reader: JsonReader): SxMacros {
    var adCategories: List<String>? = null
    var appName: String? = null
    var appBundle: String? = null
    var apiFrameworks: List<Int>? = null
    var blockedCategories: List<String>? = null
    var breakPosition: SxBreakPosition? = null
    var clickType: SxClickType? = null
    var contentId: String? = null
    var contentPlayhead: String? = null
    var contentUri: String? = null
    var deviceIp: String? = null
    var domain: String? = null
    var extension: List<String>? = null
    var ifa: String? = null
    var ifaType: String? = null
    var inventoryState: List<String>? = null
    var latLong: String? = null
    var limitAdTracking: Int? = null
    var mediaMime: List<String>? = null
    var mediaPlayhead: String? = null
    var pageUrl: String? = null
    var placementType: Int? = null
    var playerCapabilities: List<SxPlayerCapabilities>? = null
    var regulations: List<String>? = null
    var verificationVendors: List<String>? = null
    // All bits set means every parameter takes its default, and each branch clears the bit at its
    // option index. Example: input with only appName (bit 1) and pageUrl (bit 20) leaves mask0 =
    // 0xffeffffd, so the other 23 properties use their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the options index for a known key, or -1 for an unknown one without consuming the
      // name.
      when (reader.selectName(options)) {
        0 -> {
            adCategories = nullableListOfStringAdapter.fromJson(reader)
            // 0xfffffffe clears bit 0; a present key clears its bit even when its value is JSON
            // null, so an explicit null replaces the default.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            appName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            appBundle = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            apiFrameworks = nullableListOfIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            blockedCategories = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            breakPosition = nullableSxBreakPositionAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            clickType = nullableSxClickTypeAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            contentId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            contentPlayhead = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            contentUri = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            deviceIp = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            domain = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            extension = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
            ifa = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
            ifaType = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
            inventoryState = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
            latLong = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
            limitAdTracking = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
            mediaMime = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
            mediaPlayhead = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
            // An explicit null throws a JsonDataException naming the property and the reader path;
            // an absent pageUrl never reaches this branch and leaves bit 20 set.
            pageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageUrl",
                  "pageUrl", reader)
            mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
            // Stored as a plain Int; no SxPlacementType mapping happens here.
            placementType = nullableIntAdapter.fromJson(reader) 
            mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
            playerCapabilities = nullableListOfSxPlayerCapabilitiesAdapter.fromJson(reader)
            mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
            regulations = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
            verificationVendors =  nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfeffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is left positioned after this object.
    reader.endObject()
    // Types must mirror the SxMacros primary constructor order exactly, followed by the Int mask
    // and the marker type that select the default-filling constructor; any mismatch makes
    // getDeclaredConstructor throw NoSuchMethodException on the first parse.
    val localConstructor: Constructor<SxMacros> = constructorRef ?:
        SxMacros::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        String::class.java, List::class.java, List::class.java, SxBreakPosition::class.java,
        SxClickType::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, List::class.java, String::class.java,
        String::class.java, List::class.java, String::class.java, Int::class.javaObjectType,
        List::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
        List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Arguments follow the same order as the types above, with the trailing null filling the
    // marker slot; a null whose mask bit is still set is replaced by the declared default.
    return localConstructor.newInstance(adCategories, appName, appBundle, apiFrameworks,
        blockedCategories, breakPosition, clickType, contentId, contentPlayhead, contentUri,
        deviceIp, domain, extension, ifa, ifaType, inventoryState, latLong, limitAdTracking,
        mediaMime, mediaPlayhead, pageUrl, placementType, playerCapabilities, regulations,
        verificationVendors, mask0, null)
  }

  /**
   * Writes every key in option order whatever its value; whether a null value appears as "key":
   * null or is dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SxMacros?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adCategories")
    nullableListOfStringAdapter.toJson(writer, value_.adCategories)
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value_.appName)
    writer.name("appBundle")
    nullableStringAdapter.toJson(writer, value_.appBundle)
    writer.name("apiFrameworks")
    nullableListOfIntAdapter.toJson(writer, value_.apiFrameworks)
    writer.name("blockedCategories")
    nullableListOfStringAdapter.toJson(writer, value_.blockedCategories)
    writer.name("breakPosition")
    nullableSxBreakPositionAdapter.toJson(writer, value_.breakPosition)
    writer.name("clickType")
    nullableSxClickTypeAdapter.toJson(writer, value_.clickType)
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("contentPlayhead")
    nullableStringAdapter.toJson(writer, value_.contentPlayhead)
    writer.name("contentUri")
    nullableStringAdapter.toJson(writer, value_.contentUri)
    writer.name("deviceIp")
    nullableStringAdapter.toJson(writer, value_.deviceIp)
    writer.name("domain")
    nullableStringAdapter.toJson(writer, value_.domain)
    writer.name("extension")
    nullableListOfStringAdapter.toJson(writer, value_.extension)
    writer.name("ifa")
    nullableStringAdapter.toJson(writer, value_.ifa)
    writer.name("ifaType")
    nullableStringAdapter.toJson(writer, value_.ifaType)
    writer.name("inventoryState")
    nullableListOfStringAdapter.toJson(writer, value_.inventoryState)
    writer.name("latLong")
    nullableStringAdapter.toJson(writer, value_.latLong)
    writer.name("limitAdTracking")
    nullableIntAdapter.toJson(writer, value_.limitAdTracking)
    writer.name("mediaMime")
    nullableListOfStringAdapter.toJson(writer, value_.mediaMime)
    writer.name("mediaPlayhead")
    nullableStringAdapter.toJson(writer, value_.mediaPlayhead)
    writer.name("pageUrl")
    // pageUrl is non-null on SxMacros, so it is always written as a string.
    stringAdapter.toJson(writer, value_.pageUrl)
    writer.name("placementType")
    nullableIntAdapter.toJson(writer, value_.placementType)
    writer.name("playerCapabilities")
    nullableListOfSxPlayerCapabilitiesAdapter.toJson(writer, value_.playerCapabilities)
    writer.name("regulations")
    nullableListOfStringAdapter.toJson(writer, value_.regulations)
    writer.name("verificationVendors")
    nullableListOfStringAdapter.toJson(writer, value_.verificationVendors)
    writer.endObject()
  }
}
