/*
 * Extracts a zip archive into a target directory one entry at a time, creating folders for
 * directory entries and for the parents of file entries before streaming each file's bytes.
 * resolveEntry checks every entry name against the target using canonical paths before that
 * entry's folders or file are created, so names such as "../x" are rejected.
 */
package com.lanrarex.onekeyrom.io;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts every entry under targetDir. An entry that resolves outside that directory
     * throws IOException, and entries already written stay on disk.
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {  
            Log.v("XZip", "UnZipFolder(String, String)");  
    
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));  
            ZipEntry zipEntry;  
            String entryName = "";  
    
            while ((zipEntry = inZip.getNextEntry()) != null) {  
                entryName = zipEntry.getName();  
    
                if (zipEntry.isDirectory()) {  
                    //获取部件的文件夹名  
                    entryName = entryName.substring(0, entryName.length() - 1);  
                    File folder = resolveEntry(targetDir, entryName);  
                    if(!folder.exists())
                    folder.mkdirs();
                } else {  
                    File file = resolveEntry(targetDir, entryName);  
                    String tempDir = targetDir + File.separator + entryName;
                    // Walks from the entry path up to the filesystem root, calling mkdirs on each
                    // missing parent; the first mkdirs already creates the whole chain.
                    while(tempDir!=null)
                    {
                    	File temp = new File(tempDir);
                    	tempDir = temp.getParent();
                    	if(null!=tempDir)
                    	{
                    		File parent = new File(temp.getParent());
                    		if(!parent.exists())
                    		{
                    			parent.mkdirs();
                    		}
                    	}
                    }
                    
                    file.createNewFile();  
                    FileOutputStream out = new FileOutputStream(file);  
                    try {
                        byte bBuffer[] = new byte[1024];  
                        int count = 0;  
                        // inZip.read returns -1 at the end of the current entry, not of the
                        // archive, so each file receives only its own bytes.
                        while((count = inZip.read(bBuffer)) != -1) {  
                                out.write(bBuffer, 0, count);  
                                out.flush();  
                        }  
                    } finally {
                        out.close();  
                    }
                }  
            }  
            inZip.close();  
    }

    private static File resolveEntry(String basePath, String entryName) throws IOException {
        String base = new File(basePath + File.separator).getCanonicalPath();
        File target = new File(basePath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // Comparing against base plus a separator keeps a sibling such as /data/outside from
        // passing as inside /data/out. A target equal to base, as for entry "./", is allowed.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!targetPath.equals(base) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

	@Override
	public void finalize() //覆写Object的finalize方法 
	{ 
	}

}
