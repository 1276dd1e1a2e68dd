/*
 * Holds one category: an int id, a key, a display title, its folders and whether it is premium.
 * After construction only the premium flag can change, so unlocking flips it in place.
 */
package com.torrador.gedapp;

import java.util.List;

public class Category {
    private int id;
    private String key;
    private String title;
    private List<Folder> subCategoryList;
    private boolean premium;

    public Category(int id, String key, String title, List<Folder> subCategoryList, boolean premium) {
        this.id = id;
        this.key = key;
        this.title = title;
        // The caller's list is kept by reference, not copied, so later changes to that list show
        // here too.
        this.subCategoryList = subCategoryList;
        this.premium = premium;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public List<Folder> getSubCategoryList() {
        return subCategoryList;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
