/*
 * Shows one ROM's details and screenshots and queues it for download. onCreate reads appId and
 * imgurl from the Intent, binds views and sends the detail request behind a loading dialog, with
 * RomDetailMessageHandler as the response handler. refreshDetail fills the gallery and the text
 * fields from romInfo. Screenshot URLs go into the static imageUrls list, and downloadImage
 * threads fill the static imageCache map. The download button builds a DownloadTask from romInfo
 * and adds it to the DownloadManager singleton in a paused state.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;
import com.lanrarex.onekeyrom.data.DeviceProfile;
import com.lanrarex.onekeyrom.net.RequestTask;
import com.lanrarex.onekeyrom.util.PageIndicatorView;
import com.lanrarex.onekeyrom.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RomDetailActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    private Button downloadButton;
    private Button returnButton;
    RequestTask dataRequest;
    private String appId;
    private String deviceId;
    private Handler uiHandler;
    TextView appNameText;
    TextView authorText;
    TextView dateText;
    TextView versionText;
    TextView sizeText;
    TextView downloadsText;
    TextView infoText;
    private Gallery romGallery;
    private List imageUrlList;
    private int imageCount;
   
    ProgressDialog loadingDialog;
    /**
     * Static, so downloadImage can reach them without an instance; each initGallery run replaces
     * both, which discards earlier cached images.
     */
    public static List imageUrls;
    public static HashMap imageCache;
    private String imageUrl;
    
    DeviceProfile romInfo;
  
    PageIndicatorView pageIndicator;
    /**
     * The handler is created in the constructor, so it exists before onCreate builds the
     * RequestTask that uses it.
     */
    public RomDetailActivity() {
        loadingDialog = null;
        uiHandler = new RomDetailMessageHandler(this);
        deviceId = "";
    }
    private void initGallery()
    {
        imageCache = new HashMap();
        imageUrls = new ArrayList();
        imageUrlList = romInfo.getImages();
        Log.i("RomDetailActivity","imgUrltemp.size()= "+imageUrlList.size());
		// At most the first seven image URLs are copied; 10 URLs give imageCount 7, and 2 give 2.
		if (imageUrlList != null && imageUrlList.size() >= 1) {
			imageUrls.add((String) imageUrlList.get(0));
		}

		if (imageUrlList != null && imageUrlList.size() >= 2) {
			imageUrls.add((String) imageUrlList.get(1));
		}

		if (imageUrlList != null && imageUrlList.size() >= 3) {
			imageUrls.add((String) imageUrlList.get(2));
		}

		if (imageUrlList != null && imageUrlList.size() >= 4) {
			imageUrls.add((String) imageUrlList.get(3));
		}

		if (imageUrlList != null && imageUrlList.size() >= 5) {
			imageUrls.add((String) imageUrlList.get(4));
		}

		if (imageUrlList != null && imageUrlList.size() >= 6) {
			imageUrls.add((String) imageUrlList.get(5));
		}

		if (imageUrlList != null && imageUrlList.size() >= 7) {
			imageUrls.add((String) imageUrlList.get(6));
		}
		imageCount = imageUrls.size();
		
		romGallery = (Gallery)findViewById(R.id.rom_gallery);
		ImageGalleryAdapter galleryAdapter = new ImageGalleryAdapter(this, imageUrls);
        // The indicator always gets 7 pages, whatever imageCount is.
        int pages = 7;
        pageIndicator.setPageCount(pages);
        
        
        romGallery.setAdapter(galleryAdapter); 
        romGallery.setOnItemSelectedListener(new RomDetailItemSelectedListener(this));
        romGallery.setOnItemClickListener(new RomDetailItemClickListener(this));
       
        registerForContextMenu(romGallery);
        // The initial gallery selection is position 3.
        romGallery.setSelection(3);
    }
    /**
     * Each call starts a new BitmapDownloader thread that writes into imageCache, so initGallery
     * must have run first to create the map.
     */
    public static void downloadImage(String imgUrl)
    {
        BitmapDownloader task = new BitmapDownloader(imgUrl, imageCache);
        (new Thread(task)).start();
    }
    
   
    
    private void bindViews(){
    	appNameText =(TextView) findViewById(R.id.rom_app_name2);
    	authorText =(TextView) findViewById(R.id.rom_app_author);
    	dateText =(TextView) findViewById(R.id.rom_app_date);
    	versionText =(TextView) findViewById(R.id.rom_app_version);
    	sizeText =(TextView) findViewById(R.id.rom_app_size);
    	downloadsText =(TextView) findViewById(R.id.rom_app_downs);
    	infoText =(TextView) findViewById(R.id.rom_app_info);
    }
    
    final void refreshDetail()
    {
    	// Gallery failures are swallowed so the text fields still update.
    	try{
            initGallery();
    	}catch(Exception e)
    	{
    		
    	}
    	if(romInfo !=null){
    		 appNameText.setText(romInfo.getName());
    	    	authorText.setText("作者：" + romInfo.getAuthor());
    	    	dateText.setText("日期：" + romInfo.getDate());
    	    	// The version line shows getDevice(), and the downloads and info fields show raw
    	    	// values with no label.
    	    	versionText.setText("版本：" + romInfo.getDevice());
    	    	sizeText.setText("大小：" + romInfo.getSize());
    	    	downloadsText.setText(romInfo.getDownloads());
    	    	infoText.setText(romInfo.getProduct());
    	}
    }
    
    
    private void requestDetail(){
        // The dialog is kept in loadingDialog so it can be dismissed after the response arrives.
        loadingDialog = UiUtil.showProgress(this, "温馨提示", "内容读取中", true);
        dataRequest.request(115, deviceId, appId);
       }
	@Override
	public void onClick(View view) {
		switch ( view.getId()) {
        case R.id.return_btn:
            finish();
            break;

        case R.id.downBtn1: 
            DownloadManager downloadManager = DownloadManager.getInstance();
            // status and progress start at 0 and url comes from getTags(). id is appId parsed as
            // an int, which throws NumberFormatException if appId is null or not a number.
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.status = 0;
            downloadTask.size = romInfo.getSize();
            downloadTask.url = romInfo.getTags();
            downloadTask.image = imageUrl;
            downloadTask.id = Integer.parseInt(appId);
            downloadTask.name = romInfo.getName();
            downloadTask.md5 = romInfo.getMd5();
            downloadTask.progress = 0;
            
            // Nothing is queued unless external storage is mounted; addTask returning false is
            // reported as the ROM already existing.
            if(!Environment.getExternalStorageState().equals(
    				Environment.MEDIA_MOUNTED)){
				// 如果SDCard不存在
				Toast.makeText(this,
						"SD卡不存在，请不要开启U盘模式", Toast.LENGTH_LONG)
						.show();
			}else if(downloadManager.addTask(downloadTask))
        {
            // A newly added task is paused at once, so no download starts from this screen.
            downloadManager.pauseTask(downloadTask.id);
            Toast.makeText(this,"已添加下载任务列表中", Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(this,"下载的ROM已经存在!", Toast.LENGTH_LONG).show();
        }
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The gallery's context menu gets a single fixed item.
        menu.add("examplemarket");
    }
  
	/**
	 * These listener methods are empty; the gallery uses its own selection and click listeners set
	 * in initGallery.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		
	}
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rom_detail);
		MyApplication.getInstance().addActivity(this);

		pageIndicator = (PageIndicatorView) findViewById(R.id.pageView);
        returnButton = (Button)findViewById(R.id.return_btn);
        returnButton.setOnClickListener(this);
        downloadButton = (Button)findViewById(R.id.downBtn1);
        downloadButton.setOnClickListener(this);
        romInfo = new DeviceProfile();
        deviceId = UiUtil.getDeviceId(this);
        Intent intent = getIntent();
    	 // appId is needed by both the detail request and the download task; imgurl becomes the
    	 // task's image.
    	 appId = intent.getStringExtra("appId");
    	 imageUrl = intent.getStringExtra("imgurl");
         // The request object needs uiHandler, so it is built after construction; requestDetail
         // uses it together with deviceId.
         dataRequest = new RequestTask(this, uiHandler);
         bindViews();
         requestDetail();
    }
}
