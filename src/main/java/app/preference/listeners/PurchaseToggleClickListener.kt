/*
 * Handles clicks from two kinds of preference row. When kind is 0, the preference is a
 * PurchasePreference: Restore queries existing in-app purchases, and Buy starts a purchase of
 * product "1001". The buy path validates the product parameters and builds PurchaseFlowParams and
 * an update-parameter holder. It checks each feature the request needs against the activity's
 * billing client, builds a request Bundle, and runs a BillingTask asynchronously with a 5000 ms
 * limit. It then waits for the response and forwards the returned BUY_INTENT to
 * ProxyBillingActivity. Each failure records a code through client.logger, reports a
 * BillingResults value through client.reportResult and returns; any other kind sets a
 * ToggleGroupPreference's checked state.
 */
package app.preference.listeners

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.preference.Preference

import app.billing.BillingResults
import app.billing.BillingTask
import app.billing.ProductParams
import app.billing.PurchaseFlowParams
import app.billing.PurchaseReceiver
import app.billing.QueryParams
import app.billing.QueryParamsBuilder

import app.settings.PurchaseListener

import com.android.billingclient.api.ProxyBillingActivity
import com.google.android.gms.internal.ads.Hw
import com.google.android.gms.internal.play_billing.C0_2
import com.google.android.gms.internal.play_billing.e_2
import com.google.android.gms.internal.play_billing.p_2

import common.ParamHolder

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity
import jp.gr.java_conf.soboku.batterymeter.ui.view.PurchasePreference
import jp.gr.java_conf.soboku.batterymeter.ui.view.ToggleGroupPreference

import util.ResultPair

import android.view.ContextThemeWrapper

/**
 * kind decides how the preference is cast in onClick; a preference of the wrong class for its kind
 * makes that cast throw ClassCastException.
 */
class PurchaseToggleClickListener(private val preference: Preference, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                preference as PurchasePreference
                // The context may be a ContextThemeWrapper around the activity, so it is
                // unwrapped (an Activity is a ContextThemeWrapper itself, so it is tested first). A
                // resolved Activity that is not a SettingsActivity makes the cast throw; no activity
                // gives null.
                val activity = when (val context = preference.context) {
                    is Activity -> context
                    is ContextThemeWrapper -> context.baseContext as? Activity
                    else -> null
                } as SettingsActivity?

                when (view.id) {
                    // Restore does nothing without a SettingsActivity; otherwise it queries
                    // purchases of type "inapp", and the results go to a PurchaseListener bound to
                    // the activity.
                    R.id.buttonRestore -> {
                        if (activity != null) {
                            val client = activity.billingClient
                            val queryBuilder = QueryParamsBuilder()
                            queryBuilder.productType = "inapp"
                            client.queryPurchases(QueryParams(queryBuilder), PurchaseListener(activity))
                        }
                    }
                    R.id.buttonBuy -> {
                        if (activity == null) return
                        // Buying depends on product details already loaded into the activity; when
                        // the list is null or has no entry with id "1001", the click silently does
                        // nothing.
                        val productDetails = activity.productDetailsList?.find { it.productId == "1001" } ?: return

                        // Builds the product parameters with the one-time offer token
                        val paramsBuilder = ResultPair(11, null)
                        paramsBuilder.first = productDetails
                        // The offer token comes only from the product's one-time offer details;
                        // when there are none, second stays null and the check below throws.
                        if (productDetails.oneTimeOfferDetails() != null) {
                            paramsBuilder.second = productDetails.oneTimeOfferDetails().offerToken
                        }
                        if (paramsBuilder.first == null) {
                            throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                        }
                        // A product without a one-time offer ends the click with
                        // NullPointerException instead of a reported billing result.
                        if (paramsBuilder.second == null) {
                            throw NullPointerException("offerToken is required for constructing ProductDetailsParams.")
                        }
                        // The purchase always carries exactly one ProductParams, built from the
                        // pair above.
                        val paramsList = ArrayList(listOf(ProductParams(paramsBuilder)))
                        val hasProducts = !paramsList.isEmpty()
                        if (!hasProducts) {
                            throw IllegalArgumentException("Details of the products must be provided.")
                        }
                        val firstParams = paramsList[0]
                        // Every product after the first must share the first product's type unless
                        // it is "play_pass_subs"; with one entry, the only index is 0, which is
                        // skipped.
                        for (i in 0 until paramsList.size) {
                            val params = paramsList[i]
                                ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                            if (i != 0) {
                                val product = params.product
                                if (product.productType != firstParams.product.productType && product.productType != "play_pass_subs") {
                                    throw IllegalArgumentException("All products should have same ProductType.")
                                }
                            }
                        }
                        // Products that are not "play_pass_subs" must share the first product's
                        // "packageName" JSON field; optString yields "" when the field is absent,
                        // so products that all lack it pass.
                        val packageName = firstParams.product.json.optString("packageName")
                        for (params in paramsList) {
                            if (firstParams.product.productType != "play_pass_subs" && params.product.productType != "play_pass_subs"
                                && packageName != params.product.json.optString("packageName")) {
                                throw IllegalArgumentException("All products must have the same package name.")
                            }
                        }

                        val flowParams = PurchaseFlowParams()
                        // True only when the first product's JSON has a non-empty packageName;
                        // that alone later makes needsExtraParams true.
                        flowParams.hasPackageName = hasProducts && !paramsList[0].product.json.optString("packageName").isEmpty()
                        flowParams.accountId = null
                        flowParams.profileId = null
                        val hasOldPurchase = if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) 0 else 1
                        val hasExternalId = !TextUtils.isEmpty(null)
                        if (hasOldPurchase != 0 && hasExternalId) {
                            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                        }
                        // All update fields start at zero or null: no replacement or proration
                        // mode, no old purchase token and no external transaction id.
                        val updateParams = ParamHolder()
                        updateParams.token = null
                        updateParams.first = 0
                        updateParams.second = 0
                        updateParams.externalId = null
                        flowParams.updateParams = updateParams
                        // An empty skuDetailsList means the skuDetails branch of the bundle
                        // builder is skipped and the product-parameter branch always builds the
                        // token lists.
                        flowParams.skuDetailsList = ArrayList<Any?>()
                        flowParams.personalizedOffer = false
                        // The wrapped list is later cast back to e_2 for iteration and indexing.
                        flowParams.productParamsList = e_2.n(paramsList)

                        val client = activity.billingClient
                        // The purchase flow runs only when the client's receiver has a purchase
                        // listener; otherwise the code is only logged, with nothing reported and
                        // no purchase screen.
                        if (client.receiverManager != null && (client.receiverManager.receiver as PurchaseReceiver).listener != null) {
                            // A client that is not ready gets serviceError with code 2 and stops
                            // before any request is built.
                            if (!client.isReady()) {
                                val result = BillingResults.serviceError
                                client.logger.record(C0_2.S(2, 2, result))
                                client.reportResult(result)
                                return
                            }
                            val skuDetails = ArrayList<Any?>()
                            skuDetails.addAll(flowParams.skuDetailsList as ArrayList<*>)
                            val productParamsList = flowParams.productParamsList as e_2
                            val skuIterator = skuDetails.iterator()
                            Hw.m(if (skuIterator.hasNext()) skuIterator.next() else null)
                            val paramsIterator = productParamsList.iterator()
                            // Only the first product's id and type travel with the BillingTask;
                            // extra products appear solely in the bundle lists.
                            val firstProductParams = (if (paramsIterator.hasNext()) paramsIterator.next() else null) as ProductParams
                            val product = firstProductParams.product
                            val productId = product.productId
                            val productType = product.productType
                            // A "subs" product needs subscription support; an "inapp" product
                            // skips this check.
                            if (productType == "subs" && !client.subscriptionsSupported) {
                                p_2.a
                                val result = BillingResults.subscriptionsUnsupported
                                client.logger.record(C0_2.S(9, 2, result))
                                client.reportResult(result)
                                return
                            }

                            // Extra parameters are only needed for account data, updates or package/offer options
                            var needsExtraParams = true
                            if (flowParams.accountId == null && flowParams.profileId == null) {
                                val holder = flowParams.updateParams as ParamHolder
                                if (holder.externalId == null) {
                                    // Which holder field is the proration mode and which the
                                    // replacement mode depends on holder.kind: with kind 4,
                                    // proration comes from first and replacement from second; with
                                    // any other kind they swap.
                                    val prorationMode = if (holder.kind == 4) holder.first else holder.second
                                    if (prorationMode == 0) {
                                        val replacementMode = if (holder.kind == 4) holder.second else holder.first
                                        if (replacementMode == 0 && !flowParams.hasPackageName && !flowParams.personalizedOffer) {
                                            needsExtraParams = false
                                        }
                                    }
                                }
                            }
                            // When the request needs extra parameters the client does not support,
                            // the flow reports extraParamsUnsupported with code 18.
                            if (needsExtraParams && !client.extraParamsSupported) {
                                p_2.a
                                val result = BillingResults.extraParamsUnsupported
                                client.logger.record(C0_2.S(18, 2, result))
                                client.reportResult(result)
                                return
                            }

                            // Multiple sku details require multi-item support.
                            if (skuDetails.size > 1 && !client.multiItemSupported) {
                                p_2.a
                                val result = BillingResults.multiItemUnsupported
                                client.logger.record(C0_2.S(19, 2, result))
                                client.reportResult(result)
                                return
                            }
                            // Because the product list is never empty here, the client must
                            // support product details, or the flow ends with code 20.
                            if (!productParamsList.isEmpty() && !client.productDetailsSupported) {
                                p_2.a
                                val result = BillingResults.productDetailsUnsupported
                                client.logger.record(C0_2.S(20, 2, result))
                                client.reportResult(result)
                                return
                            }

                            val future: Future<*>?
                            val errorCode: Int
                            // Two request paths: a BillingTask carrying the bundle built here, or
                            // a plain BillingTask of kind 0. errorCode is recorded below only when the
                            // response bundle is null.
                            if (client.extraParamsSupported) {
                                // These client flags are copied into the bundle only when true.
                                val pendingEnabled = client.pendingPurchasesEnabled
                                val alternativeBilling = client.alternativeBillingEnabled
                                val version = client.libraryVersion
                                val bundle = Bundle()
                                bundle.putString("playBillingLibraryVersion", version)
                                val holder = flowParams.updateParams as ParamHolder
                                // The replacement mode wins: the proration mode is written under
                                // the same "prorationMode" key only when replacement is 0.
                                // Example: kind 4, first 3, second 0 gives replacement 0,
                                // proration 3, so prorationMode is 3.
                                val replacementMode = if (holder.kind == 4) holder.second else holder.first
                                if (replacementMode != 0) {
                                    bundle.putInt("prorationMode", replacementMode)
                                } else {
                                    val prorationMode = if (holder.kind == 4) holder.first else holder.second
                                    if (prorationMode != 0) {
                                        bundle.putInt("prorationMode", prorationMode)
                                    }
                                }
                                if (!TextUtils.isEmpty(flowParams.accountId)) {
                                    bundle.putString("accountId", flowParams.accountId)
                                }
                                if (!TextUtils.isEmpty(flowParams.profileId)) {
                                    bundle.putString("obfuscatedProfileId", flowParams.profileId)
                                }
                                if (flowParams.personalizedOffer) {
                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace", arrayListOf<String?>(null))
                                }
                                // The old purchase token and the original external transaction id
                                // are added only when non-empty; with the holder built above, both
                                // are null and neither is written.
                                if (!TextUtils.isEmpty(holder.token as String?)) {
                                    bundle.putString("oldSkuPurchaseToken", holder.token as String?)
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null)
                                }
                                if (!TextUtils.isEmpty(holder.externalId as String?)) {
                                    bundle.putString("originalExternalTransactionId", holder.externalId as String?)
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null)
                                }
                                if (pendingEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true)
                                }
                                if (alternativeBilling) {
                                    bundle.putBoolean("enableAlternativeBilling", true)
                                }
                                // With the empty skuDetails copied from skuDetailsList, this
                                // branch is not taken and the product-parameter branch below runs.
                                if (!skuDetails.isEmpty()) {
                                    val tokens = ArrayList<String>()
                                    ArrayList<String>()
                                    ArrayList<String>()
                                    ArrayList<String>()
                                    ArrayList<String>()
                                    val detailsIterator = skuDetails.iterator()
                                    if (detailsIterator.hasNext()) {
                                        Hw.m(detailsIterator.next())
                                        throw NullPointerException()
                                    }
                                    if (!tokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", tokens)
                                    }
                                    if (skuDetails.size > 1) {
                                        val additionalSkus = ArrayList<String>(skuDetails.size - 1)
                                        val additionalTypes = ArrayList<String>(skuDetails.size - 1)
                                        if (1 < skuDetails.size) {
                                            Hw.m(skuDetails[1])
                                            throw NullPointerException()
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                                        bundle.putStringArrayList("additionalSkuTypes", additionalTypes)
                                    }
                                } else {
                                    // For one product, the capacities are 0 and the loop yields
                                    // offerTokens holding one token, additionalSkus empty, and
                                    // skuDetailsTokens and docIds only when the product supplies
                                    // non-empty values.
                                    val additionalSkus = ArrayList<String>(productParamsList.size - 1)
                                    val additionalTypes = ArrayList<String>(productParamsList.size - 1)
                                    val skuTokens = ArrayList<String>()
                                    val offerTokens = ArrayList<String>()
                                    val docIds = ArrayList<String>()
                                    for (i in 0 until productParamsList.size) {
                                        val params = productParamsList[i] as ProductParams
                                        val item = params.product
                                        if (!item.skuDetailsToken.isEmpty()) {
                                            skuTokens.add(item.skuDetailsToken)
                                        }
                                        offerTokens.add(params.offerToken)
                                        if (!TextUtils.isEmpty(item.serializedDocId)) {
                                            docIds.add(item.serializedDocId)
                                        }
                                        // The first product is the primary item; only later
                                        // products are listed as additional skus with their types.
                                        if (i > 0) {
                                            additionalSkus.add((productParamsList[i] as ProductParams).product.productId)
                                            additionalTypes.add((productParamsList[i] as ProductParams).product.productType)
                                        }
                                    }
                                    // The offer token list is always written in this branch, so
                                    // reaching it requires offer token support, checked next.
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens)
                                    if (!skuTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuTokens)
                                    }
                                    if (!docIds.isEmpty()) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds)
                                    }
                                    if (!additionalSkus.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                                        bundle.putStringArrayList("additionalSkuTypes", additionalTypes)
                                    }
                                }
                                // Offer tokens need offerTokensSupported; without it the flow
                                // reports offerTokenUnsupported with code 21.
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerTokensSupported) {
                                    val result = BillingResults.offerTokenUnsupported
                                    client.logger.record(C0_2.S(21, 2, result))
                                    client.reportResult(result)
                                    return
                                }
                                val hasSkuPackage: Int
                                // hasSkuPackage records whether skuPackageName was written; it can
                                // choose the request version below.
                                if (!TextUtils.isEmpty(firstProductParams.product.json.optString("packageName"))) {
                                    bundle.putString("skuPackageName", firstProductParams.product.json.optString("packageName"))
                                    hasSkuPackage = 1
                                } else {
                                    hasSkuPackage = 0
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null)
                                }
                                // When the activity was launched with a non-empty "PROXY_PACKAGE"
                                // extra, that package and its installed version name go into the
                                // bundle, or "package not found" when it is not installed.
                                val activityIntent = activity.intent
                                if (activityIntent == null) {
                                    p_2.a
                                } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                    val proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE")
                                    bundle.putString("proxyPackage", proxyPackage)
                                    try {
                                        bundle.putString("proxyPackageVersion",
                                            client.context.packageManager.getPackageInfo(proxyPackage!!, 0).versionName)
                                    } catch (e: PackageManager.NameNotFoundException) {
                                        bundle.putString("proxyPackageVersion", "package not found")
                                    }
                                }
                                // The first matching condition wins, in order: product-details
                                // support with products, then package-name support with
                                // skuPackageName, then pending purchases. Example:
                                // productDetailsSupported with one product gives 17.
                                val apiVersion = if (client.productDetailsSupported && !productParamsList.isEmpty()) 17
                                    else if (client.packageNameSupported && hasSkuPackage != 0) 15
                                    else if (client.pendingPurchasesEnabled) 9 else 6
                                // Runs the task on client.handler with a 5000 ms limit; the
                                // returned future may be null.
                                future = client.executeAsync(BillingTask(client, apiVersion, productId, productType, flowParams, bundle), 5000L, null, client.handler)
                                // errorCode is logged only if the task's response bundle is null,
                                // so a null response can be traced to the path that produced it.
                                errorCode = 78
                            } else {
                                future = client.executeAsync(BillingTask(client, productId, productType, 0), 5000L, null, client.handler)
                                errorCode = 80
                            }

                            try {
                                // A null future reports serviceError with code 25.
                                if (future == null) {
                                    val result = BillingResults.serviceError
                                    client.logger.record(C0_2.S(25, 2, result))
                                    client.reportResult(result)
                                    return
                                }
                                // Blocks the clicking thread for up to 5000 ms; exceeding that
                                // throws TimeoutException, handled below.
                                val bundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                                val responseCode = p_2.a("BillingClient", bundle)
                                val debugMessage = p_2.c("BillingClient", bundle)
                                // Any nonzero response code ends the flow; the log code is 23 when
                                // a bundle arrived, otherwise the path's errorCode, 78 or 80.
                                if (responseCode != 0) {
                                    val result = BillingResults.create(debugMessage, responseCode)
                                    client.logger.record(C0_2.S(if (bundle != null) 23 else errorCode, 2, result))
                                    client.reportResult(result)
                                    return
                                }
                                // On response code 0, the BUY_INTENT PendingIntent from the bundle
                                // is handed to ProxyBillingActivity, started from the settings
                                // activity.
                                val intent = Intent(activity, ProxyBillingActivity::class.java)
                                intent.putExtra("BUY_INTENT", bundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
                                activity.startActivity(intent)
                            } catch (e: TimeoutException) {
                                p_2.a
                                val result = BillingResults.timeout
                                client.logger.record(C0_2.S(4, 2, result))
                                client.reportResult(result)
                                return
                            } catch (e: CancellationException) {
                                p_2.a
                                val result = BillingResults.timeout
                                client.logger.record(C0_2.S(4, 2, result))
                                client.reportResult(result)
                                return
                            } catch (e: Exception) {
                                p_2.a
                                val result = BillingResults.serviceError
                                client.logger.record(C0_2.S(5, 2, result))
                                client.reportResult(result)
                                return
                            }
                            BillingResults.ok
                        } else {
                            // A missing purchase listener is only logged with code 12; nothing is
                            // reported and no purchase starts.
                            client.logger.record(C0_2.S(12, 2, BillingResults.missingListener))
                        }
                    }
                    // Clicks on this id are accepted but do nothing.
                    R.id.toggleQuantitative -> {
                    }
                }
            }
            else -> {
                // Any kind other than 0 expects a ToggleGroupPreference; another preference class
                // makes this cast throw.
                preference as ToggleGroupPreference
                // Passes true only for the first button; every other id passes false.
                preference.isChecked = view.id == R.id.first_button
            }
        }
    }
}
