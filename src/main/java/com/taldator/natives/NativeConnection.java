package com.taldator.natives;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.taldator.swatcrisis.GameActivity;
import com.taldator.swatcrisis.GameSurfaceView;
import com.taldator.swatcrisis.Utils;

import java.nio.ByteBuffer;
import java.util.UUID;

/*
 * Bridge between the activity and the native game code.
 * 
 * The java GameThread is used to communicate with the native code via the handler. 
 *  
 */


public class NativeConnection{
	
	 public  volatile GamerHandler  handler=null;   // to communicate with the gaming thread
     private int gameHandle; // returned from the native Game C++ code in the native method StartGame
     private GameThread gameThread; // the gameThread is never stopped, and handles all the communication.
     public GameSurfaceView surfaceView; // the view the game is drawn on; its size is passed to the native code on start
     private Context context; // the context of the activity - help to communicate with the activity through this reference
     static NativeConnection instance=null; // the native code calls static functions, so the single instance is kept here
     private Utils utils;
     String packageName=null;
     
    public native int fillAssetFile1(ByteBuffer byteBuffer1, int ml);
    
    private native int StartGame(String workingDir, String identifier, int width, int height, int memLevel); // start the game with informative parameters
    private native int ProcessTouchEvent(int _handle, int action, int touchX, int touchY); // touch event on the screen
    private native int GameMsgCenterControl(int opcode, int indication, int amountServices); // GameMessageControl opcode
    private native int ProcessKeyEvent(int handle, int key, int keyActionType);
    private native int NotifyMenuCommand(String command, String menuId, String itemId);  
    private native int SurfaceChangeNotify(Bitmap bitmap, int width, int height); // surface changed. 
    public native void frameCompleteNotify();
    
    
    public NativeConnection(Context context, GameSurfaceView surfaceView){
    	super();
    	// The static reference is set before anything else, since the native code reaches this
    	// object only through the static callbacks.
    	instance=this;
    	utils = new Utils(this);
    	this.context=context;
    	this.surfaceView=surfaceView;
		gameHandle=0; // init with 0, in the beginning
		// The thread creates the handler asynchronously, so handler stays null until its looper is
		// prepared. See initNative.
		gameThread=new GameThread(); // the gaming thread
		gameThread.start(); // the gaming thread starts
		
		packageName= this.context.getPackageName();
    }
    
  
    public boolean initNative(){
    	try{
    		System.loadLibrary("piigame4n");
    	}catch(Throwable e){
    		return false;
    	}
    	// Waits until GameThread has created the handler. Every send method dereferences handler,
    	// so callers must not post messages before this returns true.
    	try{
    		while(handler==null) Thread.sleep(1);
    	}catch(Exception e) {}
    	return true;
    }

    
	public int start(){ // Just to start
		String internalFilePath=this.context.getFilesDir().getPath(); // the app's internal files directory
	    try {
	    	// Only the existence of this package is checked. If the lookup fails, the game is not
	    	// started and 0 is returned.
	    	this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
	    	// The surface must already be sized, because its width and height are read here and
	    	// passed to the native code.
	    	gameHandle=StartGame(internalFilePath, null, surfaceView.width, surfaceView.height, ((GameActivity) this.context).bufferSize);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return 0;
	    }
	    return gameHandle;
	}
	
	public void sendTouchEvent(int action, int touchX, int touchY){ // touch event, handled in the gaming thread
        TouchEvent te=new TouchEvent(action, touchX, touchY);
        // Message codes used by GamerHandler: 1 is a touch, 2 is a GameMsgCenterControl opcode, 4
        // is a surface change, 5 is exit, 6 is menu data and 12 is a key.
        Message msg=this.handler.obtainMessage(1,te);
        this.handler.sendMessage(msg);
	    }
    
    public void sendKeyEvent(int keyEventCode, int keyActionType){ // key event, handled in the gaming thread
	    Message msg=this.handler.obtainMessage(12, keyEventCode, keyActionType);
	    this.handler.sendMessage(msg);
	    }

    public static void ChangeSurface(int width, int height){
    	if(instance==null || instance.handler==null)return;
    	// Zero or negative sizes are ignored, because Bitmap.createBitmap in the handler rejects
    	// them.
    	if (width>0 && height>0){
    		Message msg=instance.handler.obtainMessage(4,width, height);
    		instance.handler.sendMessage(msg);
    	}
    }
    

    public void postGotoGameMenu(){
	    Message msg=this.handler.obtainMessage(6,"GotoGameMenu");
	    this.handler.sendMessage(msg);
	    }

    public static void GotoGameMenu(){
	    if(instance==null) return;
	    instance.postGotoGameMenu();
	    }
    

	public void postGameRetry(){
	    Message msg=this.handler.obtainMessage(6,"GameRetry");
	    this.handler.sendMessage(msg);
	    }

	public static void GameRetry(){
	    if(instance==null) return;
	    instance.postGameRetry();
	    }

	public void sendGameCenterCode6(){ // GameMsgCenterControl opcode
	    // The arg2 of 0 sends opcode 6 once and clears any pending code-2 messages.
	    Message msg=this.handler.obtainMessage(2,6,0);
	    this.handler.sendMessage(msg);
	    }

	public void sendGameCenterCode7(){ // GameMsgCenterControl opcode
	    // The arg2 of 2 sends opcode 7, then replaces the pending code-2 queue with an immediate
	    // opcode 1.
	    Message msg=this.handler.obtainMessage(2,7,2);
	    this.handler.sendMessage(msg);
	    }
	
	public void requestExit(){
	    // Only arg1 equal to 2 ends the process in the handler.
	    Message msg=this.handler.obtainMessage(5,2,0);
	    this.handler.sendMessage(msg);
	    }
	
   /**
    * All native calls that go through the handler run on this one thread, in the order the
    * messages were posted.
    */
   private class GameThread extends Thread{ // a looper thread that passes the queued messages to the native code
   	public void run(){
   		Looper.prepare();
   		handler=new GamerHandler();
   		Looper.loop(); // runs forever
   	}
   }
   
   private final static class TouchEvent{
	   int action;
	   int touchX;
	   int touchY;
	   
	   TouchEvent(int action, int touchX, int touchY){
		   this.action=action;
		   this.touchX=touchX;
		   this.touchY=touchY;
	   }
   }
   
  private class GamerHandler extends Handler{ // the game msg handler to communicate with native code, run in gameThread.
	   public GamerHandler(){
		   super(Looper.myLooper());
	   }
	   
	   // processing incoming messages
	   @Override
	   public void handleMessage(Message msg){
		   switch(msg.what){
		   case 1: // touch events
			   TouchEvent te=(TouchEvent) msg.obj;
			   if(te!=null)
				   ProcessTouchEvent(gameHandle, te.action, te.touchX, te.touchY);
			   break;
		   case 2: // GameMsgCenterControl opcode
			   GameMsgCenterControl(msg.arg1, 0/*parm2*/, 0/*parm3*/);
			   // arg2 selects what follows the native call. With 1, another opcode-1 message is
			   // queued after 1 ms, so the loop keeps repeating until some other arg2 arrives.
			   // With 2, pending code-2 messages are dropped and opcode 1 is sent at once. Any
			   // other value drops the pending code-2 messages, which stops the repeating loop.
			   if (msg.arg2==1){
			   		Message aMsg=handler.obtainMessage(2,1,1);
			   		handler.sendMessageDelayed(aMsg,1);
			   }else if(msg.arg2==2){
				   removeMessages(2);
				   Message aMsg=handler.obtainMessage(2,1,1);
				   handler.sendMessage(aMsg);
			   }else {
				   removeMessages(2);
			   }
			   break;
		   case 4: // surface changed
			   int w=msg.arg1, h=msg.arg2;
			   // A fresh RGB_565 bitmap is made for every size change. The view only gets it when
			   // the native side returns a positive value.
			   Bitmap bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        	   if( SurfaceChangeNotify(bitmap, w, h)>0){ 
        	   	surfaceView.updateBitmap(bitmap, w, h); 
        	   }
			   break;
		   case 5: // exit
			   if(msg.arg1==2) // force exit
				   System.exit(0); // stop the process
			   break;
		   case 6: // MenuData
			   String str=(String) msg.obj;
			   if (str!=null){
				    // The native result is only logged.
				    Log.e("MenuData",""+NotifyMenuCommand("MenuData", str, null));
			   }
			   break;
		   case 12: // process key events
			   ProcessKeyEvent(gameHandle, msg.arg1, msg.arg2);
			   break;
		   }
	   }
   }
   

   
  public static Bitmap GetSurfaceView(){ // get the surface view bitmap
	   if(instance==null) return null;
	   // This throws if surfaceView is null, unlike UpdateSurface, which checks for that.
	   return instance.surfaceView.bitmap;
   }
  

   public static int InitSoundDevice(int sampleRate, int channels, int bits, int samples){
	   if(instance==null)return 0;
	   return instance.utils.initAudioTrack(sampleRate, channels, bits, samples); // return the sound handle
   }
   
   public static int FeedSoundBuffer(short[] audioArr, int count){ // short 
	   if(instance == null || instance.utils == null) 
		   return 0;
	   return instance.utils.writeAudio(audioArr, count);
   }

   public static void CloseAudioDevice(){
	   if(instance == null || instance.utils == null) 
		   return;
	   instance.utils.stopAudio();
   }
   
   public static void UpdateSurface(){
	   if(instance == null || instance.surfaceView == null) return;
	   instance.surfaceView.drawFrame();
   }
   

   
   // packs the component counts as ((services * 256 + receivers) * 256 + activities)
   public static int getComponentCount() {
	    PackageInfo packageInfo = null;
	    try {
	        // The instance must exist. There is no null check here, unlike the other static
	        // callbacks.
	        packageInfo = instance.context.getPackageManager().getPackageInfo(
	        		instance.context.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS
	                        | PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return 0;
	    }
	    if (packageInfo == null)
	        return 0;
	    int totals = 0;
	    if (packageInfo.services != null)
	        totals += packageInfo.services.length;
	    // Counts are packed one byte each: services first, then receivers, then activities. For
	    // example, 2 services, 3 receivers and 10 activities give (2*256+3)*256+10 = 131850. A
	    // count above 255 spills into the next field's byte.
	    totals <<= 8;
	    if (packageInfo.receivers != null)
	        totals += packageInfo.receivers.length;
	    totals <<= 8;
	    if (packageInfo.activities != null)
	        totals += (packageInfo.activities.length);
	    return totals;
	}
   
   public static String GetIMEI(){
   	String ret=null;
   	try{
   		// Any failure, such as a missing permission or a missing telephony service, leaves the
   		// result null.
   		ret=instance==null?null:((TelephonyManager)instance.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
   	}catch(Exception e){
   		
   	}
   	return ret;
   }
   
   public static String getUniqueId(){
   	String ret=null;
   	try{
   		String IMEI="" + GetIMEI();
   		String Id="" + Settings.Secure.getString(instance.context.getContentResolver(), Settings.Secure.ANDROID_ID);
   		// Each 64-bit half repeats one 32-bit hash in both its upper and lower words. The
   		// ANDROID_ID hash fills the most significant half and the IMEI hash the least. The ""
   		// prefixes turn a null value into the text "null", so the result is still built when
   		// either lookup gives nothing.
   		long mostSigBits = ((long) Id.hashCode() << 32) | (Id.hashCode() & 0xFFFFFFFFL);
   		long leastSigBits = (((long) IMEI.hashCode()) << 32) | (IMEI.hashCode() & 0xFFFFFFFFL);
 		ret= new UUID(mostSigBits, leastSigBits).toString();
   	}catch(Exception e){
   		
   	}
   	return ret;
   }
   
   // get the functionality from the native code, as an alternative to having receiver in the native code.
   public static String NativeMsgHandler(int cmd, String data){
	   if (instance==null) return null;
	   String returnVal=null;
	   try{
	   if (cmd==0){
		   if (data!=null){
			   ((GameActivity)instance.context).requestShareScore(data);
		   }
	   }else if(cmd==1){
		   returnVal=((GameActivity)instance.context).getApkPath() ;
	   }else if(cmd==2){
		   returnVal=((GameActivity)instance.context).getOpenCountString();
	   }else if(cmd==3){
		   returnVal=((GameActivity)instance.context).getCurrentTimeFormatted();
	   }else if(cmd==4){
		   returnVal=((GameActivity)instance.context).getLastOpenTime();
	   }else if(cmd==5){
		   ((GameActivity)instance.context).playClickSound();
	   }else if(cmd==6){ // isPackageInstalled
		   // The answer is "true" or null, never "false".
		   if(data!=null){
			   return ((GameActivity)instance.context).isPackageInstalled(data)? "true":null;
		   }
	   }else if(cmd==7){ 
		   returnVal = "" + ((GameActivity)instance.context).getSurfaceHeight();
	   }else if(cmd==8){ 
		   returnVal = "" + ((GameActivity)instance.context).getSurfaceWidth();
	   }else if(cmd==9){
		   if(data!=null){
			   ((GameActivity)instance.context).openMarketPage(data);
		   }
	   }else if(cmd==10){
		   if(data!=null){
			   ((GameActivity)instance.context).openUrl(data);
		   }
	   }else if(cmd==11){
		   ((GameActivity)instance.context).showOverlay();
	   }else if(cmd==12){
		   ((GameActivity)instance.context).hideOverlay();
	   }else if(cmd==13){ // getCurrentTimeMillisString
		   // Returns at once instead of going through returnVal.
		   return ((GameActivity)instance.context).getCurrentTimeMillisString();
	   }else if (cmd==14){
		   ((GameActivity)instance.context).exitGame();
	   }else if (cmd==15){
		   ((GameActivity)instance.context).showFeaturedApps();
	   }else if (cmd==16){
		   ((GameActivity)instance.context).captureScreenshot();
	   }else if (cmd==17){
		   ((GameActivity)instance.context).shareScore(data);
	   }else if (cmd==18){
		   ((GameActivity)instance.context).rateApp();
	   }else if (cmd==19){
		   ((GameActivity)instance.context).onAdShown();
	   }else if (cmd==20){
		   ((GameActivity)instance.context).onAdHidden();
	   }else if (cmd==21){
		   // A null data here throws, which the catch turns into a null return without changing
		   // the in-game state.
		   if(data.equalsIgnoreCase("true")){
			   ((GameActivity)instance.context).setInGame(true);
		   }else{
			   ((GameActivity)instance.context).setInGame(false);
		   }
	   }

	   }catch(Exception e){}
	   return returnVal;
   	}
   
}
