/*
 * Callback that receives the clicked view and its position for taps and long presses.
 */
package cn.weltanor.YouYibiling.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
