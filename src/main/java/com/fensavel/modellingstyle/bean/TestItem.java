/*
 * Holds one answered question as public fields; row and column together place the question, while
 * chooseItem and title stay null until set.
 */
package com.fensavel.modellingstyle.bean;

/**
 * One question of the constitution test and its answer, a row of TEST_ITEM. row is the question's
 * group, column its index in the group, chooseItem the chosen option's index as text.
 */
public class TestItem {
    public Long id;
    public String title;
    public String chooseItem;
    public int row;
    public int column;

    public TestItem() {
    }

    public TestItem(Long id, String title, String chooseItem, int row, int column) {
        this.id = id;
        this.title = title;
        this.chooseItem = chooseItem;
        this.row = row;
        this.column = column;
    }
}
