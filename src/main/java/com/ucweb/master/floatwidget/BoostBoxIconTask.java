/*
 * Loads a boost-box category icon on a background thread, then, back on the UI thread, shows it in
 * the owning item view.
 */
package com.ucweb.master.floatwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.ucweb.master.boostbox.BoostBoxHelper;
import com.ucweb.master.boostbox.model.BoostBoxItem;

final class BoostBoxIconTask extends AsyncTask {
    final BoostBoxItemView item;
    
    BoostBoxIconTask(BoostBoxItemView owner) {
        super();
        item = owner;
    }
    
    @Override
    protected final Object doInBackground(Object[] items) {
        return BoostBoxHelper.loadCategoryIcon(((BoostBoxItem[]) items)[0].category);
    }

    @Override
    protected final void onPostExecute(Object bmp) {
        item.mIconView.setImage(new BitmapDrawable((Bitmap) bmp));
        // Setting this flag makes later BoostBoxItemView.loadIcon calls skip starting another
        // task.
        item.mIsAddButton = true;
    }
}
