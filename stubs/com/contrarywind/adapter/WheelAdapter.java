// Stand-in for the wheel library's adapter: the item count and the item at a position.
package com.contrarywind.adapter;

/**
 * The library's interface also declares indexOf.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
