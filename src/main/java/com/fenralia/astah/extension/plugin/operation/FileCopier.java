/*
 * Copies one file into a folder under the same name. It first creates the folder and the target
 * file, then streams the bytes through a 1 MiB buffer, overwriting any existing content.
 */
package com.fenralia.astah.extension.plugin.operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileCopier {

	File copy(File to, File fileName) throws FileNotFoundException, IOException {
		if (to == null) {
			throw new IllegalArgumentException("Specified folder is null");
		}
		if (to.isFile()) {
			throw new IllegalArgumentException("Specified folder is file");
		}
		if (fileName == null) {
			throw new IllegalArgumentException("Specified fileName is null");
		}
		if (fileName.isDirectory()) {
			throw new IllegalArgumentException("Doesn't support folder copy.");
		}
		File result = createTargetFile(to, fileName.getName());
		byte[] data = new byte[1024 * 1024];
		FileInputStream fis = null;
		FileOutputStream fos = null;
		int charNum = 0;

		try {
			fis = new FileInputStream(fileName);
			fos = new FileOutputStream(result);

			while (-1 != (charNum = fis.read(data))) {
				fos.write(data, 0, charNum);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// The output is closed first and the input in a nested finally, so the input stream is
			// closed even when closing the output throws.
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		return result;
	}

	private File createTargetFile(File pluginsDir, String pluginFileName) {
		pluginsDir.mkdirs();
		File result = new File(pluginsDir, pluginFileName);
		try {
			// createNewFile returns false for an existing file, and the FileOutputStream then
			// truncates it.
			result.createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

}
