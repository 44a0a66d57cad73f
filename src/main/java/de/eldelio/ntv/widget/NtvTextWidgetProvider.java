/*
 * Text widget provider using NtvWidgetProvider behaviour unchanged.
 */
package de.eldelio.ntv.widget;

public class NtvTextWidgetProvider extends NtvWidgetProvider {
}
