/*
 * Sets the activity title to the category name stored under "CategoryName" in the fragment's saved
 * state bundle.
 */
package com.welromex.wallpapers.lib;

class SetCategoryTitleRunnable implements Runnable {
    final CategoryFragment owner;

    SetCategoryTitleRunnable(CategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String caption = owner.fragment.savedState.getString("CategoryName");
        owner.fragment.activity.setTitle(caption);
    }
}
