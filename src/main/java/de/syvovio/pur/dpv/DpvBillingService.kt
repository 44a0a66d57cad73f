/*
 * Billing service whose subscriptions are bought outside the app store. Purchases are read from
 * the signed-in user's account data, and a purchase opens a web page in the browser.
 * querySubscriptions turns that data into at most one entry from a fixed catalog and publishes it
 * in purchasedSubscriptionInfosStateFlow. offeredSubscriptionInfosStateFlow then offers the
 * catalog entries not yet bought, but only while purchasing is allowed. Offers change only after
 * querySubscriptions has run, and only while the offered flow is being collected.
 */
package de.syvovio.pur.dpv

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.billing.BaseBillingService
import de.eldelio.ntv.billing.PurchaseState
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.billing.SubscriptionInfosState
import de.eldelio.ntv.billing.SubscriptionInfo
import de.syvovio.pur.dpv.SubscriptionInfo as DpvSubscriptionInfo

import resources.R
import app.util2.CommonUtils

import logging.Logger

import java.util.Calendar
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

@OpenForTesting
class DpvBillingService(coroutineContext: CoroutineContext, private val ntvApplication: NtvApplication, allowPurchase: Boolean = false)
	: BaseBillingService(coroutineContext) {

	/**
	 * Fixed catalog whose productIds are matched against purchases in the offered filter.
	 * querySubscriptions finds an entry by the type that getTypeForKey returns, and the first
	 * entry with that type wins. Prices are fixed display strings.
	 */
	private val genericSubscriptionInfos : List<SubscriptionInfo> = listOf(
		// ACHTUNG: Key muss in getTypeForKey entsprechend abgebildet werden
		SubscriptionInfo("kimba_ntv_pur", SubscriptionType.DPV_MONTHLY).apply {
			title = ntvApplication.getString(R.string.dpv_subscription_title_ntv)
			price = "2,99 EUR"
		},
		// ACHTUNG: Key muss in getTypeForKey entsprechend abgebildet werden
		SubscriptionInfo("kimba_bundle_ntv_sportde_pur_3", SubscriptionType.DPV_MONTHLY_COMBO).apply {
			title = ntvApplication.getString(R.string.dpv_subscription_title_ntv_combo)
			price = "4,99 EUR"
		}
	)

    /**
     * Set once from the constructor argument. It backs allowsPurchase and also feeds the offered
     * flow.
     */
    private val allowsPurchaseMutableStateFlow = MutableStateFlow(allowPurchase)
	private val authStateManager = AuthStateManager.getInstance(ntvApplication)

	private val purchasedSubscriptionInfosMutableStateFlow = MutableStateFlow(SubscriptionInfosState())
	final override val purchasedSubscriptionInfosStateFlow : StateFlow<SubscriptionInfosState> = purchasedSubscriptionInfosMutableStateFlow

	/**
	 * Built lazily on first access, in the service's own scope. Until the first combined value
	 * arrives it holds an empty, not-loaded state. Because of WhileSubscribed, the value is only
	 * kept up to date while a collector is active.
	 */
	override val offeredSubscriptionInfosStateFlow : StateFlow<SubscriptionInfosState> by lazy {
		combine(allowsPurchaseMutableStateFlow, purchasedSubscriptionInfosStateFlow) { nativeAllowsPurchase, platformPurchases ->
			if (nativeAllowsPurchase) {
				// The loaded flag is copied from the purchase state, so offers count as loaded
				// only once purchases do. Example: if the user owns "kimba_ntv_pur", only the
				// combo entry is offered.
				val result = SubscriptionInfosState(platformPurchases.loaded, genericSubscriptionInfos.filterNot { subscriptionInfo1 ->
					platformPurchases.subscriptions.any { subscriptionInfo2 ->
						subscriptionInfo2.productId == subscriptionInfo1.productId
					}
				})
				Logger.log(DpvBillingService::class.java.simpleName, "Filter result: $result")
				result
			}
			else {
				// Loaded but empty, so isPurchasable is false for every type.
				SubscriptionInfosState(true)
			}
		}.onEach { Logger.log(DpvBillingService::class.java.simpleName, "Offered purchases: $it")}.stateIn(this, SharingStarted.WhileSubscribed(), SubscriptionInfosState())
	}

	/**
	 * Reads only the current offered value, so before any collection or query it returns false.
	 */
	override suspend fun isPurchasable(type: SubscriptionType) =
		offeredSubscriptionInfosStateFlow.value.subscriptions.any {
			it.type == type
		}

	suspend fun offersPurchases() = allowsPurchase

	override suspend fun querySubscriptions() {
		withContext(coroutineContext) {
			// When disabled, the purchased flow keeps its previous value; initially that value is
			// not loaded.
			if (isEnabled) {
				val userInfo = authStateManager.userInfo
				if (userInfo == null) {
					// Ohne Anmeldung gibt es keine gekauften Abonnements
					purchasedSubscriptionInfosMutableStateFlow.value =
						SubscriptionInfosState(true)
				}
				else {
					// Mit Anmeldung nur das Abo der App anzeigen

					// Gibt es Abos?
					purchasedSubscriptionInfosMutableStateFlow.value =
						SubscriptionInfosState(true, userInfo.subscriptions.run {
							// The first entry sets the platform, and entries whose compareTo
							// against it returns 0 are kept. An empty subscription list gives null
							// here and ends as an empty list.
							firstOrNull()?.run {
								filter {
									// Nur für die entsprechende Plattform (einheitlich beim ersten Eintrag)
									it.compareTo(this) == 0
								}
							}
						}?.let { subscriptions ->
							// Bezieht sich eine Anmeldung auf ein gültiges Abonnement?
							val procesorWithConsistentClock = ProcessorWithConsistentClock()
							// Ranks by purchase state. Example: one entry that ended yesterday
							// (EXPIRED, 0) and one with no end time (PURCHASED, 100) leads to the
							// second one being chosen.
							subscriptions.maxWithOrNull(procesorWithConsistentClock.comparatorByUsefulnessOfPurchaseState)?.let { // We consider only a single one of the subscriptions
								// A null key, or a key that getTypeForKey does not know, yields
								// null and so an empty purchase list.
								it.key?.run {
									getTypeForKey(this)
								}?.run {
									for (subscriptionInfo in genericSubscriptionInfos) {
										if (subscriptionInfo.type == this) {
											// The result keeps the purchase's own key as
											// productId, but takes its title and price from the
											// catalog entry of the same type.
											return@run SubscriptionInfo(it.key!!, subscriptionInfo.type).apply {
												title = subscriptionInfo.title
												description = it.description
												price = subscriptionInfo.price
												lastPaymentDate = getLastPaymentDate(CommonUtils.parseIsoDate2(it.createdAt))
												endTime = getEndTime(it)
												// Uses the same captured instant as the comparator,
												// so the chosen entry and its state agree.
												purchaseState = procesorWithConsistentClock.getPurchaseState(endTime)
											}
										}
									}
									return@run null
								}
							}.run {
								// Wraps the single result, or nothing, as a list.
								listOfNotNull(this)
							}
						} ?: emptyList())
				}
			}
		}
	}

	/**
	 * Keeps the current time of day and changes only year, month and day. Example: started on the
	 * 20th and today is 5 March gives 20 February; started on the 3rd gives 3 March.
	 */
	private fun getLastPaymentDate(date : java.util.Date) : java.util.Date {
		/*
		 * Die Zahlung ist stets am letzten abgeschlossenen Monat erfolgt, wobei der Tag der
		 * Zahlung genau dem Tag des (originalen) Abschlusses entspricht:
		 *  - aktuelles Jahr/aktueller Monat wird verwendet, es sei denn der Tag des Abschlusses
		 * liegt nach dem heutigen Tag, dann wird der Vormonat verwendet.
		 */
		val timeUntouchedForComparison = date.time
		// Uses the default time zone and locale for both the start date and today.
		val calendar = Calendar.getInstance()
		calendar.timeInMillis = timeUntouchedForComparison
		val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
		calendar.timeInMillis = System.currentTimeMillis()
		if (dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
			calendar.add(Calendar.MONTH, -1)
		}
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
		return calendar.time
	}

	override val allowsPurchase: Boolean
		get() = allowsPurchaseMutableStateFlow.value

	/**
	 * Always true outside debug mode. In debug mode it follows the debug setting.
	 */
	override val isEnabled: Boolean
		get() = !ntvApplication.isDebugMode || !ntvApplication.debugSettings.isPurDpvDisabled

	fun release() {
	}

	/**
	 * Appends the raw account data as it is, or a not-signed-in marker when it is null or blank.
	 */
	override fun generateDiagnosticData(data: StringBuilder) {
		data.append("\nPlattformunabhängiges Abonnement:\n")
		val rawUserInfo = authStateManager.rawUserInfo
		if (rawUserInfo.isNullOrBlank()) {
			data.append("\n  - nicht angemeldet\n")
		}
		else {
			data.append('\n')
			data.append(rawUserInfo)
			data.append('\n')
		}
	}

	/**
	 * Returns true once a browser page has been launched for a known type. It returns false for
	 * other types, or when the service is disabled, because takeIf then turns the type into null.
	 */
	override fun purchaseSubscription(activity: FragmentActivity, type: SubscriptionType): Boolean {
		fun launchWebBookStoreUserRegistration() {
			activity.run {
				val intent = Intent(Intent.ACTION_VIEW)
				intent.data = Uri.parse(ntvApplication.applicationConfig.webBookStoreUserRegistrationUrl)
				startActivity(intent)
			}
		}
		fun launchWebBookStoreCompanyEditor() {
			activity.run {
				val intent = Intent(Intent.ACTION_VIEW)
				intent.data = Uri.parse(ntvApplication.applicationConfig.webBookStoreCompanyEditorUrl)
				startActivity(intent)
			}
		}
		fun launchWebBookStoreUserRegistrationCombo() {
			activity.run {
				val intent = Intent(Intent.ACTION_VIEW)
				intent.data = Uri.parse(ntvApplication.applicationConfig.webBookStoreUserRegistrationComboUrl)
				startActivity(intent)
			}
		}
		fun launchWebBookStoreCompanyEditorCombo() {
			activity.run {
				val intent = Intent(Intent.ACTION_VIEW)
				intent.data = Uri.parse(ntvApplication.applicationConfig.webBookStoreCompanyEditorComboUrl)
				startActivity(intent)
			}
		}
		return when(type.takeIf { isEnabled }) {
			// When there is no user data or no subscription, the registration page opens;
			// otherwise the company editor page opens.
			SubscriptionType.DPV_MONTHLY -> (
				// Unvollständige Benutzerdaten-Heuristik
				authStateManager.userInfo?.subscriptions.isNullOrEmpty()
			).let { userWithoutSubscriptions ->
				if (userWithoutSubscriptions) {
					launchWebBookStoreUserRegistration()
				} else {
					launchWebBookStoreCompanyEditor()
				}
				true
			}
			// The same choice as above, but using the combo URLs.
			SubscriptionType.DPV_MONTHLY_COMBO -> (
				// Unvollständige Benutzerdaten-Heuristik
				authStateManager.userInfo?.subscriptions.isNullOrEmpty()
			).let { userWithoutSubscriptions ->
				if (userWithoutSubscriptions) {
					launchWebBookStoreUserRegistrationCombo()
				} else {
					launchWebBookStoreCompanyEditorCombo()
				}
				true
			}
			else -> {
				false
			}
		}
	}

	/**
	 * Captures the current time once, so all comparisons and states within one query use the same
	 * moment. A new instance is created for each query.
	 */
	private class ProcessorWithConsistentClock {
		private val now = System.currentTimeMillis()

		/**
		 * No end time means PURCHASED. An end time in the future means CANCELED, since it runs out
		 * later. An end time that is not in the future means EXPIRED.
		 */
		fun getPurchaseState(endTime: Date?) =
			endTime?.run {
				if (time > now) {
					PurchaseState.CANCELED
				} else {
					PurchaseState.EXPIRED
				}
			} ?: PurchaseState.PURCHASED

		/**
		 * Recomputes the end time and state of both sides on every comparison.
		 */
		val comparatorByUsefulnessOfPurchaseState = Comparator<DpvSubscriptionInfo> { a, b ->
			getPurchaseStateArbitraryUsefulness(getPurchaseState(getEndTime(a))).compareTo(getPurchaseStateArbitraryUsefulness(getPurchaseState(getEndTime(b))))
		}
	}

	companion object {
		/**
		 * PENDING, IN_GRACE and PAUSED are never produced by getPurchaseState here; they are only
		 * ranked. EXPIRED and null both score 0.
		 */
		private fun getPurchaseStateArbitraryUsefulness(state :PurchaseState?) =
			when(state) {
				PurchaseState.PURCHASED -> 100
				PurchaseState.PENDING, PurchaseState.IN_GRACE, PurchaseState.PAUSED -> 80
				PurchaseState.CANCELED -> 50
				else -> 0
			}

		/**
		 * Two of these keys have no catalog entry of their own and map to the monthly type. Any
		 * other key returns null.
		 */
		internal fun getTypeForKey(key : String) = when(key) {
			"kimba_ntv_pur" -> SubscriptionType.DPV_MONTHLY
			"kimba_bundle_ntv_sportde_pur_3" -> SubscriptionType.DPV_MONTHLY_COMBO
			"zdb_freiausgabe_ntv_pur" -> SubscriptionType.DPV_MONTHLY
			"kimba_bundle_ntv_pur_2" -> SubscriptionType.DPV_MONTHLY
			else -> null
		}
		/**
		 * endingTime takes precedence over validTo, and blank values count as absent. A null
		 * result ranks the subscription as PURCHASED.
		 */
		internal fun getEndTime(subscription: DpvSubscriptionInfo) =
			when {
				subscription.endingTime?.isNotBlank() == true -> {
					CommonUtils.parseIsoDate2(subscription.endingTime)
				}
				subscription.validTo?.isNotBlank() == true -> {
					CommonUtils.parseIsoDate2(subscription.validTo)
				}
				else -> {
					null
				}
			}
	}
}
