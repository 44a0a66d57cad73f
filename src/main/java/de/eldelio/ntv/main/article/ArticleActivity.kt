/*
 * Shows one article by hosting a single ArticleFragment in the article frame, and hands refresh,
 * refreshability and the rubric for follow-up navigation to that fragment. A bottom navigation bar
 * slides in and out through showBottomBar and hideBottomBar. barVisible flips when an animation
 * starts, but barEnabled flips only after it ends, so a show or hide call made during a running
 * animation is ignored. onCreate connects the bar to a menu controller that takes app config
 * updates while the activity lives. Tracking is registered from onStart to onStop.
 */
package de.eldelio.ntv.main.article

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.ui.binding.ArticleBinding

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.MainMenuController
import de.eldelio.ntv.appframe.NtvActionBarActivity
import de.eldelio.ntv.appframe.applicationConfigUpdates
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.refresh.Refreshable
import de.eldelio.ntv.tablet.MainActivity
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.appframe.BottomNavigation

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ArticleActivity : NtvActionBarActivity(), ArticleView, Refreshable {

    /**
     * Stays 0 until onCreate reads the platform's short animation time.
     */
    private var animationDuration = 0L
    private var barVisible = true
    /**
     * Together with barVisible this gates the bar: hide needs both true, show needs both false,
     * and any mixed state means an animation is still running.
     */
    private var barEnabled = true
    private lateinit var binding: ArticleBinding

    /**
     * Looked up on every access, so it is null until the add transaction has run or if the frame
     * holds another fragment type.
     */
    private val articleFragment: ArticleFragment?
        get() = supportFragmentManager.findFragmentById(R.id.articleframe) as? ArticleFragment

    /**
     * Runs when the hide animation ends: it takes the bar out of the layout and marks it disabled.
     */
    private inner class BarAnimationListener(private val layout: FrameLayout, private val activity: ArticleActivity):
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            layout.visibility = View.GONE
            // Disabling is deferred by 50 ms through the view's queue, and showBottomBar keeps
            // refusing until it runs.
            layout.postDelayed({ activity.setBarEnabled(false) }, 50)
        }
    }

    override fun showBottomBar() {
        if (!barEnabled && !barVisible) {
            val bar = binding.bottomNavigation.root
            barVisible = true
            bar.visibility = View.VISIBLE
            // Starts one bar height below its resting place so it slides up into view, e.g. height
            // 120 animates translationY from 120 to 0.
            bar.translationY = bar.height.toFloat()
            bar
                .animate()
                .setDuration(animationDuration)
                .translationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Only from here on will hideBottomBar accept a call again.
                        setBarEnabled(true)
                    }
                })
                .start()
        }
    }

    override fun hideBottomBar() {
        if (barEnabled && barVisible) {
            val bar = binding.bottomNavigation.root
            barVisible = false
            // Resets any leftover offset so the slide starts from the resting position.
            bar.translationY = 0f

            bar
                .animate()
                .setDuration(animationDuration)
                .translationY(bar.height.toFloat())
                .setListener(BarAnimationListener(bar, this))
                .start()
        }
    }

    private fun setBarEnabled(enabled: Boolean) {
        barEnabled = enabled
    }

    override fun isRefreshable(): Boolean {
        return articleFragment?.isRefreshable() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

        binding = ArticleBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one in the frame.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.articleframe,
                    Fragment.instantiate(this, ArticleFragment::class.java.name, intent.extras)
                )
                .commit()
        }
        title = null
        binding.bottomNavigation.let { navigationBinding ->
            val navigationProvider = ArticleNavigator.navigationProvider(this)
            val navigation =
                BottomNavigation(
                    this,
                    navigationBinding,
                    navigationProvider,
                    { BottomNavigation.refresh(this) },
                )

            val menuController = MainMenuController(this, navigation)

            // Collected in lifecycleScope, so the collection is cancelled when the activity is
            // destroyed.
            AppLocator.locate(this).applicationConfig
                .applicationConfigUpdates()
                .onEach { menuController.applyConfig(it) }
                .launchIn(lifecycleScope)

            // The safe cast yields null when the extra is missing or is not an Article.
            menuController.setArticle(intent.getSerializableExtra("de.syvovio.INTENT_DATA_ARTICLE") as? Article)

        }

        // barEnabled starts true, so a freshly created activity shows the bar.
        binding.bottomNavigation.root.visibility = if (barEnabled) View.VISIBLE else View.GONE
    }

    fun onLogoClicked(view: View) {
        MainActivity.openHome(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent replaces the article and pushes the old one on the back stack, so Back
        // returns to the previous article.
        supportFragmentManager
                .beginTransaction()
                .replace(
                        R.id.articleframe,
                        Fragment.instantiate(this, ArticleFragment::class.java.name, intent.extras))
                .addToBackStack(null)
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both ids are handled as Up and lead to the home screen.
            android.R.id.home, com.appnext.core.R.id.home -> {
                MainActivity.openHome(this)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        PixelBroker.register(AppLocator.locate(this))
    }

    override fun onStop() {
        // Unregisters before super, the reverse of the order in onStart.
        PixelBroker.unregister(AppLocator.locate(this))
        super.onStop()
    }

    override fun finish() {
        super.finish()
        // Suppresses the exit transition when the activity was started with the no-animation flag.
        if ((intent.flags and Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0) {
            overridePendingTransition(0, 0)
        }
    }

    override fun openArticle(article: Article) {
        ArticleNavigator.openArticle(this, article, articleFragment?.rubric)
    }

    override fun refresh(userAction: Boolean, resetTab: Boolean) {
        // Does nothing while no ArticleFragment is in the frame.
        articleFragment?.refresh(userAction)
    }
}
