/*
 * Drives the player screen from the view model's State. Each state change sets the loading, error
 * and ad overlay views and whether the player's own controls are usable. A pre-roll starts a
 * repeating progress job, and the end of the content starts watching the survey prompt.
 * onViewCreated binds the player, the cast buttons and the ad click handlers, then calls start,
 * which hands the requested article to the view model; a missing article goes straight to the
 * error view. A starting cast session takes over from the current position and pauses the local
 * player. Stopping the screen pauses playback unless the activity is in picture-in-picture.
 */
package de.eldelio.ntv.main.video

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.ui.binding.FragmentVideoBinding
import com.iab.omid.library.smartcliptv.adsession.FriendlyObstructionPurpose
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.billing.SubscriptionType
import de.eldelio.ntv.cast.RemotePlaybackManager
import de.eldelio.ntv.cast.RemotePlaybackStatus
import de.eldelio.ntv.data.content.VideoArticle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientcore.interfaces.FriendlyObstruction

/**
 * The video player screen: the pre-roll with its progress, remaining time, mute and click-through,
 * then the content with the player's controls, a retry after errors and the survey prompt once the
 * video has ended.
 */
class VideoFragment : Fragment() {

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    lateinit var binding: FragmentVideoBinding

    private val viewModel: VideoViewModel by ViewModelLazy(
        VideoViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelFactoryProvider(this),
        ActivityCreationExtrasProvider(null, this),
    )

    /**
     * The pre-roll progress loop; onStateChanged cancels it before anything else, so at most one
     * loop runs.
     */
    private var adProgressJob: Job? = null
    /**
     * The survey prompt collector; cancelled before a new one starts, so repeated Ended states do
     * not stack collectors.
     */
    private var surveyJob: Job? = null

    /** A cast session that starts is handed the video; the cast buttons show while it lasts. */
    private val castConsumer = object : RemotePlaybackManager.RemotePlayerConsumer {
        // A connecting cast player receives the current article at the current position.
        override fun onPlayerConnected() = castVideo()

        override fun onPlayerDisconnected() {
            // On disconnect only the cast controls hide; local playback is not resumed here.
            binding.castControls.visibility = View.GONE
        }

        override fun onMediaStatusUpdated(status: RemotePlaybackStatus) {
            // The button shows pause while the receiver plays and play for every other status, so
            // a buffering or idle receiver offers play.
            binding.castPlayPause.setImageResource(
                if (status == RemotePlaybackStatus.PLAYING) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player lives in the view model, so a recreated view reattaches to the same, possibly
        // playing, player.
        binding.videoPlayer.player = viewModel.playerController().player
        // The up button closes the whole activity; when findPlayerControls yields null, no handler
        // is set.
        binding.findPlayerControls()?.upNavigation?.setOnClickListener { activity?.finish() }
        RemotePlaybackManager.getInstance().useMediaRouteButton(binding.castMediaRoute)
        // Paired with removeConsumer in onDestroyView, because the consumer writes to this view's
        // binding.
        RemotePlaybackManager.getInstance().addConsumer(castConsumer)
        // Before the article is loaded the click does nothing.
        binding.castPlayPause.setOnClickListener { viewModel.article?.let { RemotePlaybackManager.getInstance().facade.togglePlayback(it) } }
        binding.castStop.setOnClickListener { RemotePlaybackManager.getInstance().facade.stopPlayback() }

        // Observed with the view lifecycle, so delivery stops when the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, LambdaObserver(VideoStateListener(this)))
        viewModel.articleData.observe(viewLifecycleOwner, ArticleViewObserver(viewModel.article, viewModel.articleData, this))

        binding.adHint.setOnClickListener { PurchaseSubscriptionAction(this).invoke() }
        binding.adClickHelper.setOnClickListener {
            // Clicks outside a pre-roll are ignored; the slot is taken from the state at click
            // time.
            val preroll = viewModel.state.value as? VideoViewModel.State.Preroll ?: return@setOnClickListener
            viewLifecycleOwner.lifecycleScope.launch { PrerollClickThroughCheck(preroll.adSlot, this@VideoFragment).run() }
        }
        binding.adMute.setOnClickListener {
            val player = viewModel.playerController().player
            // Toggles between silence and full volume: any volume above zero mutes, and unmuting
            // sets 1, so a volume of 0.5 comes back as 1.
            player.volume = if (player.volume > 0f) 0f else 1f
        }
        // Retry runs start again; the view model starts a new load only after a failure or for
        // another article.
        binding.errorRetry.setOnClickListener { start() }
        start()
    }

    private fun start() {
        val article = requestedArticle()
        if (article == null) {
            // The observer is removed first, so a later state from the view model cannot hide the
            // error view shown next.
            viewModel.state.removeObservers(viewLifecycleOwner)
            onStateChanged(VideoViewModel.State.Failed)
            return
        }
        // Declares the ad overlay to the ad measurement as a friendly obstruction for video
        // controls, so it is not counted as covering the ad.
        val obstructions = arrayOf(FriendlyObstruction(binding.adOverlay, FriendlyObstructionPurpose.VIDEO_CONTROLS))
        // The section argument may be null.
        viewModel.start(article, arguments?.getString(ARG_SECTION), binding.videoPlayer, obstructions)
    }

    /**
     * The article handed in by the caller, or one built from the link it was opened with.
     */
    private fun requestedArticle(): VideoArticle? {
        val args = arguments ?: return null
        @Suppress("DEPRECATION")
        (args.getSerializable(ARG_VIDEO) as? VideoArticle)?.let { return it }
        // With neither an article nor a link there is nothing to play.
        val uri = args.getString(ARG_URI) ?: return null
        return VideoArticle().apply {
            linkUrl = uri
            id = Uri.parse(uri).lastPathSegment?.substringBefore('.') ?: uri
        }
    }

    /** Plays the video on the cast device from where the phone is, which pauses. */
    private fun castVideo() {
        // Nothing is cast before the article is loaded.
        val article = viewModel.article ?: return
        val player = viewModel.playerController()
        // The position goes over in milliseconds as an Int. Local playback pauses, and the cast
        // controls show, only if the remote start is accepted.
        if (RemotePlaybackManager.getInstance().facade.startPlayback(article, player.player.currentPosition.toInt())) {
            player.setPlayWhenReady(false)
            binding.castControls.visibility = View.VISIBLE
            viewModel.tracker.trackMediaCast()
        }
    }

    fun onStateChanged(state: VideoViewModel.State) {
        // Each state sets all three overlays at once: Loading shows only the indicator, Failed
        // only the error view, Preroll only the ad overlay, Playing and Ended none.
        binding.loadingIndicator.visibility = if (state == VideoViewModel.State.Loading) View.VISIBLE else View.GONE
        binding.errorView.visibility = if (state == VideoViewModel.State.Failed) View.VISIBLE else View.GONE
        binding.adOverlay.visibility = if (state is VideoViewModel.State.Preroll) View.VISIBLE else View.GONE
        // The player's own controls are usable only in the two content states.
        binding.videoPlayer.useController = state == VideoViewModel.State.Playing || state == VideoViewModel.State.Ended
        // Any running progress loop stops on every state change, including a switch from one
        // pre-roll to another.
        adProgressJob?.cancel()
        when (state) {
            is VideoViewModel.State.Preroll -> adProgressJob = viewLifecycleOwner.lifecycleScope.launch {
                // Updates the ad progress every 500 ms until the next state change cancels the job
                // or the view's lifecycle ends.
                val updater = AdSlotProgressUpdater(state.adSlot, PROGRESS_PERIOD_MILLIS, this@VideoFragment)
                while (isActive) {
                    updater.update()
                    delay(PROGRESS_PERIOD_MILLIS)
                }
            }
            // Headlines are set on entering Playing; without a loaded article they keep their
            // previous text.
            VideoViewModel.State.Playing -> viewModel.article?.let { article ->
                binding.headline.text = article.headline
                binding.subheadline.text = article.subHeadline
            }
            VideoViewModel.State.Ended -> showSurveyWhenDue()
            else -> Unit
        }
    }

    private fun showSurveyWhenDue() {
        // Without a configured survey there is no prompt and no collector.
        val survey = viewModel.surveyConfig ?: return
        surveyJob?.cancel()
        surveyJob = viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted value shows or hides the popup; false hides it without touching its
            // buttons.
            viewModel.surveyPrompt().collect { due ->
                binding.infoPopup.root.visibility = if (due) View.VISIBLE else View.GONE
                if (!due) return@collect
                binding.infoPopup.title.setText(R.string.video_survey_title)
                binding.infoPopup.message.setText(R.string.video_survey_message)
                binding.infoPopup.buttonPrimary.setText(R.string.video_survey_accept)
                binding.infoPopup.buttonPrimary.setOnClickListener {
                    binding.infoPopup.root.visibility = View.GONE
                    // The popup hides first; the survey link is handed on together with a launcher
                    // that opens it through an ACTION_VIEW intent.
                    dispatchSurveyUri({ startActivity(Intent(Intent.ACTION_VIEW, it)) }, Uri.parse(survey.url))
                }
                binding.infoPopup.buttonClose.setOnClickListener {
                    binding.infoPopup.root.visibility = View.GONE
                    // Closing is recorded, so SurveyPromptSource's close count and penalty apply
                    // to later prompts.
                    viewModel.closeSurvey()
                }
            }
        }
    }

    /**
     * Buys the ad-free subscription with the store the app offers.
     */
    fun purchaseSubscription() {
        // Tracked before the billing flow starts, so a purchase the user abandons in the store is
        // tracked as well.
        viewModel.tracker.trackAction("purchase")
        val application = requireActivity().application as NtvApplication
        // requireActivity throws when the fragment is detached; the product is always the monthly
        // in-app subscription.
        application.billing.purchase(requireActivity(), SubscriptionType.IAP_MONTHLY)
    }

    @Deprecated("Answers of ProRollClickDialog")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val preroll = viewModel.state.value as? VideoViewModel.State.Preroll
        // Only the click-through answer during a pre-roll is handled here; every other result goes
        // to the default handling.
        if (requestCode != CLICK_THROUGH_REQUEST || preroll == null) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == Activity.RESULT_OK) {
            // The user chose to open the advertiser's page, so the click-through runs.
            viewLifecycleOwner.lifecycleScope.launch { ClickThroughHandler(preroll.adSlot, this@VideoFragment).run() }
        } else {
            // Any other answer resumes the ad.
            preroll.adSlot.resumeAd()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Controls stay off in the small window and return for the content states once full screen
        // is back.
        binding.videoPlayer.useController = !isInPictureInPictureMode &&
            (viewModel.state.value == VideoViewModel.State.Playing || viewModel.state.value == VideoViewModel.State.Ended)
    }

    override fun onStop() {
        super.onStop()
        // Reporting is marked paused before playback pauses; in picture-in-picture neither
        // happens, so the video keeps playing.
        if (activity?.isInPictureInPictureMode != true) {
            viewModel.playerController().setReportPaused(true)
            viewModel.playerController().setPlayWhenReady(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Undoes the paused report of onStop; playback itself is not resumed here.
        viewModel.playerController().setReportPaused(false)
    }

    override fun onDestroyView() {
        // Detaches the cast consumer and the player from the dying view; the player itself lives
        // on in the view model.
        RemotePlaybackManager.getInstance().removeConsumer(castConsumer)
        binding.videoPlayer.player = null
        super.onDestroyView()
    }

    /**
     * Asks whether to leave the video for the advertiser's page; the answer goes to the target
     * fragment's onActivityResult.
     */
    class ProRollClickDialog : DialogFragment() {
        /**
         * Open answers RESULT_OK and stay answers RESULT_CANCELED.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.video_preroll_click_question)
                .setPositiveButton(R.string.video_preroll_click_open) { _, _ -> answer(Activity.RESULT_OK) }
                .setNegativeButton(R.string.video_preroll_click_stay) { _, _ -> answer(Activity.RESULT_CANCELED) }
                .create()

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            // A back press or outside touch also answers RESULT_CANCELED, so the fragment resumes
            // the ad.
            answer(Activity.RESULT_CANCELED)
        }

        @Suppress("DEPRECATION")
        private fun answer(resultCode: Int) {
            // Without a target fragment the answer is dropped.
            targetFragment?.onActivityResult(targetRequestCode, resultCode, null)
        }
    }

    companion object {
        const val ARG_VIDEO = "de.syvovio.INTENT_DATA_VIDEO"
        const val ARG_URI = "de.syvovio.INTENT_DATA_URI"
        const val ARG_SECTION = "de.syvovio.INTENT_DATA_SECTION"
        /**
         * The request code that onActivityResult matches for the click-through answer.
         */
        private const val CLICK_THROUGH_REQUEST = 42
        /**
         * Refresh period of the pre-roll progress display.
         */
        private const val PROGRESS_PERIOD_MILLIS = 500L
    }
}
