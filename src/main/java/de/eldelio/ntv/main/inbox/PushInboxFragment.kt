/*
 * Shows the push inbox as one list, with fresh messages above older ones. The list is built from
 * six adapters in a fixed order: header, empty hint, fresh list, divider, older list, footer. Two
 * repository LiveData streams each update one message list together with the hint or divider
 * paired with it. onStart and onStop raise and clear the repository's inbox flag, and onStop also
 * records when the inbox was viewed. The options menu opens the push settings rubric through the
 * activity-scoped view model.
 */
package de.eldelio.ntv.main.inbox

import adapter.FactoryAdapter
import adapter.SimpleViewHolder
import adapter.VisibilityAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.ArticleLauncher
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.tracking.PixelItem
import de.eldelio.ntv.main.BaseFragment
import de.eldelio.ntv.notification.NotificationHelper
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.main.viewmodels.MainViewModel
import de.syvovio.persistence.push.RecentPushMessage
import de.syvovio.persistence.push.RecentPushMessageRepository
import resources.IdRes
import resources.LayoutRes
import resources.MenuRes

class PushInboxFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment shares the instance with the activity and its other
     * fragments.
     */
    val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuRes.pushInbox, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragmentPushInbox, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the push settings click, and every other item goes to the
        // superclass.
        return if (item.itemId == IdRes.pushSettings) {
            val rubric = NtvApplication.getCurrentApplication().rubricProvider.findRubric(MenuItemType.PUSH_SETTINGS, null)
            mainViewModel.exhibit(rubric, null)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The safe call makes this a no-op when the inflated menu has no such item.
        menu.findItem(IdRes.hiddenMenuItem)?.isVisible = false
    }

    override fun onStart() {
        // The flag is set before super.onStart and cleared after super.onStop, so it stays true
        // for the whole started period.
        RecentPushMessageRepository.inboxShowing = true
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        RecentPushMessageRepository.inboxShowing = false
        // What was on screen counts as seen: the next visit shows it among the older messages.
        AppLocator.getNtvApplication(requireContext()).recentPushMessageRepository.recordView(System.currentTimeMillis())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so a recreated view tracks another open.
        trackOpenSource()
        // Opening the inbox removes the notification with this id and the whole NewsPush group
        // from the tray.
        NotificationHelper.cancelNotification(-42)
        NotificationHelper.cancelNotificationGroup("NewsPush")

        // The position argument is ignored. The "inbox" origin is set only for messages that have
        // a read timestamp.
        val onMessageClicked: (RecentPushMessage, Int) -> Unit = { recentPushMessage, _ ->
            PixelBroker.trackEvent("PushInbox", "Clicked Entry", null)
            val context = requireActivity()
            val article = recentPushMessage.toPushedArticle(NtvApplication.getCurrentApplication())
            if (recentPushMessage.readTimestamp != null) {
                article.setOrigin("inbox")
            }
            ArticleLauncher.launch(context, article, rubric)
        }

        // Shows a single hint row, made visible only while the fresh list is empty.
        val noFreshEntriesAdapter = VisibilityAdapter(
            FactoryAdapter { viewGroup, _ ->
                SimpleViewHolder(viewGroup, LayoutRes.noFreshEntriesHint)
            }
        )
        val freshMessagesAdapter = RecentPushMessageListAdapter(onMessageClicked)

        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed, along
        // with the adapters that were created for that view.
        RecentPushMessageRepository.getFreshPushMessagesLiveData().observe(viewLifecycleOwner) { entries ->
            updateFreshMessages(freshMessagesAdapter, noFreshEntriesAdapter, entries)
        }

        val oldDividerAdapter = VisibilityAdapter(
            FactoryAdapter { viewGroup, _ ->
                SimpleViewHolder(viewGroup, LayoutRes.olderMessagesDivider)
            }
        )
        val oldMessagesAdapter = RecentPushMessageListAdapter(onMessageClicked)

        RecentPushMessageRepository.getOlderPushMessagesLiveData().observe(viewLifecycleOwner) { entries ->
            updateOlderMessages(oldMessagesAdapter, oldDividerAdapter, entries)
        }

        val recyclerView = view.findViewById<RecyclerView>(IdRes.recycler)
        // Example: with no fresh messages and three older ones, the rows are header, hint,
        // divider, the three messages, then footer.
        recyclerView.setAdapter(
            ConcatAdapter(
                FactoryAdapter { viewGroup, _ -> SimpleViewHolder(viewGroup, LayoutRes.inboxHeader) },
                noFreshEntriesAdapter,
                freshMessagesAdapter,
                oldDividerAdapter,
                oldMessagesAdapter,
                FactoryAdapter { viewGroup, _ -> SimpleViewHolder(viewGroup, LayoutRes.inboxFooter) }
            )
        )
    }

    private fun updateFreshMessages(
        freshMessagesAdapter: RecentPushMessageListAdapter,
        noFreshEntriesAdapter: VisibilityAdapter<*>,
        entries: List<RecentPushMessage>
    ) {
        freshMessagesAdapter.submitList(entries)
        // The hint is shown exactly when there are no fresh entries.
        noFreshEntriesAdapter.setVisible(entries.isEmpty())
    }

    private fun updateOlderMessages(
        oldMessagesAdapter: RecentPushMessageListAdapter,
        oldDividerAdapter: VisibilityAdapter<*>,
        entries: List<RecentPushMessage>
    ) {
        oldMessagesAdapter.submitList(entries)
        // The divider appears only when there is at least one older message, so an empty older
        // section leaves no stray divider.
        oldDividerAdapter.setVisible(entries.isNotEmpty())
    }

    fun trackOpenSource() {
        // The local copy of arguments lets the null check smart-cast it.
        val arguments = arguments
        if (arguments != null) {
            // An explicit "source" argument takes precedence over the tracking origin. No event is
            // sent when there are no arguments or neither yields a source.
            var sourceTechnical: String? = arguments.getString("source")
            if (sourceTechnical != null) {
                PixelBroker.trackEvent("PushInbox", "Opened", sourceTechnical)
            } else {
                sourceTechnical = PixelItem.getOrigin(arguments)
                if (sourceTechnical != null) {
                    PixelBroker.trackEvent("PushInbox", "Opened", sourceTechnical)
                }
            }
        }
    }
}
