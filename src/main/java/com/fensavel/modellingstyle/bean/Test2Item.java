/*
 * Holds one answered question as public fields; chooseItem is text, so its index has to be parsed
 * before it is used as a number.
 */
package com.fensavel.modellingstyle.bean;

/**
 * One question of the depression test and its answer, a row of TEST2_ITEM. num is the question's
 * index, chooseItem the chosen option's index as text.
 */
public class Test2Item {
    public Long id;
    public String title;
    public String chooseItem;
    public int num;

    public Test2Item() {
    }

    public Test2Item(Long id, String title, String chooseItem, int num) {
        this.id = id;
        this.title = title;
        this.chooseItem = chooseItem;
        this.num = num;
    }
}
