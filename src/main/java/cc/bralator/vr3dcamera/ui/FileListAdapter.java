/*
 * Lists files sorted by name in reverse, case-insensitive order, binding each row through a
 * ViewHolder kept in the row's tag. Directories get a folder icon and no size; videos and images
 * get a placeholder and then a thumbnail from the shared ImageLoader; other files get no icon. In
 * selection mode each row shows a checkbox tagged with its File, and one shared SelectionListener
 * records ticks in selectedFiles, so checked state survives row recycling.
 */
package cc.bralator.vr3dcamera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.bralator.vr3dcamera.R;
import cc.bralator.vr3dcamera.media.ImageLoader;
import cc.bralator.vr3dcamera.media.MediaTypes;

import java.io.DataOutputStream;
import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class FileListAdapter extends ArrayAdapter<File> implements  Comparator<File> {
	//whether in selection mode
	public boolean selectionMode = false;
	//files ticked in selection mode, kept while rows are rebound
	final Set<File> selectedFiles = new HashSet<File>();
	private final CompoundButton.OnCheckedChangeListener checkListener;
	private ImageLoader imageLoader;
	
	public FileListAdapter(Context context) {
		super(context, 0);
		this.imageLoader = ImageLoader.getInstance();
		this.checkListener = new SelectionListener(this);
	}

	public int compareByName(File f1, File f2)
	{
		// The arguments are swapped, so "b" sorts before "a", and "Apple" and "apple" compare
		// equal.
		return String.CASE_INSENSITIVE_ORDER.compare(f2.getName(), f1.getName());
	}
	
	public void sortFiles()
	{
		// Passes this adapter as the Comparator, so the order comes from compare.
		super.sort(this);
	}

	public synchronized void addFile(File object)
	{
		// super.add reaches ArrayAdapter's add directly, so it does not loop back through the
		// overridden add.
		super.add(object);
	}
		
	@Override
	public void add(File object) 
	{
		addFile(object);
	}

	@Override
	public int compare(File f1, File f2)
	{
		return compareByName(f1, f2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (false)
		{
			//make the video device readable and writable
			Process process = null;
			DataOutputStream stream = null;
			try {
				process = Runtime.getRuntime().exec("su");
				stream = new DataOutputStream(process.getOutputStream());
				stream.writeBytes("chmod 666 /dev/video \n");
				stream.writeBytes("exit\n");
				stream.flush();
				process.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null)
						stream.close();
					process.destroy();
				} catch (Exception e) {
				}
			}
		}

		View view = convertView;
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only for
		// newly inflated rows.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.file_item, parent, false);
			
			holder = new ViewHolder();
			holder.layout = view.findViewById(R.id.layout_item);
			holder.selected = (CheckBox)view.findViewById(R.id.item_selected);
			holder.name = (TextView)view.findViewById(R.id.item_name);
			holder.size = (TextView)view.findViewById(R.id.item_size);
			holder.icon = (ImageView)view.findViewById(R.id.item_icon);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		
		File f = getItem(position);
		if (f != null)
		{
			String name = f.getName();
			holder.name.setText(name);
			
			if (f.isDirectory())
			{
				//directory icon
				holder.icon.setImageResource(R.drawable.fileicon);
				holder.size.setText("");
			}
			else
			{
				boolean isVideo = false;
				if (MediaTypes.isVideoFile(f))
				{
					//video thumbnail
					isVideo = true;
					// display then replaces this with a cached bitmap, or sets the same
					// placeholder and starts a load.
					holder.icon.setImageResource(R.drawable.ic_movies);
					this.imageLoader.display(f.getAbsolutePath(), holder.icon, isVideo);
				}
				else if (MediaTypes.isImageFile(f))
				{
					//photo thumbnail
					holder.icon.setImageResource(R.drawable.image);
					// isVideo is still false here, so the loader takes the image thumbnail path.
					this.imageLoader.display(f.getAbsolutePath(), holder.icon, isVideo);
				}
				else
				{
					//other file types get no icon
					holder.icon.setImageDrawable(null);
				}

				// Held as a double so the divisions keep fractions: 1572864 bytes gives "1.50 MB
				// ". Unlike StorageUtils.formatSize, bytes also get two decimals, as in "512.00
				// bytes ".
				double size = f.length();
				String fileSize = null;
				if (size >= 1024 * 1024 * 1024)
					fileSize = String.format("%.2f GB ", size / (1024 * 1024 * 1024));
				else if (size < 1024*1024*1024 && size >= 1024*1024)
					fileSize = String.format("%.2f MB ", size / (1024 *1024));
				else if (size < 1024*1024 && size >= 1024)
					fileSize = String.format("%.2f KB ", size / 1024);
				else
					fileSize = String.format("%.2f bytes ", size);
				holder.size.setText(fileSize);
			}
			
			//checkbox selected
	         if(selectionMode)
	         {
	            holder.selected.setVisibility(View.VISIBLE);
	            // The listener is detached first so that setting a recycled checkbox to this
	            // row's state does not fire the selection listener.
	            holder.selected.setOnCheckedChangeListener(null);
	            holder.selected.setTag(f);
	            holder.selected.setEnabled(true);
	            // Checked state comes from selectedFiles, since a recycled checkbox still shows
	            // its previous row's state; File equality compares paths.
	            holder.selected.setChecked(selectedFiles.contains(f));
	            holder.selected.setOnCheckedChangeListener(checkListener);
	         }
	         else
	         {
	            // INVISIBLE keeps the checkbox's space, so the row layout does not shift when
	            // selection mode toggles; its listener and tag stay attached.
	            holder.selected.setVisibility(View.INVISIBLE);
	         }
		}
		
		return view;
	}
}
