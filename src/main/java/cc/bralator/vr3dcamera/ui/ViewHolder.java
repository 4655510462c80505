/*
 * Caches a file row's child views so binding skips repeated findViewById lookups.
 */
package cc.bralator.vr3dcamera.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	CheckBox selected;
	TextView name;
	TextView size;
	ImageView icon;
	View layout;
}
