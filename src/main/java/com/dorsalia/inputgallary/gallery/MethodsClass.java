/*
 * Storage and size helpers. checkMemory decides whether free space passes a threshold of about 200
 * MB, using primary external storage on KitKat and later and SECONDARY_STORAGE then primary
 * storage before it. setBytes formats a byte count with two decimals in 1024-based units.
 */
package com.dorsalia.inputgallary.gallery;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class MethodsClass {

	// Checks whether more than about 200 MB of free storage is available
	public boolean checkMemory(Context context) {
		long value = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				long bytesAvailable;
				bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
				// Integer division to whole MiB, so 200.9 MiB becomes 200 and the check returns
				// false.
				value = bytesAvailable / (1024 * 1024);
				if (value > 200) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		} else {
			// check if External memory available
			String secondStoragePathEnv = System.getenv("SECONDARY_STORAGE");
			// Below KitKat, a missing SECONDARY_STORAGE variable returns false without looking at
			// primary storage.
			if (secondStoragePathEnv == null) {
				return false;
			} else {
				File sd = new File (System.getenv("SECONDARY_STORAGE")+"/VideoEditors");
				long freeSpaceExternal = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
				// Here the threshold is 200,000,000 bytes, about 190.7 MiB, not the 200 MiB used
				// in the other checks.
				if (freeSpaceExternal > 200000000) {
					return true;
				} else {
					// check if internal memory available
					try {
						StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
						long bytesAvailable;
						bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
						value = bytesAvailable / (1024 * 1024);
						if (value > 200) {
							return true;
						} else {
							return false;
						}
					} catch (Exception e) {
						return false;
					}
				}
			}

		}
	}

	public String setBytes(long length) {
		DecimalFormat precision = new DecimalFormat("0.00");
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		// Example: 1536 gives 1.5 KB, formatted "1.50 KB"; exact powers such as 1024 return "1 KB"
		// without decimals, and a negative length falls into the Byte branch.
		if (length < kb) {
			return length + " Byte";

		} else if (length < mb) {
			if (length == kb)
				return "1 KB";
			return precision.format((float) (length / (double) kb)) + " KB";

		} else if (length < gb) {
			if (length == mb)
				return "1 MB";
			return precision.format((float) (length / (double) mb)) + " MB";

		} else {
			if (length == gb)
				return "1 GB";
			return precision.format((float) (length / (double) gb)) + " GB";
		}
	}
}
