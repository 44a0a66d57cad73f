package de.eldelio.ntv.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;

import app.downloadtogo.DownloadToGoManagerOwner;
import app.ui.binding.ActivityMainBinding;
import app.webpage.HostCallbacks;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.ApplicationFrameKt;
import de.eldelio.ntv.appframe.EmptyFragment;
import de.eldelio.ntv.appframe.MainMenuController;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.RubricExhibitor;
import de.eldelio.ntv.appframe.RubricFragmentResolver;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.config.UpdateDialog;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.downloadtogo.DownloadToGoManager;
import de.eldelio.ntv.downloadtogo.DownloadToGoModal;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.main.BackNavigable;
import de.eldelio.ntv.main.inbox.InboxBadge;
import de.eldelio.ntv.refresh.Refreshable;
import de.syvovio.appframe.BottomNavigation;
import downloadmode.DownloadToGoProvider;
import de.syvovio.campaigns.SustainabilityCampaign;
import de.syvovio.main.AdsfreeAdPopup;
import de.syvovio.main.NoticeDialogFragment;
import de.syvovio.main.viewmodels.BottomBarActivityViewModel;
import de.syvovio.main.viewmodels.MainViewModel;
import de.syvovio.main.viewmodels.NoticeViewModel;
import java.util.ArrayDeque;
import java.util.Deque;
import kotlin.Unit;

/**
 * The app's main screen (the launcher): the bottom bar over the rubric on show. Every rubric is
 * shown here; other screens start it with the rubric in the intent (see ClickTargets).
 */
public class MainActivity extends NtvActionBarActivity implements NavigationProvider, DownloadToGoModal, DownloadToGoProvider, DownloadToGoManagerOwner, HostCallbacks {

    private static final String EXTRA_HOME = "de.eldelio.ntv.tablet.HOME";
    private static final String RUBRIC_FRAGMENT_TAG = "rubric";

    private ActivityMainBinding binding;
    private MainViewModel viewModel;
    private BottomBarActivityViewModel bottomBarViewModel;
    private BottomNavigation bottomNavigation;
    private MainMenuController menuController;
    private RubricFragmentResolver fragmentResolver;
    private DownloadToGoMode downloadToGoMode;
    private InboxBadge inboxBadge;
    private Toast message;
    private int messageId;
    /** The rubric on show first, then those it was opened from as a sub-navigation level. */
    private final Deque<MainViewModel.RubricClosure> shownRubrics = new ArrayDeque<>();

    /** Shows the start page, closing the screens above the main screen. */
    public static void openHome(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_HOME, true));
    }

    public static void navigateHome(Activity activity) {
        openHome(activity);
    }

    /** Returns to the main screen as it was, closing the screens above it. */
    public static void closeAll(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }

    public static void navigateUp(Activity activity) {
        closeAll(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ViewModelProvider viewModels = new ViewModelProvider(this);
        viewModel = viewModels.get(MainViewModel.class);
        bottomBarViewModel = viewModels.get(BottomBarActivityViewModel.class);
        fragmentResolver = new RubricFragmentResolver(this);

        bottomNavigation = new BottomNavigation(this, binding.bottomNavigation, this, () -> {
            BottomNavigation.Companion.refresh(this);
            return Unit.INSTANCE;
        });
        menuController = new MainMenuController(this, bottomNavigation);

        viewModel.getRubricClosureLiveData().observe(this, closure -> show(closure.getRubric(), closure.getArgs()));
        // The rubric menu's inbox entry counts the pushes that came since the inbox was last seen.
        inboxBadge = new InboxBadge(this, R.id.menu_inbox);
        viewModel.getNewerThanViewCountLiveData().observe(this, inboxBadge::setCount);
        FlowLiveDataConversions.asLiveData(ApplicationFrameKt.applicationConfigUpdates(AppFrameAccess.from(this).getApplicationConfig()))
                .observe(this, config -> {
                    menuController.applyConfig(config);
                    if (viewModel.getRubricValue() == null) {
                        exhibit(menuController.getStartRubric(), null);
                    }
                    new UpdateDialog().showUpdateIfAvailable(this, config);
                });
        new ViewModelProvider(this).get(NoticeViewModel.class).getPendingNoticeLiveData().observe(this, notice -> {
            if (notice != null) {
                NoticeDialogFragment.Companion.show(getSupportFragmentManager());
            }
        });
        bottomBarViewModel.getShowMiniPlayerLiveData().observe(this, show ->
                binding.miniAudioPlayer.fragmentContainer.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE));

        // a pull at the top of the rubric refreshes it
        binding.pullToRefreshWrapper.setOnRefreshListener(() -> {
            binding.pullToRefreshWrapper.setRefreshing(false);
            onRefresh();
        });
        binding.sustainabilityBanner.setVisibility(SustainabilityCampaign.isActive(this) ? View.VISIBLE : View.GONE);
        binding.closeSustainability.setOnClickListener(v -> {
            SustainabilityCampaign.setComplete(this);
            binding.sustainabilityBanner.setVisibility(View.GONE);
        });

        if (savedInstanceState == null) {
            handleIntent(getIntent());
            // The ad-free offer, until the reader subscribes or asks not to see it again.
            if (!Billing.isAdsFree()) {
                AdsfreeAdPopup.maybeShow(findViewById(android.R.id.content), () -> {
                    exhibit(AppFrameAccess.from(this).getRubricProvider().findDefaultRubric(MenuItemType.PURE), null);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** A rubric that another screen asked for, the start page, or a link's command. */
    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Rubric rubric = extras != null ? Rubric.getFromBundle(extras) : null;
        if (rubric != null) {
            exhibit(rubric, extras);
        } else if (intent.getBooleanExtra(EXTRA_HOME, false)) {
            exhibit(menuController.getStartRubric(), null);
        } else if (intent.getData() != null) {
            // a subscription command that ExternalLinkReceiver handed over
            ClickTargets.invokeClickTarget(this, intent.getData(), null, extras != null ? extras : new Bundle());
        }
    }

    @Override
    public boolean exhibit(Rubric rubric, Bundle arguments) {
        // a page of the tabs on show is selected in place, the title names it
        Fragment shown = getRubricFragment();
        if (shown instanceof RubricExhibitor && ((RubricExhibitor<Rubric>) shown).exhibit(rubric, arguments)) {
            setTitle(rubric.getName());
            return true;
        }
        return rubric != null && viewModel.exhibit(rubric, arguments != null ? arguments : new Bundle());
    }

    private void show(Rubric rubric, Bundle arguments) {
        if (rubric == null) {
            return;
        }
        Bundle args = arguments != null ? new Bundle(arguments) : new Bundle();
        if (!args.getBoolean("Bundle.IS_SUB_NAV_LEVEL", false)) {
            shownRubrics.clear();
        }
        shownRubrics.push(new MainViewModel.RubricClosure(rubric, arguments));
        Class<? extends Fragment> fragmentClass = fragmentResolver.getFragmentClass(rubric, args, !isMultiPaneMode());
        Fragment fragment = fragmentClass != null
                ? getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName())
                : new EmptyFragment();
        fragment.setArguments(args);
        // the pages put over the rubric before go with it
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.leftPane, fragment, RUBRIC_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        bottomNavigation.setRubric(rubric);
        menuController.setRubric(rubric);
        setTitle(rubric.getName());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shown = super.onPrepareOptionsMenu(menu);
        inboxBadge.apply(findViewById(androidx.appcompat.R.id.action_bar));
        return shown;
    }

    private Fragment getRubricFragment() {
        return getSupportFragmentManager().findFragmentByTag(RUBRIC_FRAGMENT_TAG);
    }

    /** Whether a tablet layout shows a second pane beside the rubric. */
    public boolean isMultiPaneMode() {
        return !MainViewModel.isSinglePaneMode(this);
    }

    /** A player with its own controls is on screen, so the mini player steps back. */
    public void setHasPriorityPlayerControls(boolean hasPriorityControls) {
        bottomBarViewModel.getShowingPriorityControlsStateFlow().setValue(hasPriorityControls);
    }

    @Override
    public boolean isRefreshable() {
        Fragment fragment = getRubricFragment();
        return fragment instanceof Refreshable && ((Refreshable) fragment).isRefreshable();
    }

    @Override
    public void refresh(boolean userAction, boolean resetTab) {
        if (isRefreshable()) {
            ((Refreshable) getRubricFragment()).onRefresh();
        }
        viewModel.notifyRefresh();
    }

    @Override
    public void onBackPressed() {
        // a page that a screen put over its rubric (settings page, stock search, weather places) goes first
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        Fragment fragment = getRubricFragment();
        if (fragment instanceof BackNavigable && ((BackNavigable) fragment).onBackPressed()) {
            return;
        }
        if (shownRubrics.size() > 1) {
            shownRubrics.pop();
            MainViewModel.RubricClosure before = shownRubrics.pop();
            exhibit(before.getRubric(), before.getArgs());
            return;
        }
        Rubric start = menuController.getStartRubric();
        Rubric current = viewModel.getRubricValue();
        if (start != null && current != null && !start.equals(current)) {
            exhibit(start, null);
        } else {
            super.onBackPressed();
        }
    }

    /** The download-to-go mode of the rubrics shown here, over the app's stored articles. */
    @Override
    public DownloadToGoMode getDownloadToGoMode() {
        if (downloadToGoMode == null) {
            downloadToGoMode = new DownloadToGoMode(AppFrameAccess.from(this).getDownloadToGo(), this);
        }
        return downloadToGoMode;
    }

    @Override
    public DownloadToGoMode getMode() {
        return getDownloadToGoMode();
    }

    /** The app's stored articles, for the download-to-go screen shown here. */
    @Override
    public DownloadToGoManager getDownloadToGoManager() {
        return AppFrameAccess.from(this).getDownloadToGo();
    }

    /** A message of the downloads and deletions started here: saving, saved, failed. */
    @Override
    public void showMessage(int resource) {
        dismissDialog();
        messageId = resource;
        final Toast toast = Toast.makeText(this, resource, Toast.LENGTH_LONG);
        message = toast;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toast.addCallback(new Toast.Callback() {
                @Override
                public void onToastHidden() {
                    if (message == toast) {
                        message = null;
                    }
                }
            });
        }
        message.show();
    }

    /** Takes the message on show back. */
    @Override
    public void dismissDialog() {
        if (message != null) {
            message.cancel();
            message = null;
        }
    }

    /** Whether the message with this text is on show. */
    @Override
    public boolean isItemChecked(int id) {
        return message != null && messageId == id;
    }

    /** The main screen hands no result back to a screen that started it. */
    @Override
    public boolean hasPendingResult() {
        return false;
    }
}
