// Stand-in for the wheel library's item-selected listener: handed the index the wheel stops on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
