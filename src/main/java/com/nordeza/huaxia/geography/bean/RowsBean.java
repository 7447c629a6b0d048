/*
 * A page of rows of any type; rows stays null unless filled from outside.
 */
package com.nordeza.huaxia.geography.bean;

import java.util.List;

/**
 * One page of rows.
 */
public class RowsBean<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }
}
