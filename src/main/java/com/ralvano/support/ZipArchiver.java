/*
 * Writes a directory and everything under it into a zip file, with every entry path starting with
 * the directory's own name. zipDirectory returns true only when writing and closing both succeed
 * and logs any IOException; addToZip walks subdirectories recursively. statementTypeNames lists
 * StatementType values in declaration order.
 */
package com.ralvano.support;

import com.ralvano.schemagen.operations.StatementType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver
{
	// Return the names of the allowed statements
	public static String [] statementTypeNames ()
	{
		StatementType [] stypes = StatementType.values ();
		String [] names = new String [stypes.length];
		for (int i = 0; i < stypes.length; i++)
			names [i] = stypes [i].value ();
		return names;
	}

	public boolean zipDirectory (File directory, File zipfile)
	{
		boolean ok = false;
		ZipOutputStream zout = null;
		try
		{
			// Example: zipping a directory named out gives entries such as "out/", "out/a.txt" and
			// "out/sub/".
			String sourcePath = directory.getName () + "/";
			zout = new ZipOutputStream (new BufferedOutputStream (new FileOutputStream (zipfile)));
			addToZip (directory, sourcePath, zout);
			ok = true;
		} catch (IOException e)
		{
			Log.log (LogLevel.WARNING, "Exception creating archive:" + e, e);
		} finally
		{
			if (zout != null)
				try
				{
					// Closing writes the zip's central directory, so a failure here also makes the
					// result false.
					zout.close ();
				} catch (IOException e)
				{
					Log.log (LogLevel.WARNING, "Exception closing archive:" + e, e);
					ok = false;
				}
		}
		return ok;
	}

	/**
	 * @param directory
	 *            : Directory to zip
	 * @param sourcePath
	 *            : entry path of the directory inside the archive
	 * @param zout
	 *            : ZipOutputStream to write the entries to
	 */
	private void addToZip (File directory, String sourcePath, ZipOutputStream zout) throws IOException
	{
		// Create zip entry for directory
		ZipEntry entry = new ZipEntry (sourcePath);
		// Directory entries end in a slash and carry no data.
		zout.putNextEntry (entry);
		zout.closeEntry ();

		// listFiles returns null when the path is not a readable directory; throwing here makes
		// zipDirectory return false.
		File [] files = directory.listFiles ();
		if (files == null)
			throw new IOException ("Cannot list directory: " + directory);
		for (File file : files)
		{
			if (file.isDirectory ())
			{
				addToZip (file, sourcePath + file.getName () + "/", zout);
				continue;
			}

			entry = new ZipEntry (sourcePath + file.getName ());
			zout.putNextEntry (entry);

			FileInputStream fin = new FileInputStream (file);
			try
			{
				// Each file is read fully into memory before it is written.
				zout.write (SlurpUtils.readBytes (fin));
			} finally
			{
				fin.close ();
			}
			zout.closeEntry ();
		}

		// No entry is open at this point, so this call has no effect.
		zout.closeEntry ();
	}
}
