/*
 * Popup window that shows a list, using the layout ViewStyler.listPopupLayout; the adapter goes to
 * the ListView with id android.R.id.list. Tapping a row reports it to the optional
 * OnItemSelectedListener and then closes the popup. The window is focusable, has a transparent
 * background and wraps its content in both directions. Each show method calls update after
 * showing.
 */
package de.syvovio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import lc.ViewStyler;

/**
 * creation helper for a listpopup.
 */
public class OurListPopupWindow extends PopupWindow {
    private BaseAdapter adapter = null;
    private OnItemSelectedListener listener = null;

    public OurListPopupWindow(Context context) {
        super(context);
        // The layout must contain a ListView with id android.R.id.list, because this constructor
        // and setAdapter cast that view to ListView.
        final View view = View.inflate(context, ViewStyler.listPopupLayout, null);
        setContentView(view);
        ((ListView) view.findViewById(android.R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The listener field is read at click time, so a listener set later with setListener
            // is used.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (listener != null)
                    listener.onItemSelected(parent, view, position, id);
                // Dismisses after any row tap, with or without a listener.
                OurListPopupWindow.this.dismiss();
            }
        });

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // WRAP_CONTENT in both directions sizes the window to its list rather than to a fixed
        // width and height.
        setWindowLayoutMode(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        ((ListView) getContentView().findViewById(android.R.id.list)).setAdapter(adapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // update applies the window's currently set state to the popup now on screen.
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        update();
    }

    public OurListPopupWindow(Context context, BaseAdapter adapter) {
        this(context, adapter, null);
    }

    /**
     * Calls the base constructor first, so the content view and its ListView exist before the
     * adapter is attached.
     */
    public OurListPopupWindow(Context context, BaseAdapter adapter, OnItemSelectedListener listener) {
        this(context);
        this.adapter = adapter;
        this.listener = listener;
        ((ListView) getContentView().findViewById(android.R.id.list)).setAdapter(adapter);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setListener (OnItemSelectedListener listener ){
        this.listener = listener;
    }
}
