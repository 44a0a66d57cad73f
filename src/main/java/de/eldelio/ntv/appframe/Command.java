package de.eldelio.ntv.appframe;

import android.content.Context;
import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;

/**
 * An action that a menu entry or a link triggers instead of opening a screen.
 */
public interface Command {
    void execute(Context caller, Rubric parent, Bundle extras);
}
