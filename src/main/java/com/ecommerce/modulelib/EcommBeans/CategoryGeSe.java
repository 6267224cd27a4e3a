/*
 * Holds one product category as a plain id and name pair, with getters and setters that store
 * values exactly as set and check nothing.
 */
package com.ecommerce.modulelib.EcommBeans;

/**
 * One product category: its id and name.
 */
public class CategoryGeSe {

    private int Category_id;
    private String Category_name;

    public int getCategory_id() {
        return Category_id;
    }

    public void setCategory_id(int category_id) {
        Category_id = category_id;
    }

    public String getCategory_name() {
        return Category_name;
    }

    public void setCategory_name(String category_name) {
        Category_name = category_name;
    }
}
