/*
 * Renders an Intent as readable text for logging: action, categories, data, type, package,
 * component and extras. Each field is put on an indented line, and fields that are null are left
 * out.
 */
package de.eldelio.ntv.util;

import android.content.Intent;
import android.os.Bundle;

public class IntentInspector
{
    public static String inspect(Intent intent)
    {
        // The defaults give one line per field, each indented by two spaces.
        return inspect(intent, "\n", "  ");
    }

    public static String inspect(final Intent intent, final String lineBreak, final String prefix)
    {
        if (intent == null) return "null";

        StringBuilder s = new StringBuilder();
        s.append("Intent {").append(lineBreak);
            append("ACTION: ", intent.getAction(), s, prefix, lineBreak);

            if (intent.getCategories() != null && intent.getCategories().size() > 0)
            {
                s.append(prefix).append("CATEGORIES: ").append(lineBreak);
                for (String category : intent.getCategories())
                {
                    // Each category gets a double prefix so it nests under the CATEGORIES heading.
                    s.append(prefix).append(prefix).append(category).append(lineBreak);
                }
            }
            append("DATA: ", intent.getDataString(), s, prefix, lineBreak);
            append("TYPE: ", intent.getType(), s, prefix, lineBreak);
            append("PACKAGE: ", intent.getPackage(), s, prefix, lineBreak);
            // Concatenating with "" turns a null component into the text "null", so this line is
            // always printed.
            append("COMPONENT: ", intent.getComponent() + "", s, prefix, lineBreak);

            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                s.append(prefix).append(extras.size()).append(" EXTRAS: ").append(lineBreak);
                // BundleInspectorKt formats the bundle content, and it does not receive this
                // prefix or line break.
                s.append(BundleInspectorKt.inspect(extras));
            }
        s.append("}");
        return s.toString();
    }

    private static void append(String label, String value, StringBuilder stringBuilder, String prefix, String lineBreak)
    {
        if (value != null)
            stringBuilder.append(prefix).append(label).append(value).append(lineBreak);
    }
}
