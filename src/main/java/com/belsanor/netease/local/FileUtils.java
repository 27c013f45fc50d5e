/*
 * Saves input streams into, and looks files up in, one cache folder under external storage.
 * inputstreamtofile and findCacheFile build the same path from FILE_MENU, FILE_CACHE and the given
 * name, so a file written under a name is what a later lookup of that name returns. Both return
 * null when storage is not mounted.
 */
package com.belsanor.netease.local;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static final String FILE_CACHE="cache";
	public static final String FILE_MENU="wenzhang";
	
	/**
	 * Copies the stream into the cache folder under external storage and returns the file, or null
	 * when storage is not mounted or the copy fails.
	 */
	public static File inputstreamtofile(InputStream ins,String name){
		File file=null;
		if(!isSDCardMounted()){
			return null;
		}else{
			
			OutputStream os=null;
			try{
				file=new File(Environment.getExternalStorageDirectory()+"/"+FILE_MENU+"/"+FILE_CACHE+"/"+name);
				// Creates any missing folders of the cache path before the first write.
				file.getParentFile().mkdirs();
				BufferedInputStream bis=new BufferedInputStream(ins);
				os=new FileOutputStream(file);
				byte[] buffer=new byte[1024];
				int len=0;
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// stream; the input stream itself is not closed by this method.
				while((len=bis.read(buffer))>0){
					os.write(buffer, 0, len);
				}
				os.flush();
				}catch(final IOException e){
					e.printStackTrace();
					// A partial or missing file must not pass for a cache.
					file.delete();
					file=null;
					}
			finally{
				try{
					os.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
		return file;
	}
	
	/**
	 * Returns null when the file cannot be opened; otherwise the caller owns the open stream and
	 * must close it.
	 */
	public InputStream readFile(final File file){
		FileInputStream fis=null;
		try{
			fis=new FileInputStream(file);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		return fis;
	}
	
	public static File findCacheFile(String fileName){
		File file=null;
		if(!isSDCardMounted()){
			return null;
		}else{
			String filepath=Environment.getExternalStorageDirectory()+"/"+FILE_MENU+"/"+FILE_CACHE+"/"+fileName;
			file=new File(filepath);
			// A null result therefore means either storage is unmounted or no cached file has that
			// name.
			if(!file.exists()){
				file=null;
			}
		}
		return file;
	}
	
	public static boolean isSDCardMounted(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
}
