package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.robotarms.util.StandardUtil;

/**
 * @param <T>
 *            Der Datentyp der Zeilen des anzuzeigenden Contents
 */
public abstract class AbstractScreenAdapter<T> {
  private View contentView;

  private Context appContext;

  private T data;

  /**
   * Konstruktor
   * 
   * @param context Der Context
   * @param contentView Das Layout, in dem der Content angezeigt wird
   */
  public AbstractScreenAdapter(final Context context, final View contentView) {
    this.contentView = contentView;
    // Only the application context is kept, so the adapter does not hold on to the caller's
    // context; view-related lookups go through getContext() instead.
    this.appContext = context.getApplicationContext();
  }

  /**
   * Die Datenquelle setzen und diese Daten gleich anzeigen.
   * 
   * @param data
   *            Die Datenquelle
   */
  public void setData(final T data) {
    if (data != this.data) {
      this.data = data;
    }
    // updateView runs on every call, even when the same instance is passed again, so callers can
    // re-render after changing the data in place.
    updateView(data);
  }

  public T getData() {
    return this.data;
  }

  public View getContentView() {
    return this.contentView;
  }

  public LayoutInflater getLayoutInflater() {
    return LayoutInflater.from(getContext());
  }

  public Context getContext() {
    // Without a content view, the application context is used.
    return this.contentView != null ? StandardUtil.noNull(contentView.getContext(), getAppContext()) : getAppContext();
  }

  protected Context getAppContext() {
    return StandardUtil.noNull(appContext, NtvApplication.getAppContext());
  }

  /**
   * Ueber diese Methode wird noetigenfalls die View initialisiert. Bei jedem Aufruf werden die
   * uebergebenen Daten angezeigt oder eine andere Initialisierung wird durchgefuehrt.
   * 
   * @param data
   *            Eine Datenquelle
   */
  protected abstract void updateView(T data);
}
