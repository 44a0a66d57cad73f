/*
 * Wraps a root view that is itself the fragment container, so the binding holds that one
 * FragmentContainerView twice, as root and as fragmentContainer. bind does no child lookup and
 * rejects only a null root.
 */
package app.ui.binding;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;

public final class FragmentContainerBinding {
   public final FragmentContainerView fragmentContainer;
   private final FragmentContainerView rootView;

   private FragmentContainerBinding(FragmentContainerView rootView, FragmentContainerView fragmentContainer) {
      this.rootView = rootView;
      this.fragmentContainer = fragmentContainer;
   }

   public static FragmentContainerBinding bind(View rootView) {
      if (rootView != null) {
         // A root of any other type throws ClassCastException here.
         FragmentContainerView containerView = (FragmentContainerView)rootView;
         return new FragmentContainerBinding(containerView, containerView);
      } else {
         throw new NullPointerException("rootView");
      }
   }
}
