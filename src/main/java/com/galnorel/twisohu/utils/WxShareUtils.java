/*
 * Builds a webpage share of a Status and sends it through the IWXAPI client, which is kept in one
 * shared instance. register creates and registers the client. share checks that the app is
 * installed and registers again if needed. It then derives the title, description, link and
 * thumbnail, stores the status id and scene flag on Application, and sends the request. Thumbnails
 * are cached image files cropped to a centered square by getScaledBitmap, with getIcon as the
 * fallback. handleIntent passes incoming callback intents to the client, registering first if none
 * exists yet.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.system.Application;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class WxShareUtils {
	
	private IWXAPI wxApi;
	/**
	 * Set only from register's result and cleared by unRegister; share reads it to decide whether
	 * to register again.
	 */
	private boolean registed;
	//微信分享的appId
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static WxShareUtils instance = null;
	/**
	 * Descriptions longer than this many characters are cut to it and get "..." appended.
	 */
	private final int TEXT_LENGTH = 42;
	/**
	 * Side length in pixels of the square bitmaps made by getScaledBitmap.
	 */
	private final int IMAGE_WIDTH = 90;
	
	public WxShareUtils(){
	}
	
	/**
	 * 此方法建立WxShareUtils的唯一实例
	 */
	public synchronized static WxShareUtils getInstance() {
		// Because the method is synchronized, concurrent first calls still create only one
		// instance.
		if(instance == null)
			instance = new WxShareUtils();
		return instance;				
	}
	
	public boolean register(Context context){
		// Each call replaces wxApi with a new client, and registerApp's result becomes the
		// registered flag that share checks.
		wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		registed = wxApi.registerApp(APP_ID);
		return registed;
	}
	
	public void unRegister(){
		// The null check lets unRegister run safely before any register call.
		if(wxApi != null)
			wxApi.unregisterApp();
		registed = false;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param status 分享内容
	 * @param netFinished 是否是当前帖子
	 * @param fromBanner 是否来自广告
	 * @param isShareFriends 是分享给好友还是朋友圈
	 */
	public void share(Context context, Status status, boolean netFinished, boolean fromBanner, boolean isShareFriends){		
		//检查是否安装了微信客户端
		if(!wxApi.isWXAppInstalled()){
			SToast.ToastShort("\u8bf7\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
			return;
		}
		
		// wxApi is already dereferenced by the install check above, so register must have run
		// before share; this branch only retries after a failed or undone registration.
		if(!registed){
			boolean res = register(context);
			if(!res){
				SToast.ToastShort("\u5fae\u4fe1\u5206\u4eab\u63a5\u53e3\u6ce8\u518c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				return;
			}		
		}
		
		String title = "";
		//网页显示的文字
		String description = "";
		Bitmap bmp = null;
		if(fromBanner)
			title = "\u73a9\u98de\u9e1f\u5fae\u535a\u65b0\u7248\u8d62iPhone5";
		else{
			title = status.getUser().getNickName();
			if(title == null || "".equalsIgnoreCase(title))
				title = "\u98de\u9e1f\u5fae\u535a\u5206\u4eab";
		}
		// The result arrives later in a separate activity, which reads this id and the scene flag
		// from Application to report statistics.
		Application.getInstance().setuId(status.getId());
		String wxUrl="";
		if(isShareFriends){
			Application.getInstance().setShareFriend(true);
			wxUrl = Constants.host("http://share.example/m/client.do?i=") + status.getId();
		}else{
			Application.getInstance().setShareFriend(false);
			wxUrl = Constants.host("http://share.example/m/client.do?i=") + status.getId();
		}
		
		Images images[] = null;
		// A repost with netFinished gets its own text plus "//@nickname:" and the original text,
		// and uses the original's images. Otherwise it uses getTrans_text, falling back to the
		// prefixed text, and keeps the status's own images.
		if(status.isTransBlog()){
			final String transText = "\u8f6c\u53d1\u5fae\u535a\uff1a"
					+ status.getText();
			String trueText = transText;
			if(netFinished){
				trueText = status.getText();
				trueText += "//@" + status.getTransStatus().getUser().getNickName() + ":" +
						status.getTransStatus().getText();
				images = status.getTransStatus().getImagesList();
			}else{
				trueText = status.getTrans_text();
				if(trueText == null || "".equalsIgnoreCase(trueText)){
					trueText = transText;
				}
				images = status.getImagesList();
			}
			description = trueText;
		}else{
			description = status.getText();
			images = status.getImagesList();
		}
		
		
		if(fromBanner){
			description = "\u5fae\u95fb\u8da3\u4e8b\u5927\u96c6\u5408\uff0c\u91cf\u8eab\u5b9a\u5236\u5fae\u7cbe\u9009\uff0c\u4e0b\u8f7d\u4f53\u9a8c\u8d62\u5927\u5956\uff0c\u5feb\u70b9\u51fb\uff01";
		}else{
			// Example: a 50-character description keeps its first 42 characters plus "...", 45 in
			// all; null or empty text passes through unchanged.
			if(description != null && !"".equalsIgnoreCase(description)
				&& description.length() > TEXT_LENGTH){
				description = description.substring(0, TEXT_LENGTH) + "...";
			}
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = wxUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// For the timeline scene the description is also folded into the title, as
		// "title:description"; the session scene keeps the bare title.
		if(isShareFriends){
			msg.title = title +":" + description;	
		} else
			msg.title = title;			
		msg.description = description;
				
		if(fromBanner){
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx_banner_icon);
		}else{
			if(images != null && images.length > 0){
				int imgNum = images.length;
				Images img = images[0];
				String imgUrl = "";
				// Only the first image is used. Its request URL carries a size constant and a key
				// computed from the screen's shorter side, and ImageUtil maps that URL to a local
				// path. If no decodable file is there, bmp stays null and the icon fallback below
				// applies.
				int width = Integer.valueOf(StringUtil.getScreenMinSide());
				imgUrl = Constants.host("http://pic.example/generated_pic.jpg?") + 
				       Constants.DEAL_PIC_MIDDLE_SIZE + 
					   "&url=" + img.getLargeImageUrl() +
					   "&valid_key=" + StringUtil.getValidKey(width, img.getLargeImageUrl()) ;
				String imgPath = ImageUtil.getImageFilePath(ImageType.LARGE_IMAGE, imgUrl);
				// Type Images.TYPE_IMAGE gets the count mark only when there are several images, while types Images.TYPE_GIF and
				// Images.TYPE_VIDEO always get it; any other type leaves bmp null and falls back to the icon
				// below.
				if(img.getImageType() == Images.TYPE_IMAGE){
					bmp = getScaledBitmap(imgPath);
					if(images.length > 1)
						bmp = ImageUtil.addMarkeicon(context.getResources(), bmp, img, imgNum);
				}else if(img.getImageType() == Images.TYPE_GIF){
					bmp = getScaledBitmap(imgPath);
					bmp = ImageUtil.addMarkeicon(context.getResources(), bmp, img, imgNum);
				}
				else if(img.getImageType() == Images.TYPE_VIDEO){
					bmp = getScaledBitmap(imgPath);
					bmp = ImageUtil.addMarkeicon(context.getResources(), bmp, img, imgNum);
				}
			}else{
				//没有图片时，先查一下有没有缓存的用户头像，没有的话用默认的
				bmp = getIcon(context, status);
			}
		}
	
		
		// Integer division decides the size limit: 33,792 bytes gives 33 and falls back to the
		// user icon, while 33,700 bytes gives 32 and is kept.
		if(bmp != null){
			msg.thumbData = ImageUtil.bmpToByteArray(bmp, true);
			if(msg.thumbData != null && msg.thumbData.length > 0){
				if(msg.thumbData.length/1024 > 32){
					bmp = getIcon(context, status);
					msg.thumbData = ImageUtil.bmpToByteArray(bmp, true);
				}
			}
		}else{
			// Reached when the banner resource, a bitmap from an image of another type, or a
			// failed image decode left bmp null.
			bmp = getIcon(context, status);
			msg.thumbData = ImageUtil.bmpToByteArray(bmp, true);
		}
			
		SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // isShareFriends selects the timeline scene; false sends to a single chat session.
        req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Bundle b = new Bundle();
        req.toBundle(b);
        wxApi.sendReq(req);
	}
	
	/**
	 * Tries the big icon URL, then the normal icon URL, then the bundled wx_icon resource. A
	 * missing path or a failed decode also falls back to wx_icon.
	 */
	public Bitmap getIcon(Context context, Status status){
		Bitmap bmp ;
		String iconUrl = status.getUser().getBicon();
		if(iconUrl == null || "".equalsIgnoreCase(iconUrl))
			iconUrl = status.getUser().getIcon();
		if(iconUrl == null || "".equalsIgnoreCase(iconUrl))
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx_icon);		
		else {
			String iconPath = ImageUtil.getImageFilePath(ImageType.ICON_IMAGE, iconUrl);
			if(iconPath == null || "".equalsIgnoreCase(iconPath)) 
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx_icon);
			else {
				bmp = getScaledBitmap(iconPath);
				if(bmp == null)
					bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx_icon);
			}
		}
		return bmp;
	}
	
	/**
	 * Example: type "webpage" at 12345 ms gives "webpage12345"; a null type gives just the
	 * milliseconds.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	public void handleIntent(Intent intent, IWXAPIEventHandler handler){
		// Covers a callback that reaches a fresh process before share ever registered a client.
		if(wxApi == null)
			register(Application.getInstance());
		wxApi.handleIntent(intent, handler);
	}
	
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
                super.handleMessage(msg);
        }
	};
	
	/**
	 * Returns null for an empty path, a missing or undecodable file, or any exception or
	 * OutOfMemoryError, which is logged; callers then fall back to an icon.
	 */
	private Bitmap getScaledBitmap(String imagePath){
		Bitmap resultBitmap = null;
		
		if (imagePath == null || imagePath.length() == 0) {
			return resultBitmap;
		}
		
		try{	
			File imgFile = new  File(imagePath);	 

			if(null != imgFile && imgFile.exists()){
				Bitmap b = BitmapFactory.decodeFile(imagePath);	
		        if(null == b)
		        	return resultBitmap;
				
				if(null != b){
					int x=0;
					int y=0;
					int length = 0;
					int w = b.getWidth();
					int h = b.getHeight();

					//从中间截取正方形
					if(w > h){
						// Example: a 400x300 image gives (100/2 - 0.5) = 49.5, truncated to x =
						// 49, so a 300x300 square starts at column 49.
						x = (int)((w - h) / 2 - 0.5);
						x = x < 0 ? 0 : x;
						length = h;
					}else{
						y = (int)((h - w) / 2 - 0.5);
						y = y < 0 ? 0 : y;
						length = w;
					}	
					Bitmap temp = Bitmap.createBitmap(b, x, y, length, length);
					// The square crop is scaled to IMAGE_WIDTH on both sides, so the result is
					// always 90x90.
					resultBitmap = Bitmap.createScaledBitmap(temp, IMAGE_WIDTH, IMAGE_WIDTH, true);
				}
			}
			
		}catch (Exception e) {
			SLog.e(e.toString(), e);
        } catch (OutOfMemoryError e) {
        	SLog.e(e.toString(), e);
        }
		return resultBitmap;
	}
}
