package de.eldelio.lit.ntv.android;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BuildConfig { public static final String BUILD_TIME = SimpleDateFormat.getInstance().format(new Date(1642780395628L));
}
