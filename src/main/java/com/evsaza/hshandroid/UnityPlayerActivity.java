/*
 * Hosts the Unity 3D design editor inside an Android activity and links it to the rest of the app
 * and to the design server. onCreate reads the design's identity, dimensions and return screen
 * from the launching intent into fields, then creates the UnityPlayer view. Lifecycle and input
 * callbacks are forwarded to that player. The public accessors and methods such as uploadToServer,
 * imageCapture and goBack are not called from the Java code here, and their results go back
 * through UnitySendMessage to the SceneManager object. Uploads first create or patch the design
 * record, then post the save file and images from the design's folder, and cropped images are
 * written into that same folder for Unity to load.
 */
package com.evsaza.hshandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evsaza.hshandroid.challenge.AdminChallengeActivity;
import com.evsaza.hshandroid.challenge.DesignChallenge;
import com.evsaza.hshandroid.enums.DesignKeys;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.DefaultTextResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.unity3d.player.UnityPlayer;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
	/**
	 * The Unity view that fills the activity; it is created in onCreate, so every lifecycle and
	 * input forwarder below assumes onCreate has already run.
	 */
	protected UnityPlayer mUnityPlayer;
									
	private String myDesign;
	/**
	 * Room dimensions are filled from the EditLength, EditWidth and EditHeight extras only for
	 * "New" designs; for any other type they stay 0.
	 */
	private float myLength = 0;
	private float myWidth = 0;
	private float myHeight = 0;
	/**
	 * Taken from the "myDesignType" extra. "New" and "Template" make uploadToServer create the
	 * record, while any other value patches it, and goBack navigates only if CrasherAppUtil's type
	 * list contains this value.
	 */
	private String designType;
	private String designId;
	private String designerId;
	private String designName;
	private String state;
	private String imageName = "cameraImage";
	/**
	 * Starts true and is set to true again right after imageCapture opens the cropper, before any
	 * crop result has come back.
	 */
	private Boolean imageCaptureSuccess = true;
	/**
	 * The challenge flags are held as the strings "true" or "false" because they are passed on as
	 * string extras; saveDesign turns them into booleans with Boolean.valueOf.
	 */
	private String designChallenge = "false";
	private String createChallenge = "false";
	private String isAllowToPublish ="true";
	private String challengeRules = "";
	private String categoryId="";
	/**
	 * Names the screen goBack returns to; the empty default falls through to the switch's default
	 * branch.
	 */
	private String designLocation = "";
	private String preventPublishConfirmPopup ="false";
	/**
	 * Base URL that uploadToServer, saveDesign and updateDesign put in front of every endpoint; it
	 * is read from the "serverURL" extra.
	 */
	private String serverURL = "";
	
	public float getMyLength() {
		return myLength;
	}

	public float getMyWidth() {
		return myWidth;
	}
	
	public void setMyLength(float myLength) {
		this.myLength = myLength;
	}

	public void setMyWidth(float myWidth) {
		this.myWidth = myWidth;
	}

	public float getMyHeight() {
		return myHeight;
	}

	public void setMyHeight(float myHeight) {
		this.myHeight = myHeight;
	}

	public String getMyDesign() {
		return myDesign;
	}

	public void setMyDesign(String myDesign) {
		this.myDesign = myDesign;
	}
	
	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}
	
	public Boolean getImageCaptureSuccess() {
		return imageCaptureSuccess;
	}

	public void setImageCaptureSuccess(Boolean imageCaptureSuccess) {
		this.imageCaptureSuccess = imageCaptureSuccess;
	}
	
	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}
	
	public String getDesignerId() {
		return designerId;
	}

	public void setDesignerId(String designerId) {
		this.designerId = designerId;
	}
	
	public String getDesignChallenge() {
		return designChallenge;
	}
	
	public void setDesignChallenge(String designChallenge) {
		this.designChallenge = designChallenge;
	}
	
	public String getCreateChallenge() {
		return createChallenge;
	}
	
	public void setCreateChallenge(String createChallenge) {
		this.createChallenge = createChallenge;
	}
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getIsAllowToPublish(){
		return this.isAllowToPublish;
	}
	
	public void setIsAllowToPublish(String isAllowToPublish){
		this.isAllowToPublish = isAllowToPublish;
	}
	
	public String getPreventPublishConfirmPopup() {
		return preventPublishConfirmPopup;
	}

	public void setPreventPublishConfirmPopup(String preventPublishConfirmPopup) {
		this.preventPublishConfirmPopup = preventPublishConfirmPopup;
	}
	public String getServerURL() {
		return serverURL;
	}
	
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	/**
	 * Copies the launching intent's extras into fields before super.onCreate runs; getExtras must
	 * return a bundle here, because b is used straight away.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState)
	{
		Bundle b = getIntent().getExtras();
		this.designType = b.getString("myDesignType");
		this.designId = b.getString("modelId");
        this.designerId = b.getString("designerId");
        this.designName = b.getString("designName");
        this.state = b.getString("state");
        this.serverURL = b.getString("serverURL");
        this.challengeRules = b.getString("challengeRules");
        this.categoryId = b.getString("categoryId");
        // The two-argument getString keeps the current empty string when the extra is absent,
        // while the other lookups above give null.
        this.designLocation = b.getString("designLocation", designLocation);
		if (b.getBoolean("isDesignChallenge")) {
			this.designChallenge = "true";
		}
		if (b.getBoolean("isCreateChallenge")) {
			this.createChallenge = "true";
		} 
		// Each dimension arrives as a decimal string, e.g. "3.5" becomes 3.5f. A missing extra
		// leaves the field at 0, and a non-numeric string makes Float.valueOf throw
		// NumberFormatException.
		if ("New".equals(designType)) {
			String length = b.getString("EditLength");
			String height = b.getString("EditHeight");
			String width = b.getString("EditWidth");
			if (length != null) {
				this.myLength = Float.valueOf(length);
			}
			if (width != null) {
				this.myWidth = Float.valueOf(width);
			}
			if (height != null) {
				this.myHeight = Float.valueOf(height);
			}
		}
		super.onCreate(savedInstanceState);
		// Uses an RGBX_8888 window with the Unity view as the whole content, and requests focus so
		// that key events reach it.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

	}

	/**
	 * Only replaces the stored intent; the fields read in onCreate are not refreshed from the new
	 * one.
	 */
	protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		mUnityPlayer.quit();
	}

	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	/**
	 * Only the most severe running trim level is passed to Unity as low memory; other levels are
	 * handled by the superclass alone.
	 */
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	/**
	 * ACTION_MULTIPLE events (repeated keys or character strings) go straight to Unity. All other
	 * key events take the normal dispatch path, which ends in onKeyDown and onKeyUp below, and
	 * those inject the event into Unity as well.
	 */
	@Override
	public boolean dispatchKeyEvent (KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	/*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	/**
	 * Clears the cache, then opens NoInternetConnection when offline, or the screen named by
	 * designLocation when online. It then ends the whole process with System.exit(0) whichever
	 * branch ran. In the named cases putValues both fills and starts the intent, and only the
	 * default branch starts it directly. If designType is not in the list, no screen is started
	 * before the exit.
	 */
	void goBack()
	{
		deleteCache(this);
		if (!isOnline()) {
			startActivity(new Intent(this, NoInternetConnection.class));
		} else {
			if (CrasherAppUtil.getDesignTypeList().contains(designType)) {
				Intent intent;
				switch (designLocation) {
				case "BottomBarMain":
					intent = new Intent(this, BottomBarMain.class);
					BottomBarMain.setPreviousActivitySharedPreference(false, this);
					putValues(intent);
					break;
				case "ProfilePage":
					intent = new Intent(this, ProfilePage.class);
					putDesignerDetails(intent);
					putValues(intent);
					break;
				case "ChallengeDetails":
					intent = new Intent(this,DesignChallenge.class);
					putValues(intent);
					break;
				case "AdminClone":
					intent = new Intent(this, AdminChallengeActivity.class);
					putValues(intent);
					break;
				case "ADMIN_CHALLENGE":
					intent = new Intent(this, AdminChallengeActivity.class);
					putDesignerDetails(intent);
					putValues(intent);
					break;
				default:
					intent = new Intent(this, BottomBarMain.class);
					BottomBarMain.setPreviousActivitySharedPreference(false, this);
					startActivity(intent);
				}
			}
		}
		System.exit(0);
	}

	/**
	 * Copies the designer id, name and image URL stored under PROFILE_DESIGN_DETAILS into the
	 * intent, using empty strings for missing entries. The image key is literally "imageUrl: ",
	 * and the same text is used for both the read and the write.
	 */
	private void putDesignerDetails(Intent intent) {
		SharedPreferences pref = getSharedPreferences("PROFILE_DESIGN_DETAILS", MODE_PRIVATE);
		String desingnerId = pref.getString("designerId", "");
		String designerName = pref.getString("designerName", "");
		String profileImage = pref.getString("imageUrl: ", "");
		intent.putExtra("designerId", desingnerId);
		intent.putExtra("designerName", designerName);
		intent.putExtra("imageUrl: ", profileImage);
	}

	/**
	 * Fills the return intent and then starts it, so it must be the last call on that intent. The
	 * designer id goes under DesignKeys.myId, the design id under the literal "designId", and
	 * needToShowPublish is always true.
	 */
	private void putValues(Intent intent){
		intent.putExtra(DesignKeys.myId.toString(), designerId);
		intent.putExtra("designId", designId);
	    intent.putExtra(DesignKeys.designType.toString(), designType);
	    intent.putExtra(DesignKeys.state.toString(), state);
	    intent.putExtra(DesignKeys.isDesignChallenge.toString(), designChallenge);
	    intent.putExtra(DesignKeys.isCreateChallenge.toString(), createChallenge);
	    intent.putExtra(DesignKeys.isAllowToPublish.toString(), isAllowToPublish);
	    intent.putExtra("needToShowPublish", true);
	    intent.putExtra("serverURL", serverURL);
	    intent.putExtra("preventPublishConfirmPopup", preventPublishConfirmPopup);
	    startActivity(intent);
	  }
	
	/**
	 * Marks the design as "Clone" and opens the cropper; the cropped image arrives later in
	 * onActivityResult.
	 */
	public void imageCapture() {
		myDesign = "Clone";
		onSelectImageClick();
		imageCaptureSuccess = true;
	}
	
	/**
	 * When online, it creates the design record (for New or Template) or patches it (for any other
	 * type). It then sends a multipart post of the save file and images to /upload/{designId}, and
	 * posts the designer's device info file on its own. These asynchronous requests are not
	 * chained, so the file upload can leave before the create or patch has finished. Unity hears
	 * "success" or "failure" through VarifyUploading. When offline, designId is flagged true in
	 * the IS_OFFLINE preferences and Unity is sent "noInternet".
	 */
	public void uploadToServer(){
		if( isOnline()){
			if( "New".equals(designType) || "Template".equals(designType)) {
				saveDesign();
			} else {
				updateDesign();
			}
			final String serverPath = serverURL;
			String endPoint = "/api/v1/3d/service/upload/" + designId;
			String url = serverPath + endPoint;
			String endPointDeviceInfo = "/api/v1/3d/service/upload/deviceInfo";
			String serverUrlDeviceInfo = serverPath + endPointDeviceInfo;
			RequestParams params = new RequestParams();
			// Every file comes from the design's own folder under the app's external files path,
			// and the save file is named after the design id.
			putIfFileInParams(params, "saveFile", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/" + designId + ".save");
			putIfFileInParams(params, "eastWall", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/eastWall.jpg");
			putIfFileInParams(params, "westWall", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/westWall.jpg");
			putIfFileInParams(params, "northWall", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/northWall.jpg");
			putIfFileInParams(params, "southWall", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/southWall.jpg");
			putIfFileInParams(params, "celling", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/ceiling.jpg");
			putIfFileInParams(params, "floor", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/floor.jpg");
			putIfFileInParams(params, "screenShot", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/screenShot.jpg");
		    AsyncHttpClient client = CrasherAppUtil.get();
			client.post(url, params ,new JsonHttpResponseHandler(){
				
				public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject responseBody) {
					
	    			UnityPlayer.UnitySendMessage("SceneManager", "VarifyUploading", "success");
	            }
	   
	           // The library's String-based failure callback also runs when a 200 or 201 reply has
	           // a body that is not valid JSON, so those codes are still reported to Unity as
	           // success.
	           public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) 
	           {
	        	   if (statusCode == 200 || statusCode == 201)
					{
						UnityPlayer.UnitySendMessage("SceneManager", "VarifyUploading", "success");
	        	    } else {
	        	    	UnityPlayer.UnitySendMessage("SceneManager", "VarifyUploading", "failure");
	        	    }
	        	    throwable.printStackTrace();
	        	 
	           }
			});
			
			//Upload deviceinfo.txt
			RequestParams paramsDeviceInfo = new RequestParams();
			// The device info file sits at the root of the files folder and is named after the
			// designer, not the design.
			putIfFileInParams(paramsDeviceInfo, "deviceInfo", "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designerId + ".txt");
			client.post(serverUrlDeviceInfo, paramsDeviceInfo , new DefaultTextResponseHandler(this));
		}else {
			//offline logic
			 SharedPreferences pref = getSharedPreferences("IS_OFFLINE", MODE_PRIVATE); 
		     SharedPreferences.Editor editor = pref.edit();
		     editor.putBoolean(designId, true);
		     editor.commit(); 
			UnityPlayer.UnitySendMessage("SceneManager", "VarifyUploading", "noInternet");
		}
	}
	
	   /**
	    * Posts a JSON body to /design/create that marks the design as a DRAFT and not cloned. The
	    * challenge string becomes a boolean, so "true" gives true and anything else false. If
	    * designName is null, trim throws, and the catch only prints the stack trace, so Unity is
	    * not told and uploadToServer still goes on with the file upload.
	    */
	   private void saveDesign()
	   {
		   try {
			   // create JSON object
		   		JSONObject jsonParam = new JSONObject();
		   		// put values
		   		jsonParam.put("id", designId);
				jsonParam.put("name", designName.trim());
				jsonParam.put("type", designType);
				jsonParam.put("state", "DRAFT");
				// by default design will be cloneable and viewable by followers
				jsonParam.put("cloneable", "FOLLOWERS");
				jsonParam.put("viewable", "FOLLOWERS");
				jsonParam.put("cloned", false);
				jsonParam.put("challengeDesign", Boolean.valueOf(designChallenge));
				jsonParam.put("designerId", designerId);
				jsonParam.put("challengeRules", challengeRules);
		        jsonParam.put("categoryId", categoryId);
		        StringEntity postBody = new StringEntity(jsonParam.toString(), "UTF-8");
		        DefaultResponseHandler responseHandler = new DefaultResponseHandler(this);
		        AsyncHttpClient client = CrasherAppUtil.get();
		        client.post(this, serverURL + "/api/v1/3d/service/design/create", postBody, "application/json;charset=UTF-8", responseHandler);
		       } catch (Exception e) {
		    	   		e.printStackTrace();
		        }


	   }
	   
	   
	   /**
	    * Sends a PATCH to /designs/{designId} whose only field is modelUpdatedTimestamp, the
	    * current epoch milliseconds as a quoted string, e.g. {"modelUpdatedTimestamp":"12345" }.
	    */
	   private void updateDesign()
	   {
		   final String serverPath = serverURL;
			String endpoint = "/api/v1/3d/service/designs/";
			endpoint+= designId;
			String serverUrl = serverPath + endpoint;
		   AsyncHttpClient client = CrasherAppUtil.get();
		   StringEntity postData = new StringEntity("{\"modelUpdatedTimestamp\":\"" + System.currentTimeMillis() + "\" }", "UTF-8");
		   client.patch(this, serverUrl, postData, "application/json;charset=UTF-8", new DefaultResponseHandler(this));
	   }
	
	/**
	 * Adds the file under the given name when it exists, and otherwise adds a new empty file from
	 * File.createTempFile, so the field name is still sent. On an IO error the field is left out
	 * and only the stack trace is printed.
	 */
	private void putIfFileInParams( RequestParams params,String name,String filePath)
	{
		File file = new File(filePath);
		try {
			if( file.exists()) {
				params.put(name, file);
			} else {
				params.put(name, File.createTempFile("empty", null)); 
			}
           
        } catch(FileNotFoundException e) { e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when there is an active network that reports being both connected and
	 * available; with no active network, as in airplane mode, it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    return netInfo != null && netInfo.isConnected()&& netInfo.isAvailable();
		}
	
	/**
	 * Tells Unity's SceneManager.LoadCameraImage that a new cameraImage.jpg is ready;
	 * passNullToUnity sends an empty string instead, meaning no image.
	 */
	public void passMessageToUnity(){
		UnityPlayer.UnitySendMessage("SceneManager", "LoadCameraImage", "captureSuccess");
	}
	
	public void passNullToUnity(){
		UnityPlayer.UnitySendMessage("SceneManager", "LoadCameraImage", "");
	}
	
	/**
	 * Deletes the app cache directory recursively; any exception is swallowed so that goBack can
	 * continue.
	 */
	public static void deleteCache(Context context) 
	{
		  try 
		  {
			     File dir = context.getCacheDir();
			     deleteDir(dir);
			} 
		  catch (Exception e) 
		  {
		  }
	}
	
	/**
	 * Works depth-first, deleting children before their directory, because delete fails on a
	 * non-empty directory. It stops at the first failure and returns false, leaving the remaining
	 * entries in place. A null path, or one that is neither a file nor a directory, returns false.
	 */
	public static boolean deleteDir(File dir)
	{
	    if (dir != null && dir.isDirectory())
	    {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++)
	        {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success)
	            {
	                return false;
	            }
	        }
	        return dir.delete();
	    } 
	    else if (dir!= null && dir.isFile())
	    {
	        return dir.delete();
	    } 
	    else
	    {
	        return false;
	    }
	}
	
    /**
     * Opens the cropper with guidelines on, a "Done" crop button and a requested output of
     * 400x400. The result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onSelectImageClick() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropMenuCropButtonTitle("Done")
                .setRequestedSize(400, 400)
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(UnityPlayerActivity.this);
    }
    
    /**
     * Null data tells Unity there is no image. A crop result with RESULT_OK is decoded, written to
     * the design folder and a gallery folder, read back to check that it decodes, and only then
     * reported to Unity as a success. Any exception along the way shows a failure toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
        	passNullToUnity();
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Cropping successful!" + result.getSampleSize(), Toast.LENGTH_LONG).show();
                try {
                	Uri imageUri = result.getUri();
                	InputStream inputStream = getContentResolver().openInputStream(imageUri);
                	Bitmap photo = BitmapFactory.decodeStream(inputStream);
                	storeCameraPhotoInSDCard(photo, currentDateFormat());
                	photo = getImageFileFromSDCard(imageName + ".jpg");
                	if (photo == null) {
                		throw new FileNotFoundException(imageName + ".jpg");
                	}
                	passMessageToUnity();
                } catch (Exception e) {
                	e.printStackTrace();
                	Toast.makeText(this, "Cropping failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Builds a file name stem from the current local time for the gallery copy, so captures in
     * different seconds get separate files, while two in the same second share a name and the
     * later one overwrites the earlier.
     */
    private String currentDateFormat(){
    	SimpleDateFormat currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
    	return currentTimeStamp.format(new Date());
    }
    
    /**
     * Writes the bitmap at full JPEG quality twice: as cameraImage.jpg in the design's folder,
     * which is what Unity loads, and as a timestamped copy in a DCIM subfolder that mkdir creates
     * if it is missing. Scanning the copy makes it show up in the gallery; before KitKat, a
     * media-mounted broadcast for the whole external storage is sent instead.
     */
    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate){
    	FileOutputStream outStream;
    	String extr = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/";
    	FileOutputStream fos;
    	File file = new File(extr+ imageName + ".jpg");
    	File sdCard = Environment.getExternalStorageDirectory();
    	File dir = new File (sdCard.getAbsolutePath() + "/DCIM/DesignCrasher");
    	if (!dir.exists()) {
    		dir.mkdir();
    	}
    	try {
    		fos = new FileOutputStream(file);
    		// This filename is reused for the scan path below, so the scan targets exactly the
    		// file just written.
    		String filename = currentDateFormat() + ".jpg";
    		outStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/DCIM/DesignCrasher", filename));
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
    		fos.flush();
    		fos.close();
    		outStream.close();
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    			File f = new File(Environment.getExternalStorageDirectory() + "/DCIM/DesignCrasher/" + filename);
    			Uri contentUri = Uri.fromFile(f);
    			mediaScanIntent.setData(contentUri);
    			this.sendBroadcast(mediaScanIntent);
    		} else {
    			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    		}
    		
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
		 
    }
    
	/**
	 * Decodes the named file from the design's folder and returns null when the file is missing or
	 * cannot be decoded; onActivityResult turns that null into a FileNotFoundException.
	 */
	private Bitmap getImageFileFromSDCard(String filename){
	    Bitmap bitmap = null;
	    String extr = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/";
	    File imageFile = new File(extr + filename);
	    FileInputStream fis = null;
	    try {
	        fis = new FileInputStream(imageFile);
	        bitmap = BitmapFactory.decodeStream(fis);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }        
	    return bitmap;
	}
}
