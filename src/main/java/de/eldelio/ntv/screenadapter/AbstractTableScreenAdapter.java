package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;

import de.eldelio.ntv.newsreader.lib.R;

/**
 * @param <T>
 *            Der Datentyp der Zeilen des anzuzeigenden Contents
 */
public abstract class AbstractTableScreenAdapter<T> extends AbstractScreenAdapter<T> {

  private TableLayout tableView;

  /**
   * Konstruktor
   * 
   * @param context Der Context
   * @param contentView Das Layout, in dem der Content angezeigt wird
   */
  public AbstractTableScreenAdapter(final Context context, final View contentView) {
    super(context, contentView);
    // contentView must not be null here. R.id.table is looked up first; if it is absent and the
    // content view itself is a TableLayout, that view is used, otherwise getTableView() returns
    // null.
    tableView = (TableLayout) contentView.findViewById(R.id.table);
    if (tableView == null && contentView instanceof TableLayout) {
      tableView = (TableLayout) contentView;
    }
  }

  protected TableLayout getTableView() {
    return this.tableView;
  }

  /**
   * Subclasses override this to pick the string resource for null data; the default is
   * R.string.loading.
   */
  protected int getNullDataMessage() {
    return R.string.loading;
  }

  /**
   * Listener fuer die Selektion eines Tabellen-/Listeneintrages
   * 
   * @param <R>
   *            Der Datentyp eines Datums des anzuzeigenden Contents
   */
  public interface TableRowSelectionListener<R> {
    /**
     * Bei einem Klick auf ein Element der Tabelle oder der Liste wird als Parameter ein Datum vom
     * Typ R (Datentyp der Zeilen der Tabelle) an den Listener durchgereicht.
     * 
     * @param rowData
     *            Ein Datum vom Typ R (Datentyp der Zeilen der Tabelle)
     */
    void onTableRowSelected(final R rowData);
  }
}
