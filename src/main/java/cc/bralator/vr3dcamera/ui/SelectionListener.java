/*
 * Shared checkbox listener that adds the File in the checkbox's tag to the adapter's
 * selectedFiles, or removes it; checkboxes that are disabled or have no tag are ignored.
 */
package cc.bralator.vr3dcamera.ui;

import android.widget.CompoundButton;

import java.io.File;

class SelectionListener implements CompoundButton.OnCheckedChangeListener {
   final FileListAdapter adapter;
   
   SelectionListener(FileListAdapter fileListAdapter) {
      this.adapter = fileListAdapter;
   }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
   File f = (File) buttonView.getTag();
   if(f != null && buttonView.isEnabled())
   {
      if(isChecked)
      {
         // selectedFiles is a HashSet, so ticking a file that is already selected has no further
         // effect.
         adapter.selectedFiles.add(f);
         //walk up through the parent directories
         File file = f.getParentFile();
         while(file != null && !file.getPath().equals("/"))
         {
            file = file.getParentFile();
         }
      }
      else
         adapter.selectedFiles.remove(f);
   }
}	

}
