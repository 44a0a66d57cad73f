package de.eldelio.ntv.data.config;

import android.os.Parcelable;
import java.io.Serializable;

public abstract class MenuItem2 extends MenuItem implements Parcelable, Serializable {
}
