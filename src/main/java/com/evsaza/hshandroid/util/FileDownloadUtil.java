/*
 * Builds the server URLs and local paths for design files and streams a URL into a file.
 * getDownloadUrl and getLocalFile share the same suffix, so a file fetched with one lands at the
 * path the other names, and the save-file path matches getSaveFileLocation and designFileExists.
 * unityFilesExist checks that four data folders are present.
 */
package com.evsaza.hshandroid.util;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadUtil {
	
	/**
	 * The target is opened, and so truncated, only once the response stream is open, so a failed
	 * request or error status leaves an existing file as it was.
	 */
	public static boolean download(String url, File targetFile) throws Exception {
		// Never changes from true; failure shows up as an exception, not as the return value.
		boolean fileCreated = true;
		
		if (!targetFile.exists()) {
			// Missing parent folders are made so the output stream can create the file.
			targetFile.getParentFile().mkdirs();
		}

		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setRequestMethod("GET");
		conn.connect();

		// Both streams close even when the copy fails partway, and the bytes written so far stay
		// in the file.
		try(InputStream is = conn.getInputStream(); FileOutputStream fOut = new FileOutputStream(targetFile)) {

			byte[] buffer = new byte[1024]; // size of a buffer
			int len1;
			while ((len1 = is.read(buffer)) > 0) {
				fOut.write(buffer, 0, len1);
			}
		}
		return fileCreated;
	}

	private static String constructFilePathSuffix(String type, String designId) {
		// saveFile maps to <id>/<id>.save and any other type becomes an image name; type thumb
		// with id 7 gives /7/thumb.jpg.
		if ("saveFile".equals(type)) {
			return "/" + designId + "/" + designId + ".save";
		}

		return "/" + designId + "/" + type + ".jpg";
	}
	
	public static String getDownloadUrl(String type, String designId) {
		// The current time in the a parameter makes each URL unique, so a cached copy is not
		// served.
		return UrlBuilder.buildUrl(Constant.apiBasePathDesigns) + constructFilePathSuffix(type, designId) + "?a=" + System.currentTimeMillis();
	}
	
	public static File getLocalFile(String type, String designId) {
		return new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" +  constructFilePathSuffix(type, designId));
	}

	public static String getScreenshot(String designId){
		return UrlBuilder.buildUrl(Constant.apiBasePathDesigns) + "/" + designId + "/screenShot.jpg";

	}

	public static String getSaveFileLocation(String designId){
		return "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/" + designId + ".save";
	}

	public static boolean designFileExists(String designId){
		return (new File(getSaveFileLocation(designId))).exists();
	}

	public static boolean unityFilesExist(){
		File listsData = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/ListsData");
		File modelFiles = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels");
		File roomObjectPackages = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/RoomObjectPackage");
		File floorDesigns = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/FloorDesigns");

		// Only the four folders must exist; their contents are not checked.
		return listsData.exists() && modelFiles.exists() && roomObjectPackages.exists() && floorDesigns.exists();
	}

}
