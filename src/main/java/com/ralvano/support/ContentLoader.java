package com.ralvano.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;

/**
 * Loads text content either from a URL or from a file.
 */
public final class ContentLoader {

	private String content;
	
	private ContentLoader(String content) {
		this.content = content;
	}
	
	/**
	 * Returns the content of the loaded resource.
	 */
	public final String getContent() {
		return content;
	}
	
	/**
	 * Loads content depending on the specified value. If it starts
	 * with "http", the content is read from the URL. Otherwise, the
	 * value is treated as a path to a readable file.
	 */
	public static final ContentLoader load(String value) 
			throws Exception 
	{
		// The prefix test ignores case, so "https" and "HTTP" URLs qualify, as does any file path
		// starting with those letters.
		if (value.toLowerCase().startsWith("http")) {
			InputStream is = null;
			try {
				is = (new URI(value)).toURL().openConnection().getInputStream();
				return new ContentLoader(SlurpUtils.readString(is));
			} catch (IOException x) {
				// Only IOException is wrapped. A malformed or relative URI fails in the URI
				// constructor or toURL with its own exception.
				throw new Exception(
					"Unable to read from URL: " + value);
			} finally {
				if (is != null) {
					try {
						// A failure to close is ignored so it cannot replace the result or the
						// read error.
						is.close();
					} catch (IOException x) {}
				}
			}
		}

		File f;
		// Directories, missing files and unreadable files all end in the final exception below.
		if ((f = new File(value)).isFile() && f.canRead()) {
			try {
				return new ContentLoader(new String(
					Files.readAllBytes(FileSystems.getDefault()
						.getPath(f.getAbsolutePath()))));				
			} catch (IOException x) {
				throw new Exception(
					"Unable to read file: " + value);
			}
			
		}

		throw new Exception("Not a readable file: " + value);
	}
	
}
