/*
 * Collects the views of a login popup: the root CoordinatorLayout, two child views wrapped in
 * their own binding classes, a LinearLayout and a RecyclerView. bind takes an already inflated
 * root, resolves the four child ids in a fixed order, building nested bindings as it goes, and
 * constructs the object only when all are present. LoginButtonsBinding.bind handles the button
 * row, so a missing button surfaces from inside that nested call.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class LoginPopupBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Refers to the root itself, the same object as rootView.
     */
    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final InfoDialogBinding infoPopupBinding;

    /**
     * Built from the view with id login_buttons by LoginButtonsBinding.bind, which needs that view
     * to be a LinearLayout holding the login and register buttons.
     */
    @NonNull
    public final LoginButtonsBinding loginButtonsBinding;

    @NonNull
    public final LinearLayout loginContainer;

    @NonNull
    public final RecyclerView recycler;

    private LoginPopupBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout container,
                              @NonNull InfoDialogBinding infoPopupBinding,
                              @NonNull LoginButtonsBinding loginButtonsBinding,
                              @NonNull LinearLayout loginContainer, @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.container = container;
        this.infoPopupBinding = infoPopupBinding;
        this.loginButtonsBinding = loginButtonsBinding;
        this.loginContainer = loginContainer;
        this.recycler = recycler;
    }

    @NonNull
    public static LoginPopupBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = R.id.infoPopup;
            View viewinfoPopup = ViewBindings.findChildViewById(rootView, id);
            if (viewinfoPopup == null) {
                break missingId;
            }
            InfoDialogBinding infoPopupBinding = InfoDialogBinding.bind(viewinfoPopup);

            id = R.id.login_buttons;
            View viewlogin_buttons = ViewBindings.findChildViewById(rootView, id);
            if (viewlogin_buttons == null) {
                break missingId;
            }
            // A missing login or register button throws from inside this call, with that button's
            // id in the message rather than one of this class's ids.
            LoginButtonsBinding loginButtonsBinding = LoginButtonsBinding.bind(viewlogin_buttons);

            id = R.id.login_container;
            LinearLayout loginContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loginContainer == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            return new LoginPopupBinding((CoordinatorLayout) rootView, container, infoPopupBinding, loginButtonsBinding,
                    loginContainer, recycler);
        }
        // Covers only the four ids looked up directly here; for example, with no recycler the
        // three earlier lookups succeed and the message names recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
