/*
 * Callbacks a host offers for dialogs, checked items, messages, results and finishing.
 */
package app.webpage;

public interface HostCallbacks {

    void dismissDialog();

    boolean isItemChecked(int id);

    void finish();

    void showMessage(int resource);

    boolean hasPendingResult();

    void setResult(int result);

}
