/*
 * Feeds a fixed String array to a wheel picker: the count is the array length, and each position
 * returns its string.
 */
package app.adapter;

import com.contrarywind.adapter.WheelAdapter;

public class StringArrayAdapter implements WheelAdapter {

    public String[] items;

    public StringArrayAdapter(String[] items){
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }
}
