package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for list adapters that use one row layout. Subclasses find child views once per view and
 * bind each item, while this class handles view recycling and the holder tag.
 */
public abstract class OlymbuzzBaseAdapter extends BaseAdapter
{
    private static final String  TAG = "OlymbuzzBaseAdapter";

    private Context _context = null;
    
    //The list of items to be shown by the adapter
    private ArrayList<?> _objectList;

    // The resource ID of the layout XML file.
    private int _resID;
    
    private Class<?> _holderClass;

    
    /**
     * The list is kept by reference, and a null list gives an empty adapter. holderClass must be
     * creatable with newInstance.
     */
    public OlymbuzzBaseAdapter(int resID, Context context, Class<?> holderClass, ArrayList<?> objectList)
    {
        _context = context;
        _objectList = objectList;
        _resID = resID;
        _holderClass = holderClass;
    }

    @Override
    public int getCount()
    {
        int count = 0;
        
        if (null == _objectList)
        {
            count = 0;
        }
        else
        {
             count = _objectList.size();
        } 

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int adapter_item_position, View convertview, ViewGroup parent)
    {
        Object   holder = null;
        
        // If this view was ever created before and bound to a holder then the
        // the convertview will be set to that view and the tag of this view
        // will be set to the holder object
        // Remember it is the tag that we are interested in.
        if(null == convertview)
        {
            // If you got to here then we need to create a new view object!
            LayoutInflater inflator = LayoutInflater.from(_context);
            
            // Inflated without a parent, so the layout parameters of the root view are ignored
            convertview = inflator.inflate(_resID, null);

            try
            {
                // If creation fails, holder stays null. The null is then passed to the subclass
                // and stored as the tag.
                holder = _holderClass.newInstance();
            } catch (IllegalAccessException e)
            {
                // Should never happen
                e.printStackTrace();
            } catch (InstantiationException e)
            {
                // Should never happen
                e.printStackTrace();
            }
            
            connectHolderObject(convertview, holder);
            
            convertview.setTag(holder);
        }
        else
        {
            holder = convertview.getTag();
        }

        // A position beyond the list leaves the view unbound, so it keeps whatever it last showed.
        if(null != _objectList && _objectList.size() > adapter_item_position)
        {
            Object listItem = _objectList.get(adapter_item_position);
            
            populateListItem(holder, listItem);
        }
        return convertview;
    }

    /**
     * Called once for each newly inflated view, to look up and store its child views in the
     * holder.
     */
    public abstract void connectHolderObject(View convertView, Object holderObj);
    
    /**
     * Called on every bind, with the holder for the view and the list element at that position.
     */
    public abstract void populateListItem(Object holderObj, Object listItem);

}
