/*
 * Runs one ROM flash job on a background thread. It checks that an update plan exists and that
 * root access and external storage are available, then downloads and verifies a per-plan flow
 * archive and an optional attachment. It stages the ROM zip under a storage prefix, writes a
 * recovery image to a block device chosen by marker files in the plan folder, and fills
 * /cache/recovery/extendedcommand. Every step reports to the caller's Handler through postStatus,
 * and type 1 ends the run and also sends a log report. Set context, romPath and actionType before
 * start(), because run reads them without checks.
 */
package com.lanrarex.onekeyrom.io;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.lanrarex.onekeyrom.activitys.BrushActivity;
import com.lanrarex.onekeyrom.activitys.SelfBrush_RomActivity;
import com.lanrarex.onekeyrom.storage.StorageInfo;
import com.lanrarex.onekeyrom.storage.StorageManager;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.util.SoapClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RomFlashThread extends Thread {
	/**
	 * Used for the TelephonyManager lookups and for umanager.isCleanRom. Both lookups sit inside
	 * try blocks that swallow failures, so a null here only loses the report.
	 */
	public Context context = null;
	/**
	 * On entry this is the path of the user's ROM archive. run may replace it with the staged copy
	 * prefixPath + "androidupdaterom.zip" and strips a leading "/mnt", so by the time the command
	 * file is written it holds the path recovery is given.
	 */
	public String romPath = "";
	/**
	 * 0 and 3 append install commands, and 0 also formats data and cache. 1 writes a backup
	 * command and 2 a restore command, both using romPath as the backup name. Any other value
	 * writes no command.
	 */
	public int actionType = 0;
	public boolean busy = false;
	public boolean started = false;
	/**
	 * Copied from updateResponse.planId at the start of run. It names the per-plan folder
	 * apkol/<planId> that holds the flow files and device marker files.
	 */
	public long planId = 0;
	/**
	 * Set true only when the attachment zip is already at the current version or has just been
	 * downloaded and has passed its MD5 check. It decides whether an extra install_zip line for
	 * the attachment is appended.
	 */
	public boolean toolReady = false;
	/**
	 * Holds the executable copies of flash_image or busybox. It is created with a root mkdir, and
	 * each copy gets chmod 777 before use.
	 */
	public String tempDir =  "/data/local/tmp"; 

	protected Thread worker = null;
	/**
	 * Receives every status Message. What run sends: 1 ends the run with an error, 2 starts a
	 * download, 3 ends a download, 4 is progress, 5 is step text and 6 marks the flash start.
	 */
	protected Handler handler;


	/**
	 * Set just before each type 1 post so the report in postStatus carries it. It stays 0 until a
	 * failure.
	 */
	private int errorCode = 0;
	
	/**
	 * Read from the static SelfBrush_RomActivity.romName when the object is built. It becomes
	 * "androidupdaterom.zip" when the ROM is copied to the fixed name, and it is used only in the
	 * e900 install line.
	 */
	private String romName=SelfBrush_RomActivity.romName;

	/**
	 * postStatus sends to this handler without a null check, so it must not be null.
	 */
	public RomFlashThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Makes text safe inside a single-quoted shell word by closing the quote, adding an escaped
	 * quote and reopening it. For example, a'b becomes a'\''b. Null gives the empty string.
	 */
	private static String escapeSingleQuotes(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("'", "'\\''");
	}

	/**
	 * Sends a Message with what = type and obj = text to the handler. For type 1 it also calls
	 * SoapClient.sendRefreshLog with status "2", the current errorCode, and the device and
	 * subscriber IDs, using empty strings when those are null.
	 */
	private void postStatus(int type, String text) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = text;
		handler.sendMessage(msg);
		
		// The Message has already gone out here, so the UI learns of the failure even if this
		// report throws. Any exception in the report is ignored.
		if (type == 1) {
			//上报刷机状态
			try{
				UpdateManager umanager = UpdateManager.getInstance();

				String androidimei = "";
				String androidimsi = "";
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);				
				androidimei = tm.getDeviceId();
				if(androidimei == null){
					androidimei = "";
				}		
				androidimsi = tm.getSubscriberId();
				if(androidimsi == null){
					androidimsi = "";
				}					

				SoapClient.sendRefreshLog(umanager.deviceProps.model, "2",String.valueOf(errorCode),String.valueOf(umanager.updateResponse.planId),umanager.deviceId,androidimei,androidimsi,context);
				
			}catch(Exception e){
				//上报失败时忽略
			}			
			
			
		}
		
	}

	/**
	 * Runs strictly top to bottom: preconditions, flow download, attachment, ROM staging, recovery
	 * write, command file, reboot trigger. Every early return comes after a type 1 post.
	 */
	@Override
	public void run() {
		
		StorageManager oSDCardManager = StorageManager.getInstance();
		// Refreshed before the path choice, because two device codes use this StorageInfo path as
		// their prefix.
		oSDCardManager.refresh();
		StorageInfo oSdcardInfo = oSDCardManager.getStorageInfo();		
		
		Log.i("test", "进入run方法");

		UpdateManager umanager = UpdateManager.getInstance();
		// Each precondition failure sets its own code, posts type 1 and returns before anything is
		// written to disk.
		if (umanager.updateResponse == null) {
			errorCode = 400001;
			postStatus(1, "无法找到刷机方案.");
			return;
		}
		if (umanager.updateResponse.flowFile == null) {
			errorCode = 400002;
			postStatus(1, "无法找到刷机方案..");
			return;
		}

		planId = umanager.updateResponse.planId;
		String flowFileUrl = umanager.updateResponse.flowFile.url;
		String flowFileMd5 = umanager.updateResponse.flowFile.md5;
		postStatus(6, "刷机开始...");
		postStatus(5, "初始化中...");
		// An empty URL or MD5 means the flow archive cannot be fetched or checked, so the run
		// stops here.
		if (flowFileUrl.equals("") || flowFileMd5.equals("")) {
			errorCode = 400003;
			postStatus(1, "流程文件无法获取.");
			return;
		}

		postStatus(5, "正在检测是否ROOT");

		// Both checks must pass: a root binary must exist and access must be granted to this app.
		if (!RootTools.isRootAvailable()){
			errorCode = 400004;
			postStatus(1, "您的机器没有ROOT,请先用青柠PC端Root");
			return;
		}
		if (!RootTools.isAccessGiven()){
			errorCode = 400005;
			postStatus(1, "您的机器没有ROOT,请先用青柠PC端Root");
			return;
		}
		postStatus(5, "正在检测SD卡");
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			errorCode = 400006;
			postStatus(1, "SD卡未准备好，请确认是否存在SD卡.");
			return;
		}

		postStatus(5, "查询机器信息");
		String deviceCode = umanager.updateResponse.deviceCode;
		String prefixPath = Environment.getExternalStorageDirectory() + "/";
		
		// Set only when external storage is /storage/sdcard0/, which is rewritten to /mnt/sdcard/.
		// Later it picks which secondary-card path the k860 branch copies the ROM to.
		boolean romCardRead = false; 
		// Otherwise some device codes override the prefix with a fixed mount or the StorageInfo
		// path. Any other device keeps the external storage directory.
		if(prefixPath.equals("/storage/sdcard0/")){
			prefixPath = "/mnt/sdcard/";
			romCardRead = true;
		}else if(deviceCode.equals("150008")){
			prefixPath  = "/mnt/sdcard2/";
		}else if(deviceCode.equals("120015")){
			prefixPath  =oSdcardInfo.getPath()+"/";				
		}else if(deviceCode.equals("140019")){
			prefixPath  ="/mnt/sdcard2/";				
		}else if(deviceCode.equals("120016")){
			prefixPath  =oSdcardInfo.getPath()+"/";				
		}else if(deviceCode.equals("140017")){
			prefixPath  ="/mnt/ext_sdcard/";				
		}		
		// With prefix /mnt/sdcard/ and planId 42 this gives /mnt/sdcard/apkol/42/update.zip, and
		// version.txt sits in the same folder.
		String sourceFile =prefixPath + "apkol/"+ planId + "/update.zip";		
		String rootPath = prefixPath + "apkol/"+ planId ;
		String flowFilePointer = prefixPath + "apkol/"+ planId + "/version.txt";
		File processPath= new File(prefixPath + "apkol/"+ planId +"/AndroidTool.RefreshProcess.dll");			
		boolean downloadError = false;
		
		Log.i("test", "processPath.exists()是否存在"+processPath.exists());
		//文件存在=判断版本号是否最新
		if (!processPath.exists()){
			downloadError = true;
		}else{
			//读取版本号
			String filePointer = FileUtils.readFileToString(flowFilePointer);
			if (!filePointer.equals("")){
				try{
					int versionNumber = Integer.parseInt(filePointer);	
					if(versionNumber < umanager.updateResponse.flowFile.version  ){
						//已经不是最新版本
						downloadError = true;					
					}
				}catch(Exception e){
					//没有处理
				}
			}			
		}
		
		// 开始下载流程文件
		if (downloadError) {
			postStatus(5, "验证刷机流程文件");
			// mkdir creates only one level, so apkol is created before apkol/<planId>.
			File preFolder = new File(prefixPath + "apkol");
			if (!preFolder.exists()) {
				preFolder.mkdir();
			}
			File preFolder2 = new File(prefixPath + "apkol/"+ planId);
			if (!preFolder2.exists()) {
				preFolder2.mkdir();
			}

			postStatus(2, "开始下载流程文件");
			Log.i("test", "开始下载");
			try {

				// Spaces are encoded because the URL string is opened as given.
				flowFileUrl = flowFileUrl.replace(" ", "%20");
				
				Log.i("downloadUrl=", flowFileUrl);
				// 打开连接
				URL url = new URL(flowFileUrl);
				URLConnection con = url.openConnection();
				
				con.connect();
				InputStream is = con.getInputStream();
				int length = con.getContentLength();
				Log.i("test", String.valueOf(length));
				// A zero or unknown content length aborts the run, which also keeps the progress
				// division below from dividing by zero.
				if (length <= 0) {
					errorCode = 400007;
					postStatus(1, "获取下载文件失败");
					return;
				}
				if (is == null) {
					errorCode = 400008;
					postStatus(1, "获取下载文件失败");
					return;
				}
				FileOutputStream fileOutputStream = new FileOutputStream(sourceFile);
				byte[] buffer = new byte[1024];
				int read;
				int downloaded = 0;
				while ((read = is.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, read);
					downloaded = downloaded + read;
					// Posts the integer quotient of bytes received over total length after each 1
					// KB chunk.
					postStatus(4, String.valueOf(downloaded / length));
				}
				fileOutputStream.close();
				is.close();
				// 是否下载成功
				String fileMd5 = Md5Utils.getFileMd5(sourceFile);
				if (!fileMd5.toLowerCase().equals(
						flowFileMd5.toLowerCase())) {
					errorCode = 400009;
					postStatus(1, "MD5验证失败，请重试");
					return;
				}
				postStatus(5, "开始解压流程文件");
				ZipUtils.unzip(sourceFile, rootPath);
				FileUtils.writeStringToFile(
						String.valueOf(umanager.updateResponse.flowFile.version),
						flowFilePointer);
				postStatus(3, "刷机包下载完成");

			} catch (Exception e) {
				errorCode = 400010;
				postStatus(1, "刷机包下载文件失败");
				return;

			}
		}
		
		//处理附件
		String attachZipPath = "";
		if(umanager.updateResponse.attachment!=null){
			boolean toolDownloadError = false;
			attachZipPath = prefixPath + "apkol/tool/" + umanager.updateResponse.attachment.id + ".zip";		
			String attachRootPath = prefixPath + "apkol/tool";
			String attachRootPath2 = prefixPath + "apkol/tool/"+ umanager.updateResponse.attachment.id;
			String attachFilePointer = prefixPath + "apkol/tool/"+ umanager.updateResponse.attachment.id + ".txt";				
			// Removes the attachment folder through the root shell before recreating it empty.
			RootUtils.execRootCommand("rm -r -f " + attachRootPath2);				
			File toolFolder = new File(attachRootPath);
			if (!toolFolder.exists()) {
				toolFolder.mkdir();
			}
			File toolFolder2 = new File(attachRootPath2);
			if (!toolFolder2.exists()) {
				toolFolder2.mkdir();
			}
			File toolFile = new File(attachZipPath);
			//读取指针看是否是最新
			String filePointer = FileUtils.readFileToString(attachFilePointer);
			// Downloads again when the pointer is empty or the zip is missing. A parsable version
			// at least attachment.version marks the tool ready without a download.
			if (filePointer.equals("") || !toolFile.exists()){
				toolDownloadError = true;					
			}else{
				try{
					int versionNumber = Integer.parseInt(filePointer);
					if(versionNumber < umanager.updateResponse.attachment.version  ){
						//已经不是最新版本
						toolDownloadError = true;					
					}else{
						//版本是最新版恰好有文件确认可用
						toolReady = true;
					}
				}catch(Exception e){
					//没有处理
				}
			}				
			if(toolDownloadError){
				//进行附件下载
				toolFile.delete();
				postStatus(2, "开始下载刷机文件");
				String toolUrl = umanager.updateResponse.attachment.url ;
				String toolMd5 = umanager.updateResponse.attachment.md5;
				try {

					toolUrl = toolUrl.replace(" ", "%20");
					// 打开连接
					URL url = new URL(toolUrl);

					URLConnection con = url.openConnection();
					con.connect();
					InputStream is = con.getInputStream();
					int length = con.getContentLength();
					Log.i("test", String.valueOf(length));
					FileOutputStream fileOutputStream = new FileOutputStream(attachZipPath);
					byte[] buffer = new byte[1024];
					int read;
					int downloaded = 0;
					while ((read = is.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, read);
						downloaded = downloaded + read;
						postStatus(4, String.valueOf(downloaded / length));
					}
					fileOutputStream.close();
					is.close();
					// 是否下载成功
					String fileMd5 = Md5Utils.getFileMd5(attachZipPath);
					// Both hashes are trimmed and lowercased before the comparison.
					if (!fileMd5.toLowerCase().trim().equals(
							toolMd5.toLowerCase().trim())) {
						errorCode = 400013;
						postStatus(1, "MD5验证失败，请重试");
						return;
					}
					postStatus(5, "开始解压刷机文件");
					FileUtils.writeStringToFile(String.valueOf(umanager.updateResponse.attachment.version), attachFilePointer);
					postStatus(3, "下载完成");
					toolReady = true;						

				} catch (Exception e) {
				}					
				
			}			
		}
		
		
		//判断ROM包是否存在
		boolean isK860=false;
		postStatus(5, "正在检测ROM包");
		Log.i("test","正在检测ROM包，请耐心等待");		
		// 解压ROM包
		try {			
					// If romPath is a zip that holds a ROM.zip or rom.zip entry, that entry is
					// extracted to prefixPath + "androidupdaterom.zip" and romPath moves there.
					// Otherwise romPath is unchanged. An IOException, such as a file that is not a
					// zip, aborts with 400015.
					ZipFile zip = new ZipFile(romPath);
					ZipEntry entry = zip.getEntry("ROM.zip");
					// 没有大写的ROM.ZIP 再找小写的。
					if (entry == null) {
						entry = zip.getEntry("rom.zip");
					}
					if (entry != null) {
						InputStream romin = zip.getInputStream(entry);
						File updateRom = new File(prefixPath + "androidupdaterom.zip");
						updateRom.delete();
						FileUtils.copyStreamToFile(romin,prefixPath + "androidupdaterom.zip");
						romPath = prefixPath + "androidupdaterom.zip";
					}					
					zip.close();
		} catch (IOException e1) {
			errorCode = 400015;
			postStatus(1, "检测ROM包失败");
			return;
		}
		
		Log.i("test", "RomPath=" + romPath);
			
		File k860J = new File(rootPath + "/k860");
		// A k860 marker always copies the ROM to the fixed name. isK860 then keeps the copy step
		// below from running again.
		if (k860J.exists()) {
			//k860特殊机器
			isK860 = true;
			File updateRom = new File(prefixPath + "androidupdaterom.zip");
			updateRom.delete();
			FileUtils.copyFile(romPath,
					prefixPath + "androidupdaterom.zip");

			romPath = prefixPath + "androidupdaterom.zip";
		}		
		
		
		File e900File = new File(rootPath + "/e900");
		// Changes only the prefix used by the copies below. The plan paths built earlier keep the
		// original prefix.
		if (e900File.exists()) {
			//e900特殊机器
			prefixPath = "/mnt/sdcard2/";

		}
		
		
		// When FileUtils.containsChinese reports true, or for the listed device codes, the ROM is
		// copied to the fixed name. In the first case romName also changes.
		if (FileUtils.containsChinese(romPath)&& !isK860) {
			//复制为固定文件名
			File updateRom = new File(prefixPath + "androidupdaterom.zip");
			updateRom.delete();
			FileUtils.copyFile(romPath, prefixPath + "androidupdaterom.zip");
			romName = "androidupdaterom.zip";
			romPath = prefixPath + "androidupdaterom.zip";
		} else if (deviceCode.equals("150008")) {
			File updateRom = new File(prefixPath + "androidupdaterom.zip");
			updateRom.delete();
			FileUtils.copyFile(romPath, prefixPath + "androidupdaterom.zip");
			romPath = prefixPath + "androidupdaterom.zip";
		} else if (deviceCode.equals("120015")) {
			File updateRom = new File(prefixPath + "androidupdaterom.zip");
			updateRom.delete();
			FileUtils.copyFile(romPath,
					prefixPath + "androidupdaterom.zip");
			romPath = prefixPath + "androidupdaterom.zip";

		} else if (deviceCode.equals("140019")) {
			File updateRom = new File(prefixPath + "androidupdaterom.zip");
			updateRom.delete();
			FileUtils.copyFile(romPath, prefixPath + "androidupdaterom.zip");
			romPath = prefixPath + "androidupdaterom.zip";

		} else if (deviceCode.equals("120016")) {
			File updateRom = new File(prefixPath + "androidupdaterom.zip");
			updateRom.delete();
			FileUtils.copyFile(romPath, prefixPath + "androidupdaterom.zip");
			romPath = prefixPath + "androidupdaterom.zip";
		}
				
		//去掉路径开头的/mnt
		int check1 = romPath.indexOf("/mnt");
		// Strips "/mnt" only when it begins the path, so /mnt/sdcard/androidupdaterom.zip becomes
		// /sdcard/androidupdaterom.zip.
		if (check1 == 0 ) {
			romPath = romPath.substring(4);						
			Log.i("test","替换后的rom路径" + romPath);
		}
		
		// An empty attachment path gives -1 here and stays empty.
		int check2 = attachZipPath.indexOf("/mnt");
		if (check2 == 0 ) {
			attachZipPath = attachZipPath.substring(4);						
			Log.i("test","替换后的附件路径" + attachZipPath);
		}						

		postStatus(5, "开始刷机准备");
		Log.i("test", "刷入recovery");
		// 把recovery 塞入一个地方
		postStatus(5, "刷入Recovery");

		// tempDir must exist before the binaries are copied into it with cat through the root
		// shell.
		RootUtils.execRootCommand("mkdir "+tempDir);		
		String mflashPath = rootPath + "/flash_image";
		String mbootPath = rootPath + "/recovery.img";
		String busyboxPath = rootPath + "/busybox";

		// 特殊处理some device
		File v880 = new File(rootPath + "/v880");
		// The v880 marker selects the alternative image recovery2.img.
		if (v880.exists()) {
			mbootPath = rootPath + "/recovery2.img";
		}
		boolean haveflashPath = false;
		
		Log.i("test","mflashPath文件是否存在" + new File(mflashPath).exists());
		
		// 放入flash_image
		if (new File(mflashPath).exists()) {
			haveflashPath = true;
			RootUtils.execRootCommand("cat " + mflashPath + " > "
					+ tempDir + "/flash_image");
			RootUtils.execRootCommand("chmod 777 "+tempDir+"/flash_image");			
		}else{
			//先尝试移动busybox到tmp
			RootUtils.execRootCommand("cat " + busyboxPath + " > "
					+ tempDir + "/busybox");
			String result = RootUtils.execRootCommand("chmod 777 "+tempDir+"/busybox"); 
			Log.i("test","执行shell命令的结果"+result);
		}

		// 写入recovery
		if (haveflashPath) {			
			RootUtils.execRootCommand(tempDir+"/flash_image recovery "
					+ mbootPath);
		} else {

			File i9001 = new File(rootPath + "/i9001");
			File i9100 = new File(rootPath + "/i9100");
			File i9100g = new File(rootPath + "/i9100g");
			File i9220 = new File(rootPath + "/i9220");
			File p990 = new File(rootPath + "/p990");
			File e900 = new File(rootPath + "/e900");
			File p970 = new File(rootPath + "/p970");
			File lg_l = new File(rootPath + "/LA_I");
			File lg_p920 = new File(rootPath + "/p920");
			File u8818 = new File(rootPath + "/u8818");
			File k860 = new File(rootPath + "/k860");			
			File x907=new File(rootPath + "/x907");
			File n7100=new File(rootPath + "/n7100");
			File v889d=new File(rootPath + "/v889d");
			File a750=new File(rootPath + "/a750");
			File u9s800a =new File(rootPath + "/U9S800A");
			File u9500 =new File(rootPath + "/u9500");
			File u9200 =new File(rootPath + "/u9200");
			File i9300 =new File(rootPath + "/i9300");
			File u8825d =new File(rootPath + "/u8825d");
			File a710e =new File(rootPath + "/A710e");

			File c8825d =new File(rootPath + "/c8825d");
			File u880e =new File(rootPath + "/u880e");
			File w806 =new File(rootPath + "/w806");
			File i929 =new File(rootPath + "/i929");
			File i9250 =new File(rootPath + "/i9250");
			File xiaomi = new File(rootPath+"/xiaomi");
			
			// Only the first marker found in this chain runs, so the order matters. If no marker
			// matches, the default branch writes to mmcblk0p21.
			if (i9001.exists()) {		
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p13");
			} else if (i9100.exists()) {
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p5");
			} else if (i9100g.exists()) {
				
				// Proceeds only when BrushActivity.systemVersion starts with "4". Otherwise it
				// aborts with 400016 before the command file is written.
				if(BrushActivity.systemVersion.indexOf("4")==0){
					RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
							+ " of=/dev/block/mmcblk0p5");

				}else{
					errorCode = 400016;
					postStatus(1, "暂支持4.0的系统");
					return;
				}
			} else if (i9220.exists()) {
				RootUtils.execRootCommand(tempDir+"/busybox dd if="
								+ mbootPath
								+ " of=/dev/block/mmcblk0p5 bs=4096");
				// Besides writing recovery, this branch replaces the ROM copy on the secondary
				// card with the one from /mnt/sdcard.
				RootUtils
						.execRootCommand(tempDir+"/busybox rm /mnt/sdcard/external_sd/androidupdaterom.zip");
				RootUtils
						.execRootCommand(
								tempDir+"/busybox cp /mnt/sdcard/androidupdaterom.zip /mnt/sdcard/external_sd/androidupdaterom.zip");
			} else if (p990.exists()) {
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p7");
			} else if (e900.exists()) {
				// e900不在此刷入recovery
			} else if (p970.exists()) {
				
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p6");
			} else if (lg_l.exists()) {
				
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0");
			} else if (lg_p920.exists()) {
				
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p4");
			} else if (u8818.exists()) {
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p16");
				RootUtils.execRootCommand(tempDir+"/busybox rm /mnt/sdcard2/androidupdaterom.zip");
				RootUtils.execRootCommand(tempDir+"/busybox cp /mnt/sdcard/androidupdaterom.zip /mnt/sdcard2/androidupdaterom.zip");				
			} else if(k860.exists()) {
				
				// romCardRead chooses which secondary mount gets the copied ROM. Both paths write
				// the same partition.
				if(!romCardRead){
					RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
							+ " of=/dev/block/mmcblk0p9");
					RootUtils.execRootCommand(tempDir+"/busybox rm /mnt/extrasd_bind/androidupdaterom.zip");
					RootUtils.execRootCommand(tempDir+"/busybox cp /mnt/sdcard/androidupdaterom.zip /mnt/extrasd_bind/androidupdaterom.zip");
				}else{
					RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
							+ " of=/dev/block/mmcblk0p9");
					RootUtils.execRootCommand(tempDir+"/busybox rm /mnt/extSdCard/androidupdaterom.zip");
					RootUtils.execRootCommand(tempDir+"/busybox cp /mnt/sdcard/androidupdaterom.zip /mnt/extSdCard/androidupdaterom.zip");
				}
			}else if(x907.exists()){		
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p18 bs=4096");			
			}else if(n7100.exists()){		
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p9 bs=4096");	
			}else if(v889d.exists()){		
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p17");	
			}else if(a750.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/recovery");					
			}else if(u9s800a.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mtdblock10");	
			}else if(u9500.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p5");	
			}else if(u9200.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/platform/omap/omap_hsmmc.1/by-name/recovery");				
			}else if(i9300.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p6");	
			}else if(u8825d.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p13");	
			}else if(a710e.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p16");	
			}else if(c8825d.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p13");	
			}else if(u880e.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p8");	
			}else if(w806.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/platform/sdhci-tegra.3/by-num/p1");	
			}else if(i929.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p18");	
			}else if(i9250.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/platform/omap/omap_hsmmc.0/by-name/recovery");	
			}else if(xiaomi.exists()){
				RootUtils.execRootCommand(tempDir+"/busybox dd if=" + mbootPath
						+ " of=/dev/block/platform/msm_sdcc.1/by-name/recovery");	
			}else {
				//默认的。
				String result = RootUtils.execRootCommand(tempDir+"/busybox  dd if=" + mbootPath
						+ " of=/dev/block/mmcblk0p21");
				Log.i("test",result+"刷入recovery");
			}
		}
		Log.i("test", "放入刷机指令");
		// 写入命令 @cache/recovery/extendedcommand
		RootUtils.execRootCommand("mkdir /cache/recovery");
		// an earlier run's commands are removed, so only this run's are in the file
		RootUtils.execRootCommand("rm -f /cache/recovery/extendedcommand");
		// Clears any earlier commands from the command file.
		RootUtils.execRootCommand("mkdir "+tempDir);
		// A file named "2" in the plan folder selects the plain command syntax. Without it, the
		// function-call syntax is used, with a print and a 30 second sleep first.
		if (actionType == 0 || actionType ==3) {

			File legacyCommands = new File(rootPath + "/2");
			if (legacyCommands.exists()) {
				if(actionType==0){
					RootUtils.execRootCommand("echo 'format DATA:' >> /cache/recovery/extendedcommand");
					RootUtils.execRootCommand("echo 'format CACHE:' >> /cache/recovery/extendedcommand");
				}
				String result =RootUtils
						.execRootCommand("echo 'install_zip SDCARD:androidupdaterom.zip' >> /cache/recovery/extendedcommand");
				Log.i("test", result);
			} else {
				RootUtils
						.execRootCommand("echo 'ui_print(\"www.flashtool.example\");' >> /cache/recovery/extendedcommand");
				RootUtils
						.execRootCommand("echo 'sleep(\"30\");' >> /cache/recovery/extendedcommand");
				if(actionType==0){
					RootUtils.execRootCommand("echo 'format(\"/data\");' >> /cache/recovery/extendedcommand");
					RootUtils.execRootCommand("echo 'format(\"/cache\");' >> /cache/recovery/extendedcommand");
				}

				File k860File = new File(rootPath + "/k860");
				// Picks the install path: k860 uses a fixed /external_sd path, e900 uses /sdcard
				// plus romName, u9500 uses a fixed /sdcard name, and every other device uses the
				// /mnt-stripped romPath.
				if (k860File.exists()) {
					// k860特殊机器
					RootUtils.execRootCommand("echo 'install_zip(\"/external_sd/androidupdaterom.zip\");' >> /cache/recovery/extendedcommand");

				} else if(e900File.exists()){	
					RootUtils
					.execRootCommand("echo '" +"install_zip(\"/sdcard/"+escapeSingleQuotes(romName)+"\");' >> /cache/recovery/extendedcommand");
					Log.i("test","e900_rom_name= "+romName);
				}else if(new File(rootPath + "/u9500").exists()){
					RootUtils
					.execRootCommand("echo '" +"install_zip(\"/sdcard/androidupdaterom.zip\");' >> /cache/recovery/extendedcommand");
				}else {
					RootUtils
							.execRootCommand("echo '" +"install_zip(\""+escapeSingleQuotes(romPath)+"\");' >> /cache/recovery/extendedcommand");
					Log.i("test","RomPath= "+romPath);
				}
				
				//检测是否有附件
				if(toolReady){
					// Appended after the ROM so recovery installs the attachment second.
					RootUtils.execRootCommand("echo '" +"install_zip(\""+escapeSingleQuotes(attachZipPath)+"\");' >> /cache/recovery/extendedcommand");
				}
				// Called only in the function-call branch of the install actions.
				umanager.isCleanRom(context);
			}
		} else if (actionType == 1) {
			File backup = new File(rootPath + "/2");
			if (backup.exists()) {
				// With the plain syntax this uses > and so overwrites the file rather than
				// appending to it.
				RootUtils
						.execRootCommand("echo 'backup_rom /sdcard/clockworkmod/backup/"+escapeSingleQuotes(romPath)+"' > /cache/recovery/extendedcommand");
			} else {
				RootUtils
						.execRootCommand("echo 'ui_print(\"www.flashtool.example\");' >> /cache/recovery/extendedcommand");
				RootUtils
						.execRootCommand("echo 'sleep(\"30\");' >> /cache/recovery/extendedcommand");
				RootUtils
						.execRootCommand("echo '" +"backup_rom(\"/sdcard/clockworkmod/backup/"+escapeSingleQuotes(romPath)+"\");' >> /cache/recovery/extendedcommand");
			}

		} else if (actionType == 2) {
			File backup = new File(rootPath + "/2");
			if (backup.exists()) {
				RootUtils.execRootCommand("echo 'restore_rom /sdcard/clockworkmod/backup/"+escapeSingleQuotes(romPath)+"' > /cache/recovery/extendedcommand");
			} else {
				RootUtils.execRootCommand("echo 'ui_print(\"www.flashtool.example\");' >> /cache/recovery/extendedcommand");
				RootUtils.execRootCommand("echo 'sleep(\"30\");' >> /cache/recovery/extendedcommand");
				RootUtils.execRootCommand("echo '" + "restore_rom(\"/sdcard/clockworkmod/backup/"+ escapeSingleQuotes(romPath)+ "\");' >> /cache/recovery/extendedcommand");
			}

		}

		Log.i("test", "马上重启进入recovery");
		// 重启进入recovery
		// p990 有特殊用法
		if (new File(rootPath + "/p990").exists()) {
			RootUtils
					.execRootCommand("echo 'boot-recovery' | dd of=/dev/block/mmcblk0p3 seek=6144 bs=1");
		} else if (new File(rootPath + "/p970").exists()) {
			RootUtils
					.execRootCommand("echo '518 R 1'>/sys/kernel/kobject_lge_nvdata/dynamic_nvdata_raw_write");
		} else if (new File(rootPath + "/u970").exists()) {
			RootUtils.execRootCommand("echo -n boot-recovery |"+tempDir+"/busybox dd of=/dev/block/mmcblk0p5 count=1 conv=sync ; sync; reboot");
		}		
		
		//上报刷机状态
		try{

			String androidimei = "";
			String androidimsi = "";
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);				
			androidimei = tm.getDeviceId();
			if(androidimei == null){
				androidimei = "";
			}		
			androidimsi = tm.getSubscriberId();
			if(androidimsi == null){
				androidimsi = "";
			}				
			
			// Reports success with status "1" and code "0", ignoring any failure.
			SoapClient.sendRefreshLog(umanager.deviceProps.model, "1","0",String.valueOf(umanager.updateResponse.planId),umanager.deviceId,androidimei,androidimsi,context);
			
		}catch(Exception e){
			//上报失败时忽略
		}	
		
		// Every run that reaches this point ends by posting type 1 with 400016. postStatus then
		// also sends a second report with status "2".
		errorCode = 400016;
		
		postStatus(1, "无法正常启动到Recovery");
		

	}

}
