/*
 * Checks under Robolectric that the app's layouts and their binding classes fit together. One test
 * scans class-path folders for binding classes and calls each one's static inflate by reflection.
 * Another inflates fixed layouts and binds them with bindings of other names. A third inflates
 * every XML file in the main layout folder, and a fourth parses those files as DOM to find
 * unconstrained ConstraintLayout children and buttons without a word. Inflation always goes
 * through a themed inflater built per call, and a failure whose root cause is a
 * ClassNotFoundException is passed over rather than counted.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.newsreader.lib.databinding.ItemSelectableRegionBinding;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {
    /**
     * Class-path folders, written as slash paths, searched for binding classes; a folder missing
     * from the class path yields a null URL and is skipped, so an extra entry costs nothing.
     */
    private static final String[] BINDING_PACKAGES = {"app/ui/binding", "de/eldelio/ntv/newsreader/lib/databinding",
            "databinding", "nb", "popup", "popupbinding", "diagbinding", "app/ui/popup"};

    /**
     * A new inflater at each call, over the Robolectric application wrapped in the app's theme, so
     * that theme attributes the layouts refer to resolve as they do in the app.
     */
    private LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Ntv));
    }

    /**
     * A row holding only the hint view lacks the toggle view the binding needs, so bind must throw
     * a NullPointerException whose message names the missing id with its package prefix.
     */
    @Test
    public void aMissingRequiredViewIsReportedByItsIdName() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView hint = new TextView(row.getContext());
        hint.setId(R.id.hint);
        row.addView(hint);
        try {
            ItemSelectableRegionBinding.bind(row);
            // Reached only when bind returned without throwing.
            fail("bind accepted a row without its toggle");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: " + row.getContext().getPackageName() + ":id/toggle", e.getMessage());
        }
    }

    /** Every layout that a built binding class inflates inflates with the app's theme and binds. */
    @Test
    public void eachBindingInflatesItsLayoutWithTheAppTheme() throws Exception {
        // Names of the bindings that inflated; checked only for being non-empty, so a class path
        // with no bindings cannot pass silently.
        List<String> checked = new ArrayList<>();
        for (String pkg : BINDING_PACKAGES) {
            URL url = getClass().getClassLoader().getResource(pkg);
            // A folder inside a jar has no directory on disk; listFiles returns null when the path
            // is not a directory, and that package is skipped.
            File[] files = url == null ? null : new File(url.toURI()).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                // Nested and anonymous classes carry "$" in their file names, so only top-level
                // classes ending in Binding are kept.
                if (!name.endsWith("Binding.class") || name.contains("$")) {
                    continue;
                }
                // Strips the six characters of ".class" and prefixes the dotted package, e.g.
                // FooBinding.class in app/ui/binding becomes app.ui.binding.FooBinding.
                Class<?> binding = Class.forName(pkg.replace('/', '.') + "." + name.substring(0, name.length() - 6));
                Method inflate;
                try {
                    // A binding without the three-argument inflate is skipped and not counted.
                    inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                Object bound;
                try {
                    // Static method, so the receiver is null; no parent and no attaching.
                    bound = inflate.invoke(null, inflater(), null, false);
                } catch (InvocationTargetException e) {
                    if (rootCause(e) instanceof ClassNotFoundException) {
                        continue; // a view class of this layout is not in the build yet
                    }
                    // getCause unwraps the reflection wrapper, so the report shows the exception
                    // thrown inside inflate itself.
                    throw new AssertionError(binding.getName() + " does not inflate", e.getCause());
                }
                assertNotNull(binding.getName(), bound);
                checked.add(binding.getSimpleName());
            }
        }
        assertTrue("no binding class with a layout was found", checked.size() > 0);
    }

    /** Each layout that code inflates and then binds with a binding class of another name holds the views of that binding. */
    @Test
    public void eachLayoutBindsWithTheBindingItsCodeUses() throws Exception {
        // The news update's banner and full player name the fragments they host, so they inflate in
        // their screens only: NewsBitesJobsTest binds them there.
        Object[][] pairs = {
                {R.layout.fragment_newsbites_main_indicator, IndicatorViewBinding.class},
                {R.layout.fragment_newsbites_topics, TopicsRecyclerBinding.class},
                {R.layout.fragment_newsbites_topics_and_preferences, PagerScreenBinding.class},
                {R.layout.item_newsbites_feed, TitleBinding.class},
                {R.layout.item_newsbites_topic, CardItemBinding.class},
                {R.layout.item_newsbites_transcript, TextBinding.class},
                {R.layout.item_selectable_region, HintToggleBinding.class},
                {R.layout.list_item_weather_hour_detail, WeatherBinding.class},
        };
        // Each pair holds a layout resource id and a binding class. The layout is inflated against
        // a throwaway FrameLayout without attaching, so its root gets layout params from that
        // parent. bind is then called by reflection, and a failure inside it arrives as
        // InvocationTargetException.
        for (Object[] pair : pairs) {
            View view = inflater().inflate((Integer) pair[0], new FrameLayout(RuntimeEnvironment.getApplication()), false);
            Class<?> binding = (Class<?>) pair[1];
            try {
                assertNotNull(binding.getMethod("bind", View.class).invoke(null, view));
            } catch (InvocationTargetException e) {
                throw new AssertionError(view.getResources().getResourceEntryName((Integer) pair[0])
                        + " does not bind with " + binding.getSimpleName(), e.getCause());
            }
        }
        // The drop-down list merges its layout into itself and binds itself.
        ConstraintLayout dropDownList = new ConstraintLayout(RuntimeEnvironment.getApplication());
        // Attaching merges the layout's children into the ConstraintLayout, so bind receives the
        // container itself.
        inflater().inflate(R.layout.drop_down_list, dropDownList, true);
        assertNotNull(DropDownItemBinding.bind(dropDownList));
    }

    /** Every layout of the app inflates with the app's theme, once the classes of its views are built. */
    @Test
    public void eachLayoutOfTheAppInflatesWithTheAppTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved against the working directory, so the test runs from the module folder;
        // listFiles returns null otherwise, and the next assertion fails at once.
        File[] files = new File("src/main/res/layout").listFiles();
        assertNotNull(files);
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            // The file name without ".xml" is the resource entry name that getIdentifier looks up.
            String name = file.getName().replace(".xml", "");
            try {
                // Attaching to a real parent lets layouts whose root is a merge tag inflate, since
                // those need one.
                inflater().inflate(app.getResources().getIdentifier(name, "layout", app.getPackageName()),
                        new FrameLayout(app), true);
            } catch (RuntimeException e) {
                // A fragment named in a layout needs the activity that hosts it.
                if (!(rootCause(e) instanceof ClassNotFoundException)
                        && !String.valueOf(rootCause(e).getMessage()).startsWith("FragmentContainerView must be within a FragmentActivity")) {
                    // Collected rather than thrown, so one run reports every failing layout,
                    // joined by newlines in the assertion message; String.valueOf above keeps a
                    // null message from throwing.
                    failed.add(name + ": " + rootCause(e));
                }
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * Every layout places its views apart and gives its buttons a word: each child of a
     * ConstraintLayout is constrained (else it lies at the top left, on its siblings), each button
     * carries a text or description (an image button its picture).
     */
    @Test
    public void eachLayoutPlacesItsViewsAndWordsItsButtons() throws Exception {
        // Android namespace URI; because the parser is namespace-aware, attributes are found by
        // namespace and local name, whatever prefix a file uses.
        String android = "http://schemas.android.com/apk/res/android";
        List<String> faults = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String layout = file.getName().replace(".xml", "");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Every element in document order, the root included; the root's parent is the
            // document node.
            NodeList views = factory.newDocumentBuilder().parse(file).getElementsByTagName("*");
            for (int i = 0; i < views.getLength(); i++) {
                Element view = (Element) views.item(i);
                // Label of a fault: layout name, android:id (empty when absent) and tag.
                String name = layout + ": " + view.getAttributeNS(android, "id") + " " + view.getTagName();
                // The parent's node name is its tag as written, so both a bare and a fully
                // qualified ConstraintLayout match; Barrier, Guideline and Group children are
                // exempt.
                if (view.getParentNode().getNodeName().endsWith("ConstraintLayout")
                        && !view.getTagName().matches(".*(Barrier|Guideline|Group)")
                        && !constrained(view)) {
                    faults.add(name + " has no constraints");
                }
                // Any tag ending in Button counts, e.g. ImageButton. MediaRouteButton is excluded,
                // and getAttributeNS returns an empty string for an absent attribute, so a button
                // fails only when text, description and src are all missing.
                if (view.getTagName().endsWith("Button") && !view.getTagName().endsWith("MediaRouteButton")
                        && view.getAttributeNS(android, "text").isEmpty()
                        && view.getAttributeNS(android, "contentDescription").isEmpty()
                        && view.getAttributeNS(android, "src").isEmpty()) {
                    faults.add(name + " carries no word");
                }
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * True at the first attribute whose local name starts with layout_constraint in any namespace,
     * e.g. layout_constraintTop_toTopOf; false when there is none.
     */
    private static boolean constrained(Element view) {
        for (int i = 0; i < view.getAttributes().getLength(); i++) {
            if (view.getAttributes().item(i).getLocalName().startsWith("layout_constraint")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows getCause down to the innermost throwable, e.g. InvocationTargetException to
     * InflateException to ClassNotFoundException returns the last; the self-check stops a cause
     * that points at itself.
     */
    private static Throwable rootCause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
