/*
 * Shows the ad-free subscription screen, where monthly and yearly buttons each start a purchase
 * through Billing and price labels appear once they are known. The instance is retained across
 * configuration changes. On each resume it asks Billing for the current subscription, then either
 * hides the existing-subscription area or fills it. That text comes from the price, otherwise the
 * title, otherwise the bracketed part of the title, and gets a suffix for some purchase states.
 * When the activity is created, the NOADS rubric drives the tracking pixels and an ad impression
 * request.
 */
package de.eldelio.ntv.main.staticcontent;

import static de.eldelio.robotarms.util.StandardUtil.hasContent;
import static de.eldelio.robotarms.util.StandardUtil.isEmpty;
import static de.eldelio.robotarms.util.StandardUtil.noNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.billing.PurchaseState;
import de.eldelio.ntv.billing.SubscriptionType;
import de.eldelio.ntv.billing.SubscriptionInfo;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.Tag;

public class NoAdsFragment extends BaseFragment
{
    private static final String LOG = Tag.of(NoAdsFragment.class);

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must
     * remain.
     */
    public NoAdsFragment()
    {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained fragment is not destroyed and recreated on configuration changes; only its
        // view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracking and the ad impression request are sent only when the provider knows a NOADS
        // rubric.
        Rubric rubric = getRubric();
        if (rubric != null) {
            PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
            AdImpressionWrapper.sendRequest(requireActivity());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container, and the framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_noads, null);

        // Header
        if (TabletDetector.isTablet(getActivity()))
        {
            // Unlike the legal-document screen, there is no rubric fallback here; without a named
            // menu item in the arguments, the tablet title keeps its layout text.
            MenuItem menuItem = Rubric.getFromBundle(getArguments());
            if (menuItem != null && menuItem.getName() != null)
            {
                ((TextView) rootView.findViewById(R.id.titleText)).setText(menuItem.getName().toUpperCase());
            }
        }
        else
        {
            View headerView = rootView.findViewById(R.id.include_section_header);
            if (headerView != null)
            {
                headerView.setVisibility(View.GONE);
            }
        }

        // requireActivity is evaluated when the button is clicked, not at inflation, so it uses
        // the activity the fragment is attached to at that moment.
        rootView.findViewById(R.id.noads_monthly).setOnClickListener(v -> Billing.purchaseAdsFreeSubscription(requireActivity(), SubscriptionType.IAP_MONTHLY));
        rootView.findViewById(R.id.noads_yearly).setOnClickListener(v -> Billing.purchaseAdsFreeSubscription(requireActivity(), SubscriptionType.IAP_YEARLY));

        // Each label keeps its layout text unless Billing has info with a non-empty price for that
        // type. If it does, the price is formatted into the matching monthly or yearly string
        // resource.
        SubscriptionInfo subMonthsInfo = Billing.getSubscriptionInfo(SubscriptionType.IAP_MONTHLY);
        if(subMonthsInfo != null && hasContent(subMonthsInfo.getPrice())) {
            ((TextView) rootView.findViewById(R.id.noads_monthly_text)).setText(String.format(getString(R.string.noads_format_subsription_info_monthly), subMonthsInfo.getPrice()));
        }
        SubscriptionInfo subYearlyInfo = Billing.getSubscriptionInfo(SubscriptionType.IAP_YEARLY);
        if(subYearlyInfo != null && hasContent(subYearlyInfo.getPrice())) {
            ((TextView) rootView.findViewById(R.id.noads_yearly_text)).setText(String.format(getString(R.string.noads_format_subsription_info_yearly), subYearlyInfo.getPrice()));
        }

        TextView agbTextView = rootView.findViewById(R.id.noads_agb);
        // The movement method is what makes the link inside the HTML text respond to taps.
        agbTextView.setText(Html.fromHtml("Es gelten die <a href=\"https://www.n-tv.de/20940064\">AGB</a> von n-tv.de"));
        agbTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so returning from the store or from the management page shows the
        // current state. A null result hides the whole area.
        SubscriptionInfo subInfo = Billing.getSubscriptionInfo();
        if(subInfo != null) {
            getView().findViewById(R.id.area_existing_subscription).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.unsubscribe).setOnClickListener(view -> {
                // open the subscription management page
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The management URL comes from the application config and is opened with a
                // generic VIEW intent.
                intent.setData(Uri.parse(NtvApplication.getCurrentApplication().getApplicationConfig().getAdsFreeSubscriptionManagementUrl()));
                startActivity(intent);

            });

            String subscriptionText = null;

            // The price is preferred as the text source. The subscription type then picks the
            // monthly, yearly or unknown format; for example, a yearly subscription with a price
            // gets the yearly format with that price inserted.
            String priceText = subInfo.getPrice();
            if(hasContent(priceText)) {
                if(subInfo.getType() == SubscriptionType.IAP_MONTHLY) {
                    subscriptionText = String.format(getString(R.string.noads_format_subscription_monthly), priceText);
                } else if(subInfo.getType() == SubscriptionType.IAP_YEARLY) {
                    subscriptionText = String.format(getString(R.string.noads_format_subscription_yearly), priceText);
                } else {
                    subscriptionText = String.format(getString(R.string.noads_format_subscription_unknown), priceText);
                }
            } else {

                // Without a price, the title goes through the same type-to-format mapping.
                String subscriptionTitle = subInfo.getTitle();

                if(hasContent(subscriptionTitle)) {
                    if(subInfo.getType() == SubscriptionType.IAP_MONTHLY) {
                        subscriptionText = String.format(getString(R.string.noads_format_subscription_monthly), subscriptionTitle);
                    } else if(subInfo.getType() == SubscriptionType.IAP_YEARLY) {
                        subscriptionText = String.format(getString(R.string.noads_format_subscription_yearly), subscriptionTitle);
                    } else {
                        subscriptionText = String.format(getString(R.string.noads_format_subscription_unknown), subscriptionTitle);
                    }
                } else {

                    // Last resort: the title, or the empty string if it is null, is searched for
                    // '('. The text after it, up to the first ')' or the end, replaces the title
                    // when non-empty; without '(' the text becomes null.
                    subscriptionText = noNull(subInfo.getTitle());
                    int start = subscriptionText.indexOf('(');
                    if(start >= 0) {
                        int end = subscriptionText.indexOf(')');
                        if(end == -1) {
                            end = subscriptionText.length();
                        }

                        // maybe produces empty string!
                        String innerText = subscriptionText.substring(start + 1, end);

                        if(hasContent(innerText)) {
                            subscriptionText = innerText;
                        }
                    } else {
                        subscriptionText = null;
                    }
                }
            }
            // Whatever branch produced no usable text falls back to the generic
            // unknown-subscription label.
            if(isEmpty(subscriptionText)) {
                subscriptionText = getString(R.string.noads_label_subscription_unknown);
            }

            // Only canceled, refunded, paused and in-grace states add a space and a status suffix;
            // any other state leaves the text as built.
            if(subInfo.getStatus() == PurchaseState.CANCELED) {
                subscriptionText = subscriptionText + ' ' + getString(R.string.noads_subscription_add_canceled);
            } else if(subInfo.getStatus() == PurchaseState.REFUNDED) {
                subscriptionText = subscriptionText + ' ' + getString(R.string.noads_subscription_add_refunded);
            } else if(subInfo.getStatus() == PurchaseState.PAUSED) {
                subscriptionText = subscriptionText + ' ' + getString(R.string.noads_subscription_add_paused);
            } else if(subInfo.getStatus() == PurchaseState.IN_GRACE) {
                subscriptionText = subscriptionText + ' ' + getString(R.string.noads_subscription_add_in_grace);
            }

            ((TextView) getView().findViewById(R.id.existingSubscriptionText)).setText(subscriptionText);
        } else {
            getView().findViewById(R.id.area_existing_subscription).setVisibility(View.GONE);
        }
    }

    private Rubric getRubric()
    {
        // Same lookup pattern as the legal screens, keyed by the NOADS menu type with a null
        // second argument.
        return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.NOADS, null);
    }




}
