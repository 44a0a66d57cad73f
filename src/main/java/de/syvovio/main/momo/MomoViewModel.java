/*
 * Resolves a start rubric from a Bundle and builds the sorted list of rubrics to show under a
 * chosen parent. The list holds the start rubric's own children, or its siblings under the parent
 * found by the rubric provider when it has no children. init must run before getRubrics returns a
 * list. Saving keeps only the start rubric in the Bundle, and restoring rebuilds parent and list
 * through init.
 */
package de.syvovio.main.momo;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import app.util2.CommonUtils;
import app.util2.LogUtil;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.config.Rubric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MomoViewModel extends AndroidViewModel {

    private final static String TAG = LogUtil.tagOf(MomoViewModel.class);

    private Rubric startRubric;
    private Rubric parentRubric;
    private List<Rubric> rubrics;

    public MomoViewModel(@NonNull Application application) {
        super(application);
    }

    @Nullable
    public Rubric getParentRubric() {
        return parentRubric;
    }

    /**
     * Liefert die sortierten Kinder der Eltern-Rubrik.
     */
    public List<Rubric> getRubrics() {
        return rubrics;
    }

    public Rubric getStartRubric() {
        return startRubric;
    }

    public void init(Bundle extra){
        startRubric = Rubric.getFromBundle(extra);
        if( startRubric != null ){
            Rubric superRubric = AppFrameAccess.getApplication(this).getRubricProvider().findById(startRubric.getParentId());

            final Rubric rubric;
            // A start rubric with children, or one whose parent id finds nothing, is its own
            // parent. A childless rubric with a known parent shows the parent's children, itself
            // among them.
            if( startRubric.hasSubitems() || superRubric == null ) {
                rubric = startRubric;
                parentRubric = startRubric;
            } else {
                // Rubrik ohne eigene Kinder: die Geschwister unter der Eltern-Rubrik zeigen
                rubric = superRubric;
                parentRubric = rubric;
            }
            // Null subitems become an empty list. Sorting works on a new list and reads
            // mergedSubitems for the original order.
            List<Rubric> mergedSubitems = CommonUtils.nullToEmptyList( rubric.getSubitems() );
            this.rubrics = new ArrayList<>(mergedSubitems);

            // Orders by the "alternativePosition" property, with a missing or unparseable value
            // counted as -1; equal positions fall back to original index. Example: A (no property,
            // index 0), B ("2", index 1), C (no property, index 2) sort as A, C, B.
            Collections.sort(rubrics, (o1, o2) -> {
                int position1 = CommonUtils.parseIntOr( o1.getProperty("alternativePosition"), -1);
                int position2 = CommonUtils.parseIntOr( o2.getProperty("alternativePosition"), -1);
                if(position1==position2){
                    position1 = mergedSubitems.indexOf(o1);
                    position2 = mergedSubitems.indexOf(o2);
                }
                return position1 - position2;
            });
        } else {
            // Without a start rubric, parentRubric keeps its previous value and the list is empty
            // and immutable.
            this.rubrics = Collections.emptyList();
        }
    }

    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        init(savedInstanceState);
    }
    public void onSaveInstanceState(final Bundle outState) {
        if(startRubric!=null){
            startRubric.putIntoBundle(outState);
        }
    }

    /**
     * Changes only the rubric that gets saved; parent and list stay as init built them.
     */
    public void setStartRubric(Rubric rubric){
        this.startRubric = rubric;
    }
}
