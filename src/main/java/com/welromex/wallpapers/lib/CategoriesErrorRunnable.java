/*
 * Posted through the fragment's handler when the category response reports zero categories; it
 * shows a long error toast using the fragment's context.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class CategoriesErrorRunnable implements Runnable {
    final CategoriesResponseHandler owner;

    CategoriesErrorRunnable(CategoriesResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.fragment.context, "There was an error while retreiving list of categories. Please try again later.", Toast.LENGTH_LONG).show();
    }
}
