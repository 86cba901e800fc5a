/*
 * Resolves and manages cached image files under either the SD card image folder or the app's own
 * image folder, chosen by sdCardIsExist. Files are decoded to bitmaps, with rounded corners for
 * ordinary images and unchanged for ads.
 */
package com.torratra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torratra.Constant;
import com.torratra.SanlimiApplication;

import java.io.File;

public class ImageDisk {
	private static ImageDisk disk_instance;
	
	private ImageDisk(){}
	
	public static ImageDisk getIntance(){
		// Returns the stored instance when set, otherwise a new ImageDisk.
		return disk_instance == null ? new ImageDisk() : disk_instance;
	}
	
	/**
	 * 是否包含图片资源
	 * @param md5_name 该图片的MD5值
	 * @return
	 */
	public boolean contains(String md5_name){
		File f;
		// The same folder choice is used by clear, so checks and deletes target one location.
		if(SanlimiApplication.getInstance().sdCardIsExist){
			 f = new File(SanlimiApplication.getInstance().SD_PATH+Constant.IMG_PATH+md5_name);
		}else{
			f = new File(Constant.IMG_APP_PATH+md5_name);
		}
		return FileHelper.isFileExist(f);
	}
	
	/**
	 * 通过路径从sd卡或者应用程序下获取图片
	 * @param path  图片路径
	 * @return
	 */
	public Bitmap getBitmap(String path){
		Bitmap temp=BitmapFactory.decodeFile(path);
		SanlimiApplication mSanlimiApplication = SanlimiApplication.getInstance();
		// The corner radius scales with screen density: density 2.0 gives a radius of 10.
		Bitmap temp1=Util.toRoundCorner(temp, 5.0f*mSanlimiApplication.density);
		if(temp!=null){
			// Only the rounded bitmap is returned, so the decoded original is recycled here.
			temp.recycle();
		}
		return temp1;
	}
	/**
	 * 获取广告信息的图片
	 * @param path
	 * @return
	 */
	public Bitmap getAdBitmap(String path){
		Bitmap temp=BitmapFactory.decodeFile(path);		
		return temp;
	}
	
	/**
	 * 清理磁盘下的所有图片
	 */
	public void clear(){
		if(SanlimiApplication.getInstance().sdCardIsExist){
			FileHelper.delAllFile(SanlimiApplication.getInstance().SD_PATH+Constant.IMG_PATH);
		}else{
			FileHelper.delAllFile(Constant.IMG_APP_PATH);
		}
	}

}
