/*
 * Holds screen-level state that survives configuration changes: whether the layout is in
 * single-pane mode, which is false until set, and the current rubric navigation, which is null
 * until set.
 */
package de.syvovio.main.ViewModel;

import androidx.lifecycle.ViewModel;

import de.eldelio.ntv.appframe.RubricNavigation;

public class MainViewModel extends ViewModel {

    private boolean singlePaneMode = false;
    private RubricNavigation rubricNavigation;

    public RubricNavigation getRubricNavigation() {
        return rubricNavigation;
    }

    public void setRubricNavigation(RubricNavigation rubricNavigation) {
        this.rubricNavigation = rubricNavigation;
    }

    public boolean isSinglePaneMode() {
        return singlePaneMode;
    }

    public void setSinglePaneMode(boolean singlePaneMode) {
        this.singlePaneMode = singlePaneMode;
    }
}
