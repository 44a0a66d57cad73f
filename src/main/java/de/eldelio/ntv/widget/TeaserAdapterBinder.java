/*
 * Contract that supplies a teaser row binder and a maximum teaser count, and receives notice of
 * teaser data changes.
 */
package de.eldelio.ntv.widget;

import de.eldelio.ntv.widget.binder.TeaserRemoteViewsBinder;

public interface TeaserAdapterBinder
{
   TeaserRemoteViewsBinder getTeaserBinder();

   int getMaximumTeaserCount();

   void onTeaserDataChanged();
}
