// Stand-in for the resource ids of the Appnext SDK, which no registry serves. The app's code reads
// these ids from its own layouts, so each one is the app's id of the same name.
package com.appnext.core;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int content = de.eldelio.lit.ntv.android.R.id.content;
        public static final int home = de.eldelio.lit.ntv.android.R.id.home;
        public static final int icon = de.eldelio.lit.ntv.android.R.id.icon;
        public static final int image = de.eldelio.lit.ntv.android.R.id.image;
        public static final int message = de.eldelio.lit.ntv.android.R.id.message;
        public static final int text = de.eldelio.lit.ntv.android.R.id.text;
        public static final int time = de.eldelio.lit.ntv.android.R.id.time;
        public static final int title = de.eldelio.lit.ntv.android.R.id.title;
    }

}
