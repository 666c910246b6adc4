package com.ixvetec.view;

/**
 * Holds the views of one row built by a {@link ViewAdapter}, and the data the row shows now.
 *
 * @param <T> the type of the data shown in the row
 */
public class BaseViewHolder<T> {

    /**
     * Null until setData is called for the row.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
