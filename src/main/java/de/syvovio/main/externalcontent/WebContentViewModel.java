package de.syvovio.main.externalcontent;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import de.eldelio.ntv.appframe.AppComponents;

/**
 * Holds the cross-rubric web navigation history at view-model scope, so it outlives a recreated
 * view, together with a flag telling whether pixels should be sent from the next resume.
 */
public class WebContentViewModel extends AndroidViewModel {
    private CrossRubricWebNavigationLogic webNavigationLogic;
    private boolean sendPixelsFromNextResume = false;

    public WebContentViewModel(Application application) {
        super(application);
        // The rubric resolver comes from the app components, so the history is built once per view
        // model.
        webNavigationLogic = new CrossRubricWebNavigationLogic(AppComponents.of(this).getRubricProvider());
    }

    public CrossRubricWebNavigationLogic getWebNavigationLogic() {
        return webNavigationLogic;
    }

    public void setSendPixelsFromNextResume(boolean sendPixelsFromNextResume) {
        this.sendPixelsFromNextResume = sendPixelsFromNextResume;
    }

    public boolean shallSendPixelsFromNextResume() {
        return sendPixelsFromNextResume;
    }
}
