/*
 * Lists every .apk file found under the device's storage mount points and returns the chosen one
 * to its caller. onCreate collects the roots from the mount table plus primary external storage,
 * then a background thread walks them. Each match is posted to the main thread, which adds it to
 * the shared files list and refreshes the adapter. When the walk ends, an empty list is replaced
 * by the empty message.
 */
package com.tencent.habo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.habo.AppLog;
import com.tencent.habo.R;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

public class FileSelectorActivity extends Activity {

	/**
	 * Changed only on the main thread through AddFileRunnable. The adapter, the item listener and
	 * the empty check read it there too.
	 */
	List files = new LinkedList();
	Handler handler = new Handler();
	private String suffix = null;
	ListView listView = null;
	TextView emptyView = null;
	/**
	 * Sorted, thread-safe set of scan roots. It is filled before the scan thread starts, and that
	 * thread iterates over it.
	 */
	ConcurrentSkipListSet storagePaths = new ConcurrentSkipListSet();
	BaseAdapter adapter = new FileListAdapter(this);
	private AdapterView.OnItemClickListener itemListener = new FileItemClickListener(this);
	
	
	/**
	 * Runs the mount command and keeps each mount point under /storage whose filesystem type is
	 * fuse or sdcardfs, skipping any path containing "legacy". Each line is split on runs of
	 * spaces, with the mount point in field 1 and the type in field 2. For example, "/dev/fuse
	 * /storage/emulated fuse rw" gives "/storage/emulated". On any error, whatever output was read
	 * is still parsed, so the result can be empty.
	 */
	public static HashSet getExternalMounts() {
	    
		final HashSet out = new HashSet();
	    String s = "";
	    
	    try {
	        final Process process = new ProcessBuilder().command("mount")
	                .redirectErrorStream(true).start();
	        // The output is read only after the command has exited, 1024 bytes at a time.
	        process.waitFor();
	        final InputStream is = process.getInputStream();
	        final byte[] buffer = new byte[1024];
	        int len;
	        while ((len = is.read(buffer)) != -1) {
	            s = s + new String(buffer, 0, len);
	        }
	        is.close();
	    } catch (final Exception e) {
	        e.printStackTrace();
	    }

	    // parse output
	    final String[] lines = s.split("\n");
	    for (String line : lines) {
	    	
	            final String[] fields = line.split(" +");
	            
	            // Lines with fewer than three fields are skipped, such as an empty last line.
	            if(fields.length < 3) {
	            	
	            	continue;
	            	
	            }
	            
	            if(!fields[1].startsWith("/storage")) {
	            	
	            	continue;
	            	
	            }
	            
	            if(fields[1].contains("legacy")) {
	            	
	            	continue;
	            	
	            }
	            
	            if (fields[2].equals("fuse") || fields[2].equals("sdcardfs")) {
	                out.add(fields[1]);
	            }

	    }
	    
	    return out;
	}
	
	/**
	 * Walks the tree depth first on the caller's thread and posts each file whose name ends in
	 * suffix to the main thread. Directories whose listFiles returns null, such as unreadable
	 * ones, are skipped.
	 */
	final void scanDirectory(File file) {

		if (file.isFile()) {
			if (file.getName().endsWith(suffix)) {
				
				handler.post(new AddFileRunnable(this,file));
				
			}

		} else if (file.isDirectory()) {
			
			File[] files = file.listFiles();
			
			if(files != null) {
			for (File sub : files) {
				
				scanDirectory(sub);
			}
			}
		}

	}
	
	/**
	 * Adds primary external storage to the mounted roots, and the set drops it if it is already
	 * there. A root nested in another is kept as well, and AddFileRunnable drops the files found
	 * twice.
	 */
	private void initStoragePaths() {
		
	    HashSet mounts= getExternalMounts();
	    
	    mounts.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		    
		
	    AppLog.logDebug("getExternalMounts start");
	    Iterator it = mounts.iterator();
	    
	    while(it.hasNext()) {
	    	
	    	AppLog.logDebug((String)it.next());
	    	
	    }
	    
	    AppLog.logDebug("getExternalMounts ends");
	    
	    // scanDirectory compares every file name with this suffix, so it must be set before the
	    // scan thread starts.
	    suffix = ".apk";
	    
	    storagePaths.addAll(mounts);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_selector);
		initStoragePaths();
		
		if(storagePaths.size() == 0) {
		    
			finish();
			
		}
		else

		{
		
		TextView text = (TextView) findViewById(R.id.text_title);
		
		emptyView = (TextView) findViewById(R.id.text_empty);
		
		LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
		
		back.setOnClickListener(new FinishClickListener(this));
		
		text.setText("请选择一个文件");
		
		emptyView.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.listview_file);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemListener);
		
		// The walk runs off the main thread, and results come back through handler posts, so views
		// are changed only on the main thread.
		Thread thread = new Thread(new ScanFilesRunnable(this));
		
		thread.start();
		
		}		
		
	}
	
}
