package app.adapter;

/**
 * Position must lie in 0 to items.length - 1, or the array index throws.
 */
public class StringArrayAdapter implements f.f.a.a {

    public String[] items;

    public StringArrayAdapter(String[] items){
        this.items = items;
    }

    @Override
    public int a() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }
}
