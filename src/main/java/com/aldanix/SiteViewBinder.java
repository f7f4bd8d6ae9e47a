/*
 * Binds a bookmark cursor's favicon column into list rows as a bitmap scaled to a fixed square
 * size, and leaves every other column to the adapter's default binding.
 */
package com.aldanix;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Browser;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.aldanix.R;

public class SiteViewBinder implements SimpleCursorAdapter.ViewBinder {
  
  private Resources resources;
  
  public SiteViewBinder(Resources resources) {
    this.resources = resources;
  }

  @Override
  public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
    boolean handled = true;

    String columnName = cursor.getColumnName(columnIndex);
    if (columnName.equals(Browser.BookmarkColumns.FAVICON) && 
        view instanceof ImageView) {
      byte[] faviconBinary = cursor.getBlob(columnIndex);
      
      if (faviconBinary != null) {
        Bitmap origFavicon =
            BitmapFactory.decodeByteArray(faviconBinary, 0, faviconBinary.length);
        
        int size = resources.getDimensionPixelSize(R.dimen.favicon_size);
        // Scaled to favicon_size on both sides with filtering, whatever the stored icon's
        // dimensions.
        Bitmap favicon = Bitmap.createScaledBitmap(origFavicon, size, size, true);   
        ((ImageView) view).setImageBitmap(favicon);
      } else {
        // With no favicon the image is emptied but given a minimum width, so rows keep a
        // consistent layout.
        int iconSize = resources.getDimensionPixelSize(R.dimen.empty_favicon);
        view.setMinimumWidth(iconSize);
        // A recycled row may still show another site's favicon.
        ((ImageView) view).setImageDrawable(null);
      }
    } else {
      // Returning false makes SimpleCursorAdapter bind this column itself.
      handled = false;
    }
    
    return handled;
  }
}
