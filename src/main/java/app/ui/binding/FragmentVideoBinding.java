/*
 * Collects typed references to the views of the fragment_video layout: the player and its playback
 * area, ad overlay controls, cast controls, error and loading views, headline texts, a next-video
 * overlay, article lists, spacers and a nested info dialog binding. inflate creates the layout,
 * optionally adds it to the parent and hands the root to bind. bind walks the required views in a
 * fixed order and either returns a binding or throws a NullPointerException naming the first one
 * it could not find. A few views are looked up without a check, so their fields may be null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.RemoteImageView;
import de.eldelio.ntv.view.SectionTitleBar;
import de.syvovio.components.ui.TouchBlockerOverlay;

import views.ViewFinder;

/**
 * Instances come only from bind because the constructor is private, and every field is final, so a
 * binding stays tied to the one view tree it was built from; inflating the layout again needs a
 * new binding.
 */
public final class FragmentVideoBinding {
   /**
    * Same object as container; getRoot returns this field.
    */
   private final ConstraintLayout rootView;
   public final View adClickHelper;
   public final TextView adHint;
   public final ImageView adMute;
   public final RelativeLayout adOverlay;
   public final LinearProgressIndicator adProgress;
   public final TextView adTime;
   public final ConstraintLayout articleInfoContainer;
   public final RecyclerView articleList;
   /**
    * May be null: bind stores whatever the lookup returns without testing it, unlike articleList
    * above.
    */
   public final RecyclerView articleListColumn;
   public final TextView buttonInfoFold;
   public final TextView caption;
   public final Group castControls;
   /**
    * Nullable like articleListColumn, so it can be null even when castControls was found; check it
    * before use.
    */
   public final MediaRouteButton castMediaRoute;
   public final ImageButton castPlayPause;
   public final ImageButton castStop;
   // the root view, exposed a second time
   public final ConstraintLayout container;
   public final TouchBlockerOverlay contentBlockingOverlay;
   public final TextView errorInfo;
   public final TextView errorRetry;
   public final RelativeLayout errorView;
   public final TextView headline;
   /**
    * A nested binding built from the infoPopupContainer view rather than a view itself; the
    * dialog's inner views are reached through its own fields.
    */
   public final InfoDialogBinding infoPopup;
   public final TextView labelNextPlaying;
   /**
    * Nullable: bind reads it without a null test.
    */
   public final Group landscapeComponents;
   public final ProgressBar loadingIndicator;
   public final TextView nextHeadline;
   public final TextView nextSubheadline;
   public final ImageView nextVideo;
   public final ProgressBar progressNext;
   public final SectionTitleBar relationsHeader;
   /**
    * Nullable, as are the four spacer views below; bind reads all five without a null test.
    */
   public final SectionTitleBar relationsHeaderColumn;
   public final View spacer4RightColumn;
   public final View spacerLeftOutside;
   public final View spacerRightOutside;
   public final View spacerTopOutside;
   public final RemoteImageView stillImage;
   public final TextView subheadline;
   public final RemoteImageView videoEndInfoImage;
   public final FrameLayout videoEndInfoScreen;
   public final LinearLayout videoInfoContainer;
   public final Group videoInfos;
   public final ConstraintLayout videoNextOverlay;
   public final FrameLayout videoPlaybackArea;
   public final PlayerView videoPlayer;

   /**
    * Arguments are positional and many share a type, so swapping two TextViews would still compile
    * but wire the wrong view to a field. container comes after videoInfos in this list, not where
    * its field is declared, and bind passes it the same object as rootView.
    */
   private FragmentVideoBinding(ConstraintLayout rootView, View adClickHelper, TextView adHint, ImageView adMute, RelativeLayout adOverlay, LinearProgressIndicator adProgress, TextView adTime, ConstraintLayout articleInfoContainer, RecyclerView articleList, RecyclerView articleListColumn, TextView buttonInfoFold, TextView caption, Group castControls, MediaRouteButton castMediaRoute, ImageButton castPlayPause, ImageButton castStop, TouchBlockerOverlay contentBlockingOverlay, TextView errorInfo, TextView errorRetry, RelativeLayout errorView, TextView headline, InfoDialogBinding infoPopup, TextView labelNextPlaying, Group landscapeComponents, ProgressBar loadingIndicator, TextView nextHeadline, TextView nextSubheadline, ImageView nextVideo, ProgressBar progressNext, SectionTitleBar relationsHeader, SectionTitleBar relationsHeaderColumn, View spacer4RightColumn, View spacerLeftOutside, View spacerRightOutside, View spacerTopOutside, RemoteImageView stillImage, TextView subheadline, RemoteImageView videoEndInfoImage, FrameLayout videoEndInfoScreen, LinearLayout videoInfoContainer, Group videoInfos, ConstraintLayout container, ConstraintLayout videoNextOverlay, FrameLayout videoPlaybackArea, PlayerView videoPlayer) {
      // Each field is assigned once from the argument of the same name; nothing is derived or
      // copied.
      this.rootView = rootView;
      this.adClickHelper = adClickHelper;
      this.adHint = adHint;
      this.adMute = adMute;
      this.adOverlay = adOverlay;
      this.adProgress = adProgress;
      this.adTime = adTime;
      this.articleInfoContainer = articleInfoContainer;
      this.articleList = articleList;
      this.articleListColumn = articleListColumn;
      this.buttonInfoFold = buttonInfoFold;
      this.caption = caption;
      this.castControls = castControls;
      this.castMediaRoute = castMediaRoute;
      this.castPlayPause = castPlayPause;
      this.castStop = castStop;
      this.contentBlockingOverlay = contentBlockingOverlay;
      this.errorInfo = errorInfo;
      this.errorRetry = errorRetry;
      this.errorView = errorView;
      this.headline = headline;
      // The nested binding object is stored as handed over by bind.
      this.infoPopup = infoPopup;
      this.labelNextPlaying = labelNextPlaying;
      this.landscapeComponents = landscapeComponents;
      this.loadingIndicator = loadingIndicator;
      this.nextHeadline = nextHeadline;
      this.nextSubheadline = nextSubheadline;
      this.nextVideo = nextVideo;
      this.progressNext = progressNext;
      this.relationsHeader = relationsHeader;
      this.relationsHeaderColumn = relationsHeaderColumn;
      this.spacer4RightColumn = spacer4RightColumn;
      this.spacerLeftOutside = spacerLeftOutside;
      this.spacerRightOutside = spacerRightOutside;
      this.spacerTopOutside = spacerTopOutside;
      this.stillImage = stillImage;
      this.subheadline = subheadline;
      this.videoEndInfoImage = videoEndInfoImage;
      this.videoEndInfoScreen = videoEndInfoScreen;
      this.videoInfoContainer = videoInfoContainer;
      this.videoInfos = videoInfos;
      // Given bind's call, container and rootView point to the same ConstraintLayout.
      this.container = container;
      this.videoNextOverlay = videoNextOverlay;
      this.videoPlaybackArea = videoPlaybackArea;
      this.videoPlayer = videoPlayer;
   }

   /**
    * Each required view follows the same steps: set missingId, look it up, test for null. Because
    * of the nesting, the return at the innermost level runs only when every required test passed,
    * and any failed test falls straight through to the exception at the end.
    */
   public static FragmentVideoBinding bind(View rootView) {
      // Worked case: if adClickHelper and adHint are found but adMute is not, missingId was set to
      // adMute just before that lookup, the third test fails and the message names adMute.
      int missingId = R.ResourceIds.adClickHelper;
      // adClickHelper is kept as a plain View since no cast is applied.
      View adClickHelper = ViewFinder.findView(rootView, R.ResourceIds.adClickHelper);
      if (adClickHelper != null) {
         missingId = R.ResourceIds.adHint;
         TextView adHint = (TextView)ViewFinder.findView(rootView, R.ResourceIds.adHint);
         if (adHint != null) {
            missingId = R.ResourceIds.adMute;
            ImageView adMute = (ImageView)ViewFinder.findView(rootView, R.ResourceIds.adMute);
            if (adMute != null) {
               missingId = R.ResourceIds.ad_overlay;
               RelativeLayout adOverlay = (RelativeLayout)ViewFinder.findView(rootView, R.ResourceIds.ad_overlay);
               if (adOverlay != null) {
                  missingId = R.ResourceIds.ad_progress;
                  LinearProgressIndicator adProgress = (LinearProgressIndicator)ViewFinder.findView(rootView, R.ResourceIds.ad_progress);
                  if (adProgress != null) {
                     missingId = R.ResourceIds.adTime;
                     TextView adTime = (TextView)ViewFinder.findView(rootView, R.ResourceIds.adTime);
                     if (adTime != null) {
                        missingId = R.ResourceIds.article_info_container;
                        ConstraintLayout articleInfoContainer = (ConstraintLayout)ViewFinder.findView(rootView, R.ResourceIds.article_info_container);
                        if (articleInfoContainer != null) {
                           missingId = R.ResourceIds.articleList;
                           RecyclerView articleList = (RecyclerView)ViewFinder.findView(rootView, R.ResourceIds.articleList);
                           if (articleList != null) {
                              // Optional lookup: missingId is not updated and no null test
                              // follows, so a missing column list leaves articleListColumn null
                              // and binding goes on.
                              RecyclerView articleListColumn = (RecyclerView)ViewFinder.findView(rootView, R.ResourceIds.articleListColumn);
                              // missingId is only moved after the optional lookup, so it still
                              // names articleList until here, which is harmless since no test sits
                              // in between.
                              missingId = R.ResourceIds.button_info_fold;
                              TextView buttonInfoFold = (TextView)ViewFinder.findView(rootView, R.ResourceIds.button_info_fold);
                              if (buttonInfoFold != null) {
                                 missingId = R.ResourceIds.caption;
                                 TextView caption = (TextView)ViewFinder.findView(rootView, R.ResourceIds.caption);
                                 if (caption != null) {
                                    missingId = R.ResourceIds.cast_controls;
                                    Group castControls = (Group)ViewFinder.findView(rootView, R.ResourceIds.cast_controls);
                                    if (castControls != null) {
                                       // castMediaRoute is optional in the same way, placed
                                       // between the checked castControls and castPlayPause.
                                       MediaRouteButton castMediaRoute = (MediaRouteButton)ViewFinder.findView(rootView, R.ResourceIds.castMediaRoute);
                                       missingId = R.ResourceIds.cast_play_pause;
                                       ImageButton castPlayPause = (ImageButton)ViewFinder.findView(rootView, R.ResourceIds.cast_play_pause);
                                       if (castPlayPause != null) {
                                          missingId = R.ResourceIds.cast_stop;
                                          ImageButton castStop = (ImageButton)ViewFinder.findView(rootView, R.ResourceIds.cast_stop);
                                          if (castStop != null) {
                                             missingId = R.ResourceIds.content_blocking_overlay;
                                             TouchBlockerOverlay contentBlockingOverlay = (TouchBlockerOverlay)ViewFinder.findView(rootView, R.ResourceIds.content_blocking_overlay);
                                             if (contentBlockingOverlay != null) {
                                                missingId = R.ResourceIds.errorInfo;
                                                TextView errorInfo = (TextView)ViewFinder.findView(rootView, R.ResourceIds.errorInfo);
                                                if (errorInfo != null) {
                                                   missingId = R.ResourceIds.errorRetry;
                                                   TextView errorRetry = (TextView)ViewFinder.findView(rootView, R.ResourceIds.errorRetry);
                                                   if (errorRetry != null) {
                                                      missingId = R.ResourceIds.errorView;
                                                      RelativeLayout errorView = (RelativeLayout)ViewFinder.findView(rootView, R.ResourceIds.errorView);
                                                      if (errorView != null) {
                                                         missingId = R.ResourceIds.headline;
                                                         TextView headline = (TextView)ViewFinder.findView(rootView, R.ResourceIds.headline);
                                                         if (headline != null) {
                                                            missingId = R.ResourceIds.infoPopupContainer;
                                                            // Only the container's presence is tested here; its
                                                            // inner views are resolved by
                                                            // InfoDialogBinding.bind.
                                                            View infoPopupContainer = ViewFinder.findView(rootView, R.ResourceIds.infoPopupContainer);
                                                            if (infoPopupContainer != null) {
                                                               // The nested binding is built as soon as its
                                                               // container is found, before label_next_playing is
                                                               // tested, so it is built even when a later required
                                                               // view is missing and this method ends up throwing.
                                                               InfoDialogBinding infoPopup = InfoDialogBinding.bind(infoPopupContainer);
                                                               missingId = R.ResourceIds.label_next_playing;
                                                               TextView labelNextPlaying = (TextView)ViewFinder.findView(rootView, R.ResourceIds.label_next_playing);
                                                               if (labelNextPlaying != null) {
                                                                  // Optional, like the other unchecked lookups; a null
                                                                  // result goes straight to the field.
                                                                  Group landscapeComponents = (Group)ViewFinder.findView(rootView, R.ResourceIds.landscapeComponents);
                                                                  missingId = R.ResourceIds.loadingIndicator;
                                                                  ProgressBar loadingIndicator = (ProgressBar)ViewFinder.findView(rootView, R.ResourceIds.loadingIndicator);
                                                                  if (loadingIndicator != null) {
                                                                     missingId = R.ResourceIds.next_headline;
                                                                     TextView nextHeadline = (TextView)ViewFinder.findView(rootView, R.ResourceIds.next_headline);
                                                                     if (nextHeadline != null) {
                                                                        missingId = R.ResourceIds.next_subheadline;
                                                                        TextView nextSubheadline = (TextView)ViewFinder.findView(rootView, R.ResourceIds.next_subheadline);
                                                                        if (nextSubheadline != null) {
                                                                           missingId = R.ResourceIds.next_video;
                                                                           ImageView nextVideo = (ImageView)ViewFinder.findView(rootView, R.ResourceIds.next_video);
                                                                           if (nextVideo != null) {
                                                                              missingId = R.ResourceIds.progress_next;
                                                                              ProgressBar progressNext = (ProgressBar)ViewFinder.findView(rootView, R.ResourceIds.progress_next);
                                                                              if (progressNext != null) {
                                                                                 missingId = R.ResourceIds.relationsHeader;
                                                                                 SectionTitleBar relationsHeader = (SectionTitleBar)ViewFinder.findView(rootView, R.ResourceIds.relationsHeader);
                                                                                 if (relationsHeader != null) {
                                                                                    // relationsHeaderColumn and the four spacer lookups
                                                                                    // run back to back with no tests and no missingId
                                                                                    // updates, so any of them may be null; missingId
                                                                                    // still names relationsHeader until it moves to
                                                                                    // still_image.
                                                                                    SectionTitleBar relationsHeaderColumn = (SectionTitleBar)ViewFinder.findView(rootView, R.ResourceIds.relationsHeaderColumn);
                                                                                    View spacer4RightColumn = ViewFinder.findView(rootView, R.ResourceIds.spacer_4_right_column);
                                                                                    View spacerLeftOutside = ViewFinder.findView(rootView, R.ResourceIds.spacer_left_outside);
                                                                                    View spacerRightOutside = ViewFinder.findView(rootView, R.ResourceIds.spacer_right_outside);
                                                                                    View spacerTopOutside = ViewFinder.findView(rootView, R.ResourceIds.spacer_top_outside);
                                                                                    missingId = R.ResourceIds.still_image;
                                                                                    // The first required lookup after the unchecked run;
                                                                                    // from here each view is tested again.
                                                                                    RemoteImageView stillImage = (RemoteImageView)ViewFinder.findView(rootView, R.ResourceIds.still_image);
                                                                                    if (stillImage != null) {
                                                                                       missingId = R.ResourceIds.subheadline;
                                                                                       TextView subheadline = (TextView)ViewFinder.findView(rootView, R.ResourceIds.subheadline);
                                                                                       if (subheadline != null) {
                                                                                          missingId = R.ResourceIds.video_end_info_image;
                                                                                          RemoteImageView videoEndInfoImage = (RemoteImageView)ViewFinder.findView(rootView, R.ResourceIds.video_end_info_image);
                                                                                          if (videoEndInfoImage != null) {
                                                                                             missingId = R.ResourceIds.video_end_info_screen;
                                                                                             FrameLayout videoEndInfoScreen = (FrameLayout)ViewFinder.findView(rootView, R.ResourceIds.video_end_info_screen);
                                                                                             if (videoEndInfoScreen != null) {
                                                                                                missingId = R.ResourceIds.video_info_container;
                                                                                                LinearLayout videoInfoContainer = (LinearLayout)ViewFinder.findView(rootView, R.ResourceIds.video_info_container);
                                                                                                if (videoInfoContainer != null) {
                                                                                                   missingId = R.ResourceIds.video_infos;
                                                                                                   Group videoInfos = (Group)ViewFinder.findView(rootView, R.ResourceIds.video_infos);
                                                                                                   if (videoInfos != null) {
                                                                                                      // The root is cast rather than looked up, so no null
                                                                                                      // test applies; a root that is not a
                                                                                                      // ConstraintLayout throws ClassCastException here,
                                                                                                      // after all the earlier lookups have already run.
                                                                                                      ConstraintLayout container = (ConstraintLayout)rootView;
                                                                                                      missingId = R.ResourceIds.video_next_overlay;
                                                                                                      ConstraintLayout videoNextOverlay = (ConstraintLayout)ViewFinder.findView(rootView, R.ResourceIds.video_next_overlay);
                                                                                                      if (videoNextOverlay != null) {
                                                                                                         missingId = R.ResourceIds.video_playback_area;
                                                                                                         FrameLayout videoPlaybackArea = (FrameLayout)ViewFinder.findView(rootView, R.ResourceIds.video_playback_area);
                                                                                                         if (videoPlaybackArea != null) {
                                                                                                            missingId = R.ResourceIds.video_player;
                                                                                                            // video_player is the last required view, so the
                                                                                                            // binding is built only once it passes.
                                                                                                            PlayerView videoPlayer = (PlayerView)ViewFinder.findView(rootView, R.ResourceIds.video_player);
                                                                                                            if (videoPlayer != null) {
                                                                                                               // container appears twice in this call, first in the
                                                                                                               // rootView position and again after videoInfos; the
                                                                                                               // other arguments follow the constructor's order
                                                                                                               // exactly.
                                                                                                               return new FragmentVideoBinding(container, adClickHelper, adHint, adMute, adOverlay, adProgress, adTime, articleInfoContainer, articleList, articleListColumn, buttonInfoFold, caption, castControls, castMediaRoute, castPlayPause, castStop, contentBlockingOverlay, errorInfo, errorRetry, errorView, headline, infoPopup, labelNextPlaying, landscapeComponents, loadingIndicator, nextHeadline, nextSubheadline, nextVideo, progressNext, relationsHeader, relationsHeaderColumn, spacer4RightColumn, spacerLeftOutside, spacerRightOutside, spacerTopOutside, stillImage, subheadline, videoEndInfoImage, videoEndInfoScreen, videoInfoContainer, videoInfos, container, videoNextOverlay, videoPlaybackArea, videoPlayer);
                                                                                                            }
                                                                                                         }
                                                                                                      }
                                                                                                   }
                                                                                                }
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a required test failed; missingId then holds the ID of the first missing
      // view in lookup order, and getResourceName turns it into the package:type/entry form for
      // the message. A missing optional view never leads here.
      String resourceName = rootView.getResources().getResourceName(missingId);
      // Callers see NullPointerException for a layout that lacks a required view, so that is the
      // type to catch when binding a layout that may lack one.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Pairs inflation with bind, so the caller gets either a filled binding or the exception bind
    * throws.
    */
   public static FragmentVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so inflate returns the new layout root rather than parent; parent
      // still supplies layout params and may be null only when attachToParent is false, since
      // addView below would otherwise dereference it.
      View view = inflater.inflate(R.layout.fragment_video, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      // The view is attached before binding, so if bind throws, the view has already been added to
      // parent.
      return bind(view);
   }

   /**
    * Returns the ConstraintLayout root, the same object held in container.
    */
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
