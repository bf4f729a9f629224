package cz.dorvezo.util;

import cz.dorvezo.ali.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip archives with limits on entry count and on total unpacked size.
 */
public class UnzipUtil
{
	private static final int BUFFER_SIZE = 1024;
	private static final long TOOBIG = 0xC000000; // Max size of unzipped data, 192MiB
	private static final int TOO_MANY = 4096; // Max number of files to be unzipped

	private static final Log LOG = new Log(UnzipUtil.class);

	/**
	 * Extracts a zip file to a given location.
	 *
	 * @param zipFilePath Full path of the zip file you'd like to unzip.
	 * @param location    Full path of the location you'd like to unzip to.
	 * @throws IOException
	 */
	private static void unzip(String zipFilePath, String location) throws IOException, IllegalStateException, SecurityException{
		FileInputStream fin = new FileInputStream(zipFilePath);
		try(ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));) {
			ZipEntry ze = null;
			int entries = 0;
			// sum counts bytes across all entries, so TOOBIG limits the archive as a whole, not
			// each file.
			long sum = 0;
			while ((ze = zin.getNextEntry()) != null) {
				byte[] buffer = new byte[BUFFER_SIZE];
				File unzipFile = new File(location, ze.getName());
				// Canonical paths resolve ".." and symlinks, so an entry name such as "../x" is
				// rejected before anything is written outside location.
				String startPath = unzipFile.getCanonicalPath();
				String endPath = new File(location).getCanonicalPath();
				if(!startPath.equals(endPath) && !startPath.startsWith(endPath + File.separator)){
					throw new SecurityException("File is outside extraction target directory.");
				}

				if (ze.isDirectory()) {
					File unzipFolder = new File(startPath);
					unzipFolder.mkdir();
				} else {
					File outputFile = new File(startPath);
					outputFile.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(outputFile);
					BufferedOutputStream baos = new BufferedOutputStream(fout, BUFFER_SIZE);
					// Reading stops before a full buffer could push the total past TOOBIG, and the
					// check after the loop then throws. For example, with sum at TOOBIG - 512 no
					// further read happens.
					while (sum + BUFFER_SIZE <= TOOBIG) {
						int byteCount = zin.read(buffer, 0, BUFFER_SIZE);
						if (byteCount == -1) {
							break;
						}
						baos.write(buffer, 0, byteCount);
						sum += byteCount;
					}
					baos.flush();
					baos.close();
					zin.closeEntry();

					// Only file entries count toward TOO_MANY. Directory entries do not.
					++entries;
					// Check for too many files to unzip
					if (entries > TOO_MANY){
						throw new IllegalStateException("Too many files to unzip.");
					}
					// Check for file of very large size
					if (sum + BUFFER_SIZE > TOOBIG){
						throw new IllegalStateException("File being unzipped is too big.");
					}
				}
			}
		}
	}

	/**
	 * A wrapper that handles exceptions of unzip.
	 * @param zipPath path to the zip to be unzipped
	 * @param targetPath the target directory of the unzipped objects
	 */
	public static void unzip(File zipPath, File targetPath){
		// Errors are logged and swallowed, so callers get no signal. Files extracted before the
		// failure stay on disk.
		try{
			unzip(zipPath.getAbsolutePath(), targetPath.getAbsolutePath());
		}
		catch (SecurityException | IllegalStateException se){
			LOG.error(se.getMessage());
		}
		catch(IOException ioe){
			LOG.error(ioe.getMessage());
			ioe.printStackTrace();
		}
	}
}
