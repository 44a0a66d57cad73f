/*
 * Shows the app's info and settings menu as one list of section headers, an account row and
 * clickable menu entries. onCreateView builds the full item list once and wraps it in
 * AppInfoAdapter with an AuthState snapshot. The adapter keeps a filtered copy holding only the
 * items whose rules pass for that snapshot. Billing-state and login LiveData, onResume and
 * onMaybeForceRefresh all hand a fresh AuthState to adapter.update, which re-filters and redraws;
 * these paths need onCreateView to have run, since adapter is assigned there. A click is tracked
 * and then runs the entry's Runnable, which launches a Command, shows a rubric through the hosting
 * NavigationProvider, or opens another screen. The static is* helpers hold the visibility rules
 * that filter classes such as LoggedOutFilter call.
 */
package de.eldelio.ntv.main.staticcontent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.mikepenz.aboutlibraries.LibsBuilder;

import actionbar.ActionBarTitles;
import app.ui.binding.SubscriberInfoBinding;
import app.articlehtml.FeedUtils;
import functions.RefreshAction;
import pixel.RubricPixelEvent;
import state.BillingState;
import app.util2.CommonUtils;
import app.util2.ViewUtils;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.Command;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.billing.SubscriptionInfo;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.main.newsbites.TopicsAndPreferencesActivity;
import de.syvovio.pur.LoginCommand;
import de.syvovio.pur.LogoutCommand;
import de.syvovio.pur.ManageAccountCommand;
import de.syvovio.pur.RegisterCommand;
import de.syvovio.pur.dpv.AuthStateManager;
import de.syvovio.pur.dpv.UserInfo;
import de.eldelio.robotarms.graphics.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Das Fragment, mit dem auf App relevante Infos angezeigt werden
 */
public class AppInfoFragment extends RubricFragment
	implements AdapterView.OnItemClickListener
{
    /**
     * Fragment-scoped view model whose logged-in LiveData drives re-filtering; it is created in
     * onCreate, so it exists before onCreateView subscribes to it.
     */
    private AppInfoViewModel viewModel;

    /**
     * One clickable row: a label, the action run on click, optional badge text and the rule that
     * decides when the row is visible.
     */
    static class MenuEntry
	{
        /**
         * Shared fallback used whenever no filter or a null filter is given, so filter is never
         * null and the adapter can call it without checks.
         */
        private static final FilterRule DEFAULT_FILTER = new AlwaysVisibleFilter();

        /**
         * Stored display text; a subclass may override getLabel instead, and then this value is
         * not shown.
         */
        private final String label;
		final Runnable action;
		/**
		 * Text for the indicator view; null or empty hides the indicator.
		 */
		final String badge;
		final FilterRule filter;

		MenuEntry(String title, Runnable action, String badge)
		{
		    this(title, action, badge, DEFAULT_FILTER);
		}

        MenuEntry(String title, Runnable action, String badge, FilterRule filter)
        {
            this.label = title;
            this.action = action;
            this.badge = badge;
            // A null filter falls back to DEFAULT_FILTER; for example, createRubricItem passes
            // null and gets an always-visible entry.
            if (filter != null) {
                this.filter = filter;
            } else {
                this.filter = DEFAULT_FILTER;
            }
        }

        public String getLabel() {
            return label;
        }

        /**
         * Visibility rule for one entry: matches decides whether the row is in the visible list
         * for an AuthState, and isDynamic selects view type 3 (the secondary layout) instead of 1.
         */
        interface FilterRule {
            boolean isDynamic();
            boolean matches(AuthState state);
        }
	}

	/**
	 * Non-clickable group title that the adapter's filter always keeps, whatever the auth state,
	 * even when no entry below it is visible.
	 */
	private static class SectionHeaderItem
	{
		final String title;

		SectionHeaderItem (String title)
		{
			// The title is stored upper-cased, so "Allgemein" shows as "ALLGEMEIN"; a null title
			// throws here.
			this.title = title.toUpperCase();
		}
	}

	/**
	 * Marker for the account row; its content is bound from AuthStateManager and the billing
	 * subscriptions, and filterItems decides its visibility inline rather than through a
	 * FilterRule.
	 */
	private static class AccountItem
	{

	}

	/**
	 * Immutable snapshot passed to filter rules; each refresh builds a new one rather than
	 * changing an existing one.
	 */
	static class AuthState {
	    public final boolean loggedIn;
	    /**
	     * Filled from billingViewModel.hasPurchase() in createAuthState.
	     */
	    public final boolean pureEnabled;
	    /**
	     * Filled from Billing.isEnabled() in createAuthState.
	     */
	    public final boolean manageEnabled;

	    public AuthState(boolean loggedIn, boolean pureEnabled, boolean manageEnabled) {
            this.loggedIn = loggedIn;
            this.pureEnabled = pureEnabled;
            this.manageEnabled = manageEnabled;
        }
    }

	/**
	 * ListView adapter over the fixed item list. Positions refer to visibleItems, the filtered
	 * subset, so getCount, getItem and getItemViewType all read that same list.
	 */
	private class AppInfoAdapter extends BaseAdapter
	{
        private final AuthStateManager authManager;

        /**
         * Full, unfiltered list in build order; it is never changed after construction and is the
         * source for every re-filter and for stable item ids.
         */
        final List items;
		/**
		 * Current filtered view of items; update replaces it as a whole and never edits it in
		 * place.
		 */
		List visibleItems;

        AppInfoAdapter(NtvHandsetApplication app, List items, AuthState authState)
		{
		    this.authManager = AuthStateManager.getInstance(app);
			this.items = items;
            visibleItems = filterItems(items, authState);
		}

        /**
         * Builds a new list in the original order. It keeps menu entries whose filter matches,
         * every section header, the account row when billing is enabled or a user is authorized
         * with user info present, and any other object unconditionally.
         */
        private List filterItems(List items, AuthState authState)
        {
            final List result = new ArrayList(items.size());
            for (Object item : items) {
                if (item instanceof MenuEntry) {
                    MenuEntry m = (MenuEntry) item;
                    if (m.filter.matches(authState)) {
                        result.add(m);
                    }
                } else if (item instanceof SectionHeaderItem) {
                    result.add(item);
                } else if (item instanceof AccountItem) {
                    UserInfo info = authManager.getUserInfo();
                    if (Billing.isEnabled() || (authManager.getCurrent().isAuthorized() && info != null)) {
                        result.add(item);
                    }
                } else {
                    result.add(item);
                }
            }
            return result;
        }

        /**
         * Maps view types from getItemViewType to layouts: 0 header, 1 normal entry, 2 account
         * row, 3 dynamic entry; any other value gets list_item_void.
         */
        private int layoutFor(int viewType)
		{
			if (viewType == 1)
				return R.layout.list_item_appinfo;
			if (viewType == 0)
				return R.layout.group_header;
			if (viewType == 2)
				return R.layout.list_item_info_pur;
            if (viewType == 3)
            	return R.layout.list_item_appinfo_secondary;
			return R.layout.list_item_void;
		}

        /**
         * Joins subscription titles one per line: titles A and B become A, a newline, then B. An
         * empty list clears the text, and every element must be a SubscriptionInfo or the cast
         * fails.
         */
        private static void bindNewsletters(SubscriberInfoBinding binding, List subscriptions)
        {
            if (subscriptions.isEmpty())
            {
                binding.subscriberInfo.setText(null);
            }
            else
            {
                StringBuilder text = new StringBuilder();
                for (Object s : subscriptions)
                {
                    SubscriptionInfo info = (SubscriptionInfo) s;
                    // A separator goes before every title except the first, so there is no leading
                    // or trailing newline.
                    if (text.length() > 0)
                        text.append('\n');
                    text.append(info.getTitle());
                }

                binding.subscriberInfo.setText(text.toString());
            }
        }

        /**
         * Re-filters the full list for the new state and tells the ListView to redraw; every
         * refresh path in the fragment calls this.
         */
        public void update(AuthState newState) {
		    visibleItems = filterItems(items, newState);
		    notifyDataSetChanged();
        }

		@Override
		public int getCount()
		{
			return visibleItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return visibleItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the item's index in the full list plus one, so it stays the same when
			// filtering hides other rows; for example, the account row at index 1 always has id 2.
			// indexOf compares with equals, which none of the item classes override, so it finds
			// this very instance.
			return items.indexOf(visibleItems.get(position)) + 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			// The type comes from the item kind and, for entries, from the filter's isDynamic; the
			// logout entry, whose filter returns true, is type 3.
			final Object item = visibleItems.get(position);
			if (item instanceof AccountItem)
				return 2;
			if (item instanceof MenuEntry) {
			    MenuEntry e = (MenuEntry) item;
			    if (e.filter.isDynamic()) {
			        return 3;
                } else {
                    return 1;
                }
			}
			if (item instanceof SectionHeaderItem)
				return 0;
			return 999;
		}

		@Override
		public int getViewTypeCount()
		{
			// ListView only recycles a convertView into positions of the same type, so each of the
			// four layouts keeps its own pool of recycled views.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// Inflate only when there is nothing to recycle. The layout is chosen from this
			// position's view type, so a recycled view already has the matching layout.
			if (view == null)
			{
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(layoutFor(getItemViewType(position)), parent, false);
				ViewHelper.setup(view);
			}

			final Object item = getItem(position);
			if (item instanceof MenuEntry)
			{
				MenuEntry menuEntryItem = (MenuEntry) item;
				((TextView) view.findViewById(R.id.text)).setText(menuEntryItem.getLabel());
				final View indicator = view.findViewById(R.id.indicator);
				// The badge appears only on layouts whose indicator is a TextView and only with
				// non-empty badge text. Otherwise an existing indicator is hidden, so a recycled
				// row does not keep an old badge.
				if (indicator instanceof TextView && CommonUtils.hasText(menuEntryItem.badge))
				{
					indicator.setVisibility(View.VISIBLE);
                    indicator.setBackground(ImageUtil.getTintedDrawable(view.getContext(),
                            R.drawable.indicator_background,
                            ContextCompat.getColor(view.getContext(), R.color.intention_backgroundNtvRed)));
					((TextView) indicator).setText(menuEntryItem.badge);
				}
				else if (indicator != null)
				{
					indicator.setVisibility(View.GONE);
				}
			}
			else if (item instanceof SectionHeaderItem)
			{
                final View headerView = view.findViewById(R.id.listSectionHeader);
				// Header colors come from the app-wide "headerStandard" style and are applied on
				// every bind.
				Style headerStyle = StyleSet.getInstance(AppFrameAccess.from(AppInfoFragment.this).getResources()).getStyle("headerStandard");
				headerView.setBackgroundColor(headerStyle.getHeaderBackgroundColor(view.getContext()));

                // The spacer is handled differently for the header in the first position
                // (makeGone) and for every later header (setInvisible with true).
                if (position != 0) {
                    ViewUtils.setInvisible(view.findViewById(R.id.headerManualSpace), true);
                } else {
                    ViewUtils.makeGone(view.findViewById(R.id.headerManualSpace));
                }

				TextView headerTextView = ((TextView) view.findViewById(android.R.id.title));
                headerTextView.setTextColor(headerStyle.getHeaderForegroundColor(view.getContext()));
				headerTextView.setText(((SectionHeaderItem) item).title);
			}
			else if (item instanceof AccountItem)
			{

                // The account row's layout binds to SubscriberInfoBinding, and the email line
                // shows only when user info exists. Each bind also registers a subscriptions
                // observer, tied to the view lifecycle, that writes the titles through
                // bindNewsletters.
                SubscriberInfoBinding binding = SubscriberInfoBinding.bind(view);

                UserInfo userInfo = authManager.getUserInfo();
                if (userInfo != null)
                {
                    binding.userName.setVisibility(View.VISIBLE);
                    binding.userName.setText(userInfo.getEmail());
                }
                else
                {
                    binding.userName.setVisibility(View.GONE);
                }

                // Abos laden, ausgeben...

                billingViewModel.getSubscriptions().observe(getViewLifecycleOwner(),
                        o -> bindNewsletters(binding, (List) o));

			}

			return view;
		}
	}

	/**
	 * The adapter for this list view
	 */
    private AppInfoAdapter adapter;

    /**
     * Entry whose click launches the given command through ArticleNavigator; it has no badge.
     */
    private MenuEntry createCommandItem(String label, final Command command, MenuEntry.FilterRule filter)
	{
		return new MenuEntry(label, new Runnable() {
			@Override
			public void run()
			{
                launchCommand(command);
			}
		}, null, filter);
	}

    /**
     * Snapshot with login read from AuthStateManager at call time; used by the triggers that do
     * not carry the login value themselves.
     */
    private AuthState buildAuthState() {
        final NtvHandsetApplication app = requireNtvHandsetApplication();
        final AuthStateManager authManager = AuthStateManager.getInstance(app);
        return createAuthState(authManager.getCurrent().isAuthorized());
    }

    /**
     * pureEnabled comes from the billing view model's purchase flag and manageEnabled from
     * Billing.isEnabled(); both are read at call time.
     */
    private AuthState createAuthState(boolean loggedIn) {
        return new AuthState(loggedIn, billingViewModel.hasPurchase(), Billing.isEnabled());
    }

    /**
     * Works like createFilteredRubricItem, but getLabel is overridden to call labels.invoke() on
     * every bind and click, so the rubric name passed to the constructor is never displayed.
     * rubric must be non-null, because its name and flags are read here.
     */
    private MenuEntry createInvokingRubricItem(final RefreshAction labels, Rubric rubric, MenuEntry.FilterRule filter)
	{
        final Runnable action = createRubricRunnable(rubric);
		// The badge is "beta" when showAsBeta is set, else "neu" when showAsNew is set, else none;
		// beta wins when both are set.
		return new MenuEntry(rubric.getName(),
                action,
                rubric.showAsBeta() ? "beta" : rubric.showAsNew() ? "neu" : null,
                filter) {
			@Override
			public String getLabel() {
				return (String) labels.invoke();
			}
		};
	}

	/**
	 * Entry that opens the open-source libraries screen; it uses the default, always-visible
	 * filter.
	 */
	private MenuEntry createLibrariesItem(String title)
	{
	    return new MenuEntry(title, new Runnable() {
            @Override
            public void run() {
                showLibraries();
            }
        }, null);
	}

	/**
	 * Always-visible rubric entry: the null filter becomes DEFAULT_FILTER.
	 */
	private MenuEntry createRubricItem(Rubric rubric)
	{
		return createFilteredRubricItem(rubric, null);
	}

	private MenuEntry createFilteredRubricItem(Rubric rubric, MenuEntry.FilterRule filter)
    {
        final Runnable action = createRubricRunnable(rubric);
        // Uses the same badge rule as createInvokingRubricItem; a null rubric throws here.
        return new MenuEntry(rubric.getName(),
                action,
                rubric.showAsBeta() ? "beta" : rubric.showAsNew() ? "neu" : null,
                filter);
    }

	/**
	 * Resolved lazily and cached in rubric: first from the fragment arguments, then from the
	 * configured INFO rubric. If neither yields one, null is returned and the lookup repeats on
	 * the next call.
	 */
	@Override
	public Rubric getRubric()
	{
		// Rubrik aus den Argumenten lesen...
        if (rubric == null)
        {
			rubric = Rubric.getFromBundle(getArguments());
		}

		// default Rubrik lesen...
		if (rubric == null)
		{
			// getNtvHandsetApplication may return null here, which the check below handles, unlike
			// the require variant used elsewhere.
			final NtvApplication app = getNtvHandsetApplication();
			if (app != null)
			{
				rubric = app.getRubricProvider().findRubricInConfig(MenuItemType.INFO, null);
			}
		}

		return rubric;
	}

	/**
	 * Speicher für die Rubrik, die dieses Fragment in der Funktion getRubric
	 * zurückliefern soll
	 */
    private Rubric rubric = null;

	/**
	 * Tracks the page view and sets the action bar title once the activity exists; both steps are
	 * skipped when no rubric resolves.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

        Rubric current = this.getRubric();
		if (current != null)
		{
            final NtvHandsetApplication app = requireNtvHandsetApplication();
            PixelBroker.track(new RubricPixelEvent(current, getArguments()), app);
        	ActionBarTitles.apply(FeedUtils.titleFor(current), requireActivity());
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);
    }

    /**
     * Builds every possible item up front and leaves per-state visibility to the filters. Only the
     * news-bites entry and the privacy center are decided here, once, and refreshes do not
     * re-check them.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        final View view = inflater.inflate(R.layout.fragment_appinfo, container, false);

		final NtvHandsetApplication app = requireNtvHandsetApplication();
		final RubricResolver rubricProvider = app.getRubricProvider();

		List listItems = new ArrayList();

		listItems.add(new SectionHeaderItem("Konto & Abo"));
		listItems.add(new AccountItem());

        // The account section holds logged-in and logged-out variants side by side; their filters
        // decide which ones show.
        listItems.add(createCommandItem("Einloggen", new LoginCommand(), new NotLoggedInFilter()));
        listItems.add(createCommandItem("Konto erstellen", new RegisterCommand(), new LoggedOutFilter()));


        listItems.add(createInvokingRubricItem(new RefreshAction<String>() {
            @Override
            public String invoke() {
                return getPureSetupTitle();
            }
        }, rubricProvider.findRubricInConfig(MenuItemType.PURE, null), new PureVisibilityFilter()));

        listItems.add(createInvokingRubricItem(new RefreshAction<String>() {
            @Override
            public String invoke() {
                return getManageTitle();
            }
        }, rubricProvider.findRubricInConfig(MenuItemType.MANAGE_PURE, null), new ManagePureFilter()));

        listItems.add(createCommandItem("Konto verwalten", new ManageAccountCommand(), new LoggedInFilter()));

        listItems.add(createInvokingRubricItem(new RefreshAction<String>() {
            @Override
            public String invoke() {
                return getNewsletterTitle();
            }
        }, rubricProvider.findDefaultRubric(MenuItemType.MANAGE_NEWSLETTERS), new NewsletterFilter(app)));


        // Inline rule: visible only when logged in, and dynamic, so this row uses the secondary
        // layout (view type 3).
        listItems.add(createCommandItem("Ausloggen", new LogoutCommand(), new MenuEntry.FilterRule() {
            @Override
            public boolean matches(AuthState state) {
                return state.loggedIn;
            }

            @Override
            public boolean isDynamic() {
                return true;
            }
        }));

		listItems.add(new SectionHeaderItem("Allgemein"));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.STARTPAGE_SETTINGS, null)));

		// Checked only while building the list, so a change in availability takes effect at the
		// next onCreateView.
		if(app.getNewsBitesRepository().isAvailable()){
			listItems.add(new MenuEntry("Nachrichten Update", new Runnable() {
				@Override
				public void run() {
					openNewsBites();
				}
			}, null));
		}
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.PUSH_SETTINGS, null)));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.FONT_SIZE_SETTINGS, null)));

		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.NIGHT_MODE_SETTINGS, null)));

		listItems.add(new SectionHeaderItem("Personalisierte Inhalte"));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.REGIONEWS_SETTINGS, null)));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.MYTOPICS_SETTINGS, null)));

		listItems.add(new SectionHeaderItem("Hilfe & Feedback"));
		listItems.add(new MenuEntry("App bewerten", new Runnable() {
			@Override
			public void run()
			{
				openAppStore(app);
			}
		}, null));
		listItems.add(new MenuEntry("App empfehlen", new Runnable() {

			@Override
			public void run()
			{
				shareApp(app);
			}
		}, null));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.FEEDBACK, null)));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.SYSTEM_CONFIGURATION_ISSUES, null)));

		listItems.add(new SectionHeaderItem("Sonstiges"));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.IMPRESSUM, null)));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.PRIVACY_POLICY, null)));
        // The privacy center appears only when billing is disabled at view creation.
        if (!Billing.isEnabled()) {
            listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.PRIVACY_CENTER, null)));
        }
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.TERMS_OF_USE, null)));
		listItems.add(createLibrariesItem(getString(R.string.open_source_libraries)));
		listItems.add(createRubricItem(rubricProvider.findRubricInConfig(MenuItemType.ABOUT, null)));


		// Optional screen title from the arguments, shown upper-cased; skipped when there is no
		// menu item or it has no name.
		MenuItem2 menuItem = Rubric.getFromBundle(getArguments());
		if (menuItem != null)
		{
			String title = menuItem.getName();
			if (title != null) {
			    ((TextView)view.findViewById(android.R.id.title)).setText(title.toUpperCase());
			}
		}

		ListView listView = (ListView)view.findViewById(R.id.infoList);
		ViewCompat.setNestedScrollingEnabled(listView, true);
		// The adapter starts from the current auth state, and the observers below keep it up to
		// date.
		adapter = new AppInfoAdapter(app, listItems, buildAuthState());
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(AppInfoFragment.this);

        // Any billing-state change re-reads the whole auth state; the emitted value itself is not
        // used.
        billingViewModel.getBillingState().observe(getViewLifecycleOwner(),
                o -> onPurchaseChanged((BillingState) o));

        // Login changes use the emitted value directly for loggedIn and re-read the billing flags.
        viewModel.getLoggedIn().observe(getViewLifecycleOwner(),
                loggedIn -> onLoggedInChanged((Boolean) loggedIn));

		return view;
	}

    private void launchCommand(Command command) {
        ArticleNavigator.launch(requireActivity(), command, null);
    }

    private void showLibraries() {
        new LibsBuilder().start(requireActivity());
    }

    /**
     * Does nothing unless the host activity implements NavigationProvider. Otherwise it shows the
     * rubric with "Bundle.IS_SUB_NAV_LEVEL" set to true in the overrides bundle.
     */
    private void exhibitRubric(Rubric rubric) {
        NavigationProvider activity;
        if (getActivity() instanceof NavigationProvider) {
            activity = (NavigationProvider) getActivity();
        } else {
            activity = null;
        }
        if (activity != null) {
            final Bundle overrides = new Bundle();
            overrides.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true);
            activity.exhibit(rubric, overrides);
        }
    }

    /**
     * Any exception, such as no activity able to view the parsed URL, ends in a toast instead of a
     * crash.
     */
    private void openAppStore(NtvHandsetApplication app) {
        try
        {
            Uri uri = Uri.parse(app.getApplicationConfig().getMarketUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), R.string.toastMarketNotAvailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares a plain-text recommendation with the configured share URL appended after a newline.
     */
    private void shareApp(NtvHandsetApplication app) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Meine Empfehlung: ntv Nachrichten für Android");
        intent.putExtra(Intent.EXTRA_TEXT, "Meine Empfehlung: ntv Nachrichten\n" + app.getApplicationConfig().getShareUrl());
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * The billing state argument is ignored, and the whole auth state is rebuilt from current
     * sources.
     */
    private void onPurchaseChanged(BillingState billingState) {
        adapter.update(buildAuthState());
    }

    private void onLoggedInChanged(Boolean loggedIn) {
        adapter.update(createAuthState(loggedIn));
    }

    /**
     * Only menu entries react; headers and the account row are ignored. The click is tracked with
     * the rubric name and the entry's current label before the action runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof MenuEntry) {
            PixelBroker.trackEvent(getRubric().getName(), "click", ((MenuEntry)item).getLabel(), AppFrameAccess.from(this));
            ((MenuEntry) item).action.run();
        }
    }

    static boolean isNotLoggedIn(AuthState state) {
        return !state.loggedIn;
    }

    /**
     * Rule used by LoggedOutFilter.
     */
    static boolean isLoggedOutState(AuthState authState) {
        return !authState.loggedIn;
    }

    // PURE specific...

    private static String getPureSetupTitle() {
        return "PUR Abo einrichten";
    }

    /**
     * Rule used by PureVisibilityFilter; it is true when the billing view model reported a
     * purchase.
     */
    static boolean isPureEnabled(AuthState authState) {
        return authState.pureEnabled;
    }

    private static String getManageTitle() {
        return "Abo verwalten";
    }

    static boolean isManageEnabled(AuthState state) {
        return state.manageEnabled;
    }

    static boolean isLoggedInState(AuthState state) {
        return state.loggedIn;
    }

    private static String getNewsletterTitle() {
        return "Newsletter verwalten";
    }

    /**
     * Visible only in debug builds with an available newsletter repository; the auth state is not
     * consulted.
     */
    static boolean isNewsletterVisible(NtvHandsetApplication app, AuthState authState) {
        if (app.isDebugBuild() && app.getNewsletterRepository().isAvailable())
            return true;
        return false;
    }


    private void openNewsBites() {
	    startActivity(TopicsAndPreferencesActivity.Companion.prepareSettingsIntent(requireContext()));
    }

    /**
     * Re-filters with a freshly built auth state; it needs adapter, so it only works after
     * onCreateView.
     */
    private void refreshAdapter() {
        adapter.update(buildAuthState());
    }

    @Override
    protected void onMaybeForceRefresh(boolean force, boolean silent) {
        // Immer die Verfügbarkeiten neu prüfen...
        adapter.update(buildAuthState());
    }

    /**
     * The refresh is posted to the view's queue so it runs on a later pass of the main thread,
     * after onResume returns; getView() must be non-null at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().post(new Runnable() {
            @Override
            public void run() {
                AppInfoFragment.this.refreshAdapter();
            }
        });
    }

    /**
     * Captures the rubric so that a click shows it through exhibitRubric.
     */
    private Runnable createRubricRunnable(final Rubric rubric)
    {
        return new Runnable() {
            @Override
            public void run() {
                AppInfoFragment.this.exhibitRubric(rubric);
            }
        };
    }

    /**
     * Ignores the state and always returns true; it backs AlwaysVisibleFilter and so
     * DEFAULT_FILTER.
     */
    static boolean isVisibleToAll(AuthState state) {
        return true;
    }
}
