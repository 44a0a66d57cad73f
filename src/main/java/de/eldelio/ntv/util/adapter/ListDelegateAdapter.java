/*
 * Serves a list to an AdapterView by asking a ListProvider for the current list on every call, so
 * a list the provider swaps in is seen on the next refresh. Each row is built through an
 * AdapterItemView: a recycled view is kept when verifyView accepts it, otherwise createView makes
 * a new one, and bind fills it. Drop-down rows can use their own item view.
 */
package de.eldelio.ntv.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AdapterItemView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Dieser Adapter delegiert alle Anfragen an einen ListProvider und liefert die ListElemente jeweils über einen Listenrenderer
 * @param <T> Elemente die dann tatsächlich in diesem Adapter enthalten sind
 */
public class ListDelegateAdapter<T> extends BaseAdapter
{
    private final ListProvider<T> listProvider;
    private final AdapterItemView<T> viewType;
    private final AdapterItemView<T> dropDownViewType;

    public ListDelegateAdapter(ListProvider<T> listProvider, AdapterItemView<T> viewType, AdapterItemView<T> dropDownViewType)
    {
        this.listProvider = listProvider;
        this.viewType = viewType;
        this.dropDownViewType = dropDownViewType;
    }

    public ListDelegateAdapter(ListProvider<T> listProvider, AdapterItemView<T> viewType)
    {
        // Drop-down rows look the same as normal rows.
        this(listProvider, viewType, viewType);
    }

    @Override
    public int getCount()
    {
        List<T> innerList = getList();
        // A null list counts as empty, so the AdapterView shows no rows.
        return innerList == null ? 0 : innerList.size();
    }

    private List<T> getList()
    {
        return listProvider.getList();
    }

    @Override
    public T getItem(int position)
    {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow positions and change when the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view the item view does not accept is replaced before binding.
        if (!viewType.verifyView(convertView))
        {
            convertView = viewType.createView(parent);
        }
        viewType.bind(getItem(position), convertView);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (!dropDownViewType.verifyView(convertView))
        {
            convertView = dropDownViewType.createView(parent);
        }
        dropDownViewType.bind(getItem(position), convertView);

        return convertView;
    }


    public interface ListProvider<T>
    {
        List<T> getList();
    }
}
