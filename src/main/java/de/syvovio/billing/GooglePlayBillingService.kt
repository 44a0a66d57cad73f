/*
 * Connects to Google Play Billing and exposes subscription offers and the user's subscription
 * purchases as state flows. One BillingClient is built in init, and readyBillingClientFlow
 * connects it when needed and shares the connected client; every query, acknowledgement and
 * billing flow first awaits that client through readyBillingClient. querySubscriptions fills
 * productDetailsMutableStateFlow and purchasesMutableStateFlow, and the purchase listener also
 * writes purchases. A collector acknowledges completed purchases, and the combined flows turn
 * details and purchases into SubscriptionInfo lists with derived payment dates. Billing steps are
 * logged into a bounded diagnostics buffer that generateDiagnosticData prints.
 */
package de.syvovio.billing

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.billing.BaseBillingService
import de.eldelio.ntv.billing.PurchaseState
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.billing.SubscriptionInfosState
import de.eldelio.ntv.billing.SubscriptionInfo
import de.eldelio.ntv.billing.SubscriptionInfoUtils
import de.eldelio.ntv.billing.create
import de.eldelio.ntv.tracking.PixelBroker

import logging.Logger
import app.util2.CommonUtils
import app.util2.LogUtil

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The service is itself the coroutine scope here: the bare launch calls and the shareIn and
 * stateIn calls given this all run in the context passed to BaseBillingService.
 */
class GooglePlayBillingService(internal val ntvApplication: NtvApplication, coroutineContext: CoroutineContext) :
    BaseBillingService(coroutineContext) {

    private val failBefore = System.currentTimeMillis() + 10000
    /**
     * Rewritten after every finished setup with whether the device supports subscriptions. It
     * starts false, so offersPurchases is false until a connection has finished setup at least
     * once.
     */
    internal val billingClientOffersPurchases = MutableStateFlow(false)

    /**
     * Holds a Result rather than a bare client, so a failed connection reaches callers as a value
     * they unwrap with getOrThrow or getOrNull.
     */
    private val readyBillingClientFlow: Flow<Result<BillingClient>>

    init {
        val billingClient = BillingClient.newBuilder(ntvApplication)
            .enablePendingPurchases()
            .setListener { result, purchases ->
                val message = "got following subscription infos: result = $result, purchases=$purchases"
                addDiagnostic("received purchase update: $message")
                Logger.log(TAG, message)

                // Only an OK code with a non-null list replaces the purchases, which also wakes
                // the acknowledgement collector. Any other code, such as a cancelled billing
                // screen, takes the error branch and leaves the current purchases as they are.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    purchasesMutableStateFlow.value = purchases
                } else {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.log("purchase failed: $result")
                    crashlytics.recordException(GooglePlayBillingServiceException("purchase failed"))

                    // After showing the error, readyBillingClient is awaited again so that a
                    // dropped connection is rebuilt; its result is not used.
                    launch {
                        showPurchaseErrorOnMain(this@GooglePlayBillingService)
                        readyBillingClient()
                    }
                }
            }
            .build()

        // connects on demand, retries twice and reports a lasting failure as a failed result
        readyBillingClientFlow = flow {
            // isReady is checked on every run, so a live client is reused and only a disconnected
            // one reconnects. With retry(2) a throwing connect runs up to three times in all.
            // Because replayExpirationMillis is 0, the replayed result is dropped once the last
            // collector leaves, so the next first() runs this block again instead of returning a
            // stale client or failure. Callers that arrive while an attempt is running share that
            // attempt.
            emit(if (billingClient.isReady) billingClient else connectBillingClient(billingClient))
        }
            .map { Result.success(it) }
            .retry(2)
            .catch { emit(Result.failure(it)) }
            .shareIn(this, SharingStarted.WhileSubscribed(replayExpirationMillis = 0), replay = 1)
    }

    internal val TAG = LogUtil.createTag(GooglePlayBillingService::class.java)

    private val purchaseCache = GooglePlayBillingServicePurchaseCache(ntvApplication)
    /**
     * Replay 100 with DROP_OLDEST keeps only the newest 100 lines for generateDiagnosticData, and
     * tryEmit neither suspends nor fails under this overflow policy.
     */
    private val diagnostics =
        MutableSharedFlow<String>(replay = 100, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * null means purchases have not been loaded yet. The collector started here acknowledges
     * purchases. A StateFlow only emits a value that differs by equals from the current one, and
     * runCatching drops the error of each failed acknowledgement. A purchase that fails is
     * therefore tried again only when a different list arrives, and the collector keeps running.
     */
    private val purchasesMutableStateFlow: MutableStateFlow<List<Purchase>?> =
        MutableStateFlow<List<Purchase>?>(null).also { stateFlow ->
            launch {
                // acknowledges every completed purchase that has not been acknowledged yet
                stateFlow.filterNotNull().collect { purchases ->
                    purchases
                        .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
                        .forEach { runCatching { acknowledgePurchase(it) } }
                }
            }
        }

    /**
     * Stays null until the first successful product details query in querySubscriptions.
     */
    private val productDetailsMutableStateFlow: MutableStateFlow<List<ProductDetails>?> = MutableStateFlow(null)

    /**
     * Suspends until onBillingSetupFinished. resumeOrFail then returns the client on OK or throws,
     * and a throw lets the retry in readyBillingClientFlow try again. A disconnect only logs and
     * does not resume the caller.
     */
    internal suspend fun connectBillingClient(client: BillingClient): BillingClient = suspendCoroutine { continuation ->
        addDiagnostic("service not ready, try to connect (again)")
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Written before the setup result is checked, so a failed setup still updates the
                // flag. isOk adds a diagnostic line when the feature check is not OK.
                billingClientOffersPurchases.value = isOk(
                    client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS),
                    "subscription support"
                )
                resumeOrFail(continuation, billingResult, "connect billing client") { client }
            }

            override fun onBillingServiceDisconnected() {
                addDiagnostic("billing service disconnected")
            }
        })
    }

    /**
     * first() takes the shared result and unsubscribes again. A failure comes back as
     * Result.failure and is not thrown here.
     */
    private suspend fun readyBillingClient(): Result<BillingClient> {
        return readyBillingClientFlow.first()
    }

    /**
     * Throws when no client could be connected or when the query result is not OK.
     * querySubscriptions catches both cases.
     */
    private suspend fun queryProductDetails(productDetailsParams: QueryProductDetailsParams): List<ProductDetails> {
        val billingClient = readyBillingClient().getOrThrow()
        val productDetailsResult = suspendCoroutine<List<ProductDetails>> { continuation ->
            billingClient.queryProductDetailsAsync(productDetailsParams) { billingResult, productDetailsList ->
                resumeOrFail(continuation, billingResult, "query product details") { productDetailsList }
            }
        }
        return productDetailsResult
    }

    /**
     * Only subscription purchases are requested; one-time products are never queried.
     */
    private suspend fun queryPurchases(): List<Purchase> {
        val billingClient = readyBillingClient().getOrThrow()
        val purchases = suspendCoroutine<List<Purchase>> { continuation ->
            billingClient
                .queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                ) { billingResult, purchases ->
                    resumeOrFail(continuation, billingResult, "query purchases") { purchases }
                }
        }

        return purchases
    }

    /**
     * Each product of each purchase becomes a SubscriptionInfo. It uses the loaded details when
     * present, otherwise the built-in type table with only the generic title, and drops ids found
     * in neither. Example: details still null and one purchase of the monthly id gives one monthly
     * info with no price, passed to create with the flag false. The flag is true only once both
     * sources hold lists; while purchases are null, null is passed on as the list.
     */
    override val purchasedSubscriptionInfosStateFlow = combine(
        productDetailsMutableStateFlow,
        purchasesMutableStateFlow
    ) { productDetailsResult, purchases ->

        val productDetailsById = productDetailsResult?.associateBy { it.productId } ?: emptyMap()

        purchases?.let { purchaseList ->
            buildList {
                purchaseList.forEach { purchase ->
                    purchase.products.mapNotNull { productId ->
                        productDetailsById[productId]?.toSubscriptionInfo() ?: SUBSCRIPTION_TYPES_BY_PRODUCT_ID[productId]
                            ?.let { subscriptionType ->
                                SubscriptionInfo(productId, subscriptionType).apply {
                                    title = ntvApplication.getString(R.string.subscription_info_title_iap)
                                }
                            }
                    }
                        .onEach { subscriptionInfo ->
                            subscriptionInfo.lastPaymentDate = getLastPaymentDate(subscriptionInfo, purchase)
                            subscriptionInfo.purchaseState = getPurchaseStatus(purchase)
                        }
                        .let { addAll(it) }
                }
            }
        }.let { infos -> create(infos, productDetailsResult != null && purchases != null) }
    }
        .stateIn(
            this,
            SharingStarted.WhileSubscribed(),
            SubscriptionInfosState()
        )


    /**
     * Moves the purchase's month and day to the most recent anniversary that is not after now. The
     * time of day is taken from now. Example for monthly: purchase day 20 and today day 5 gives
     * day 20 of the previous month; purchase day 3 and today day 5 gives day 3 of this month.
     */
    private fun getLastPaymentDate(
        subscriptionInfo: SubscriptionInfo,
        purchase: Purchase
    ): Date {
        // A zero purchaseTime is treated as missing and replaced by an estimated stamp.
        val purchaseStamp = purchase.purchaseTime.takeIf { it != 0L } ?: makeUpPurchaseDate(subscriptionInfo)
        val lastPurchaseDate = Calendar.getInstance().apply {
            timeInMillis = purchaseStamp
        }

        // Month and day must be read before the calendar is reused for the current time.
        val pmonth = lastPurchaseDate[Calendar.MONTH]
        val pday = lastPurchaseDate[Calendar.DAY_OF_MONTH]

        addDiagnostic("last known purchase on ${CommonUtils.formatIsoTimestamp(purchaseStamp)}")

        lastPurchaseDate.timeInMillis = System.currentTimeMillis()
        // Yearly: if the purchase month and day fall later in the year than today, the anniversary
        // lies in the previous year. Example: purchase month index 8, now index 3, so the year
        // goes back by one and month index 8 is set.
        if (subscriptionInfo.type == SubscriptionType.IAP_YEARLY) {
            if (pmonth > lastPurchaseDate[Calendar.MONTH]
                || (lastPurchaseDate[Calendar.MONTH] == pmonth
                        && pday > lastPurchaseDate[Calendar.DAY_OF_MONTH])
            ) {

                lastPurchaseDate.add(Calendar.YEAR, -1)
            }

            lastPurchaseDate[Calendar.MONTH] = pmonth
        } else {
            if (pday > lastPurchaseDate[Calendar.DAY_OF_MONTH]) {
                lastPurchaseDate.add(Calendar.MONTH, -1)
            }
        }

        // The day is set last, after any year or month shift, so it lands in the chosen period.
        lastPurchaseDate[Calendar.DAY_OF_MONTH] = pday
        addDiagnostic("validated purchase date: ${CommonUtils.formatIsoDate(lastPurchaseDate.time)}")

        return lastPurchaseDate.time
    }

    /**
     * Estimates a stamp that lies inside the current period. Yearly goes back one year and forward
     * one month, about eleven months ago. Monthly goes back one month and forward ten days, about
     * twenty days ago.
     */
    private fun makeUpPurchaseDate(subscriptionInfo: SubscriptionInfo): Long {
        addDiagnostic("purchase had no timestamp, making one up...")

        return if (subscriptionInfo.type == SubscriptionType.IAP_YEARLY)
            Calendar.getInstance().also { calendar ->
                calendar.add(Calendar.YEAR, -1)
                calendar.add(Calendar.MONTH, 1)
            }.timeInMillis
        else
            Calendar.getInstance().also { calendar ->
                calendar.add(Calendar.MONTH, -1)
                calendar.add(Calendar.DAY_OF_YEAR, 10)
            }.timeInMillis
    }

    /**
     * Maps the Play state and the auto-renew flag to the app state. A completed purchase with
     * renewal switched off counts as canceled, and a pending one that still renews counts as in
     * grace. Any other Play state gives null.
     */
    private fun getPurchaseStatus(purchase: Purchase): PurchaseState? {
        return when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                if (purchase.isAutoRenewing) PurchaseState.PURCHASED else PurchaseState.CANCELED
            }

            Purchase.PurchaseState.PENDING -> if (purchase.isAutoRenewing) PurchaseState.IN_GRACE else PurchaseState.PENDING
            else -> null
        }
    }

    private val purchaseInfoFlow = combine(
        productDetailsMutableStateFlow,
        purchasesMutableStateFlow
    ) { productDetailsResult, purchases ->

        val productDetailsById = productDetailsResult?.associateBy { it.productId } ?: emptyMap()

        val subscriptionInfos = purchases?.flatMap { purchase ->
            purchase.products.mapNotNull { productId ->
                productDetailsById[productId]?.toSubscriptionInfo() ?: SUBSCRIPTION_TYPES_BY_PRODUCT_ID[productId]
                    ?.let { subscriptionType ->
                        SubscriptionInfo(productId, subscriptionType).apply {
                            title = ntvApplication.getString(R.string.subscription_info_title_iap)
                        }
                    }
            }
                .onEach { subscriptionInfo ->
                    subscriptionInfo.lastPaymentDate = getLastPaymentDate(subscriptionInfo, purchase)
                    subscriptionInfo.purchaseState = getPurchaseStatus(purchase)
                }
        }.orEmpty()

        val missingPurchaseProductIds =
            productDetailsById.values.filter { productDetails -> subscriptionInfos.all { it.productId != productDetails.productId } }

        subscriptionInfos + missingPurchaseProductIds.mapNotNull { it.toSubscriptionInfo() }
    }
        .shareIn(this, SharingStarted.WhileSubscribed())


    /**
     * Carries the BillingResult text, so the Crashlytics record and the thrown error name the
     * failing response.
     */
    class GooglePlayBillingServiceException(nonNullMessage: String) : Exception(nonNullMessage)

    /**
     * Each read builds a new StateFlow in this scope. Details whose id is not in the type table
     * are dropped and the rest are sorted by SubscriptionInfo.comparator. The flag passed to
     * create is false only while details have not been loaded.
     */
    override val offeredSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState> get() {
        return productDetailsMutableStateFlow.map { productDetailsResult ->
            productDetailsResult?.map { productDetails -> productDetails.toSubscriptionInfo() }?.filterNotNull()
                ?.sortedWith(SubscriptionInfo.comparator)?.let {
                    create(it, true)
                } ?: create(
                emptyList(),
                false
            )
        }.stateIn(
            this, SharingStarted.WhileSubscribed(), SubscriptionInfosState()
        )
    }

    /**
     * Writes a header, the buffered diagnostic lines (at most the last 100), and then the raw JSON
     * of each known purchase, or a single line when purchases are null or empty.
     */
    override fun generateDiagnosticData(data: StringBuilder) {
        data.append("\nAbonnement über Google PlayStore:\n")

        diagnostics.replayCache.forEach { line -> data.append(line).append('\n') }

        data.append("\nAbonnements:")

        val purchaseResult = purchasesMutableStateFlow.value

        if (!purchaseResult.isNullOrEmpty()) {
            purchaseResult.forEach { purchase ->
                data.append('\n').append(purchase.originalJson).append('\n')
            }
        } else {
            data.append("\n  - keine aktives Abonnement\n")
        }
    }

    /**
     * If the client is not connected, this first connects it and then ends the connection. A
     * failed connection gives null, and nothing is ended.
     */
    fun release() {
        launch {
            readyBillingClient().getOrNull()?.endConnection()
        }
    }

    /**
     * Details are queried before purchases, so the combined flows can name and price purchased
     * products. runCatching drops every failure. If the details query fails, neither value
     * changes; if only the purchases query fails, the new details are kept alongside the old
     * purchases.
     */
    override suspend fun querySubscriptions() {
        if (!isEnabled) return
        runCatching {
            val productDetailsParams =
                QueryProductDetailsParams
                    .newBuilder()
                    .setProductList(PRODUCT_LIST)
                    .build()

            productDetailsMutableStateFlow.value = queryProductDetails(productDetailsParams)
            purchasesMutableStateFlow.value = queryPurchases()
        }
    }

    /**
     * Always enabled outside debug mode; in debug mode it is enabled unless the debug settings
     * switch in-app purchases off.
     */
    override val isEnabled: Boolean
        get() = !ntvApplication.isDebugMode || !ntvApplication.debugSettings.isPurIapDisabled

    /**
     * Returns false when the service is disabled or no loaded details match the type, for example
     * before querySubscriptions has run. true only means the billing flow was scheduled; the
     * outcome arrives later through the purchase listener.
     */
    override fun purchaseSubscription(activity: FragmentActivity, type: SubscriptionType): Boolean {
        val product = type.takeIf { isEnabled }?.let { findProduct(it) } ?: return false

        launch {
            try {
                readyBillingClient()
                withContext(Dispatchers.Main) {
                    doPurchaseAdsFreeSubscription(activity, type, product)
                }
            } catch (t: Throwable) {
                // Errors from awaiting the client or starting the flow are recorded on the main
                // thread and are not reported to the caller.
                withContext(Dispatchers.Main) {
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            }
        }

        return true
    }

    override suspend fun isPurchasable(type: SubscriptionType): Boolean {
        // Only types listed in TYPE_SKU_PAIRS other than the yearly one can pass, and then only
        // when offersPurchases is true.
        return if (type != SubscriptionType.IAP_YEARLY && TYPE_SKU_PAIRS.any { it.first == type }) offersPurchases() else false
    }

    override val allowsPurchase: Boolean
        get() = allowsPurchaseFlow.value

    /**
     * Is false when the service is disabled, nothing is offered, or every offer is already
     * purchased; otherwise it follows subscription support. mapLatest drops an evaluation that is
     * still running when new offers arrive. Until the first value, and whenever the flow has no
     * subscriber, allowsPurchase reads the initial isEnabled or the last value computed.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val allowsPurchaseFlow: StateFlow<Boolean> = offeredSubscriptionInfosStateFlow.mapLatest { offeredItems ->
        when {
            !isEnabled -> false
            offeredItems.subscriptions.isEmpty() -> false
            offeredItems.subscriptions.all { SubscriptionInfoUtils.isPurchased(it) } -> false
            else -> offersPurchases()
        }
    }.stateIn(this, SharingStarted.WhileSubscribed(), isEnabled)

    suspend fun offersPurchases(): Boolean {
        return isEnabled && billingClientOffersPurchases.value
    }

    /**
     * Gives null when the type has no product id, details are not loaded yet, or the query did not
     * return that id.
     */
    private fun findProduct(type: SubscriptionType): ProductDetails? {
        val productId = PRODUCT_IDS_BY_SUBSCRIPTION_TYPE[type] ?: return null
        return productDetailsMutableStateFlow.value?.firstOrNull { it.productId == productId }
    }

    internal fun doPurchaseAdsFreeSubscription(
        activity: FragmentActivity,
        type: SubscriptionType,
        details: ProductDetails
    ) {
        // The offer token comes from the product's first subscription offer.
        val billingFlowParams =
            BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(details.subscriptionOfferDetails!![0].offerToken)
                            .build()
                    )
                )

        launch {
            runCatching {
                // Throws inside runCatching when no client is connected, so nothing is launched or
                // tracked. An OK result means the billing screen was started; the purchase itself
                // is reported through the listener set up in init.
                val billingResult = readyBillingClient().getOrThrow().launchBillingFlow(activity, billingFlowParams.build())

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    PixelBroker.trackEvent("subscription", type.analyticsActionPurchaseSuccess, type.analyticsLabel, ntvApplication)
                }
            }
        }
    }

    /**
     * Writes every line to the log and to the diagnostics buffer, and returns what tryEmit
     * reports.
     */
    internal fun addDiagnostic(line: String): Boolean {
        Logger.log(TAG, line)

        return diagnostics.tryEmit(line)
    }

    /**
     * The price comes from the first offer's pricing phases. The infinitely recurring phase is
     * preferred, so an offer with a trial phase followed by a regular phase shows the regular
     * price; when no such phase exists the first phase is used. Without offers or phases the price
     * is left unset.
     */
    fun ProductDetails.toSubscriptionInfo(subscriptionType: SubscriptionType): SubscriptionInfo =
        SubscriptionInfo(
            productId,
            subscriptionType
        ).apply {
            title = ntvApplication.getString(R.string.subscription_info_title_iap)
            description = this@toSubscriptionInfo.description
            subscriptionOfferDetails.takeIf {
                !it.isNullOrEmpty()
            }?.let { details ->
                val pricingPhasesList = details[0].pricingPhases.pricingPhaseList

                if (pricingPhasesList.isNotEmpty()) {
                    pricingPhasesList.firstOrNull { it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
                        ?: pricingPhasesList[0]
                } else null
            }?.let {
                price = it.formattedPrice
            }
        }

    /**
     * The member and the extension below would have the same JVM signature, so this one gets its
     * own JVM name.
     */
    @JvmName("subscriptionInfoOf")
    fun toSubscriptionInfo(productDetails: ProductDetails): SubscriptionInfo? = productDetails.toSubscriptionInfo()

    /**
     * null for product ids that are missing from the type table.
     */
    fun ProductDetails.toSubscriptionInfo(): SubscriptionInfo? =
        SUBSCRIPTION_TYPES_BY_PRODUCT_ID[productId]?.let { subscriptionType -> toSubscriptionInfo(subscriptionType) }

    companion object {
        /**
         * Single source of the product ids. The product query list and both lookup maps are all
         * derived from these pairs.
         */
        private val TYPE_SKU_PAIRS =
            arrayOf(
                SubscriptionType.IAP_MONTHLY to "ntv.noads.subscription.monthly.2014.1",
                SubscriptionType.IAP_YEARLY to "ntv.noads.subscription.yearly.2014.1"
            )

        private val PRODUCT_LIST: List<Product> by lazy {
            TYPE_SKU_PAIRS.map {
                Product.newBuilder().setProductId(it.second).setProductType(BillingClient.ProductType.SUBS).build()
            }
        }

        private val PRODUCT_IDS_BY_SUBSCRIPTION_TYPE: Map<SubscriptionType, String> by lazy { TYPE_SKU_PAIRS.toMap() }

        private val SUBSCRIPTION_TYPES_BY_PRODUCT_ID: Map<String, SubscriptionType> by lazy {
            TYPE_SKU_PAIRS.associateBy({ it.second }, { it.first })
        }
    }

    /**
     * Resumes with true on an OK response; any other response, or a failed connection, is thrown
     * to the caller.
     */
    internal suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        val billingClient = readyBillingClient().getOrThrow()
        return suspendCoroutine { action ->
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                resumeOrFail(action, billingResult, "acknowledge purchase") { true }
            }
        }
    }

    /**
     * Non-OK results are logged with the given label, and OK results are not logged.
     */
    internal fun isOk(billingResult: BillingResult, msg: String): Boolean {
        return if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) true else {
            addDiagnostic("$msg yielded $billingResult")
            false
        }
    }

    private fun FirebaseCrashlytics.logDiagostics(diag: List<String>) {
        diag.forEach(::log)
    }

    /**
     * Every billing callback in this class ends here. details is evaluated only for an OK
     * response, while any other response is logged, recorded in Crashlytics and thrown from the
     * suspended call as a GooglePlayBillingServiceException.
     */
    internal fun <T> resumeOrFail(continuation: Continuation<T>, result: BillingResult, funcName: String, details: () -> T) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            addDiagnostic("$funcName succeeded")
            continuation.resume(details())
        } else {
            val responseString = result.toString()
            val e = GooglePlayBillingServiceException(responseString)
            val errorMsg = "$funcName: $responseString"
            addDiagnostic(errorMsg)
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log(errorMsg)
            crashlytics.recordException(e)
            continuation.resumeWithException(e)
        }
    }

}
