/*
 * Main Unity activity that gates startup on three runtime permissions (storage write, phone state,
 * audio record) and plays the splash video once they are granted or the callbacks for them have
 * come in. It publishes itself in the static instance so NAPI and the static input methods can
 * reach it. It owns one InputWindow, whose callbacks are swapped through static Runnables. A
 * denied storage permission leads to a blocking dialog that offers either a retry or the settings
 * page, or closes the activity.
 */
package com.ralvenia.warx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.ralvenia.warx.fun.DevTools;
import com.ralvenia.warx.fun.InputWindow;
import com.ralvenia.warx.fun.PermissionsCompat;
import com.ralvenia.warx.fun.VideoPlayer;
import com.unity3d.player.UnityPlayerActivity;

@SuppressLint("NewApi")
public class NPlayerActivity extends UnityPlayerActivity implements PermissionsCompat.PermissionCallback
{
	/**
	 * Shared by every permission request here. permissionCallback ignores callbacks carrying any
	 * other code.
	 */
	private static final int REQUEST_CODE = 1000;
	
	public static NPlayerActivity instance;
	private final int PERMISSION_COUNT = 3;
	/**
	 * Counts callbacks for REQUEST_CODE. When it equals PERMISSION_COUNT, the splash plays and the
	 * guide dialog is dismissed.
	 */
	private int permission_count = 0;
	
	private Dialog permissionDialog;
	/**
	 * Assigned only in the missing-permission branch of checkPermissions.
	 */
	private SharedPreferences pref;
	InputWindow iw;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    iw=new InputWindow(this);
	    // The wrappers read the static onValueChanged and finish fields each time they run.
	    // ShowInput can therefore replace the callbacks without registering them with the
	    // InputWindow again.
	    iw.setCallBack(new Runnable(){public void run(){onValueChanged.run();}}, new Runnable(){public void run(){finish.run();}});
	    // Set after iw is built, so static callers that reach instance find its InputWindow ready.
	    instance = this;
	    checkPermissions();
	    Log.d("warx", "NativeExtension onCreate");
	}
	
	/**
	 * Requests all three permissions and clears isFirstIn, so later launches skip the guide dialog
	 * and ask the system directly.
	 */
	public void onPermissionRequestClick(View v){
		PermissionsCompat.requestPermissions(this,REQUEST_CODE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before this returns.
		edit.commit();
	}
	
	private void checkPermissions(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && 
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && 
						ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ){
			playSplash();
		}
		else {
			pref = getSharedPreferences("WARX_NativeExtension", MODE_PRIVATE);
			int targetSdkVersion = getApplicationInfo().targetSdkVersion;
			
			// On first launch show a guide dialog before asking for the permissions
			if(DevTools.isOverMarshmallow() && targetSdkVersion >= 23 && pref.getBoolean("isFirstIn", true)){
				permissionDialog =  new Dialog(this,DevTools.getResourceId(this, "Dialog_Fullscreen", "style", getPackageName()));
				View permissionView = getLayoutInflater().inflate(DevTools.getResourceId(this, "permission_guide_layout", "layout", getPackageName()),null);
				
				// Not cancelable, so the guide stays up until permissionCallback dismisses it.
				permissionDialog.setCancelable(false);
				permissionDialog.setContentView(permissionView);
				permissionDialog.show();
			}
			else {
				PermissionsCompat.requestPermissions(this,REQUEST_CODE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO);
			}
		}
	}
	
	private void playSplash(){
		VideoPlayer.Play(this, "37white.mp4", false, null);
	}
	
    @Override  
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)  
    {  
    	// Passes the result to PermissionsCompat with this activity as its callback, then lets the
    	// Unity base class handle it as well.
    	PermissionsCompat.onRequestPermissionsResult(this,requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
    }
    
	public static void ShowInput(final String txt,final boolean isMultiLine,final int inputType,final int charLimit,final Runnable onValueChanged,final Runnable finish){
		// The callback swap and showInputPanel run together on the UI thread, so the new callbacks
		// are in place before the panel is shown.
		instance.runOnUiThread(new Runnable() {
			@Override
		    public void run(){
				NPlayerActivity.onValueChanged=onValueChanged;
				NPlayerActivity.finish=finish;
				instance.iw.showInputPanel(txt,isMultiLine,inputType,charLimit);
			}
		});
	}
    
    public static String GetInputString()
    {
    	return instance.iw.getText();
    }
    
    public static void closeKeyboard(){
    	instance.runOnUiThread(new Runnable() {
			public void run() {
				instance.iw.hideWindow();
			}
		});
    }
	/**
	 * Current input callbacks, invoked through the wrappers built in onCreate. They are null until
	 * ShowInput first runs.
	 */
	static Runnable onValueChanged,finish;

    public static void ReStartApp()
    {
        // Starts a new NPlayerActivity in a new task. The current instance is not finished here.
        Intent intent=new Intent(instance, NPlayerActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	instance.startActivity(intent);
    }

    @Override
    protected void onStop()
    {
        Log.d("warx", "NativeExtension onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.d("warx", "NativeExtension onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        Log.d("warx", "NativeExtension onResume");
        super.onResume();
    }
    @Override
    protected void onPause() {
    	Log.d("warx", "NativeExtension onPause");
    	super.onPause();
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    }

	@Override
	public void permissionCallback(int resultCode, int requestCode, String permission) {
		if(REQUEST_CODE == requestCode){
			permission_count++;
			
			// This fires on the PERMISSION_COUNT-th callback whatever its resultCode, so the
			// splash plays even when a permission was denied.
			if(permission_count == PERMISSION_COUNT){
				playSplash();
				Log.d("warx", "removeView permission view");
				if(permissionDialog != null){
					permissionDialog.dismiss();
				}
			}
			
			// 1: request failed, 2: request rejected
			switch(resultCode){
				case 1:
					permissionRequestFail(requestCode,permission);
					break;
				case 2:
					permissionRequestRejest(requestCode,permission);
					break;
			}
		}
	}
	
	/**
	 * Only a WRITE_EXTERNAL_STORAGE failure that is still not granted gets a dialog. Its positive
	 * button asks for just that permission again with the same request code. Its negative button
	 * finishes the activity.
	 */
	private void permissionRequestFail(final int requestCode,final String permission) {
		if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
			if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
				new AlertDialog.Builder(this).setMessage(DevTools.getResourceId(this, "permission_fail_tips", "string", getPackageName())).setPositiveButton(DevTools.getResourceId(this,"permission_confire","string",getPackageName()), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionsCompat.requestPermissions(NPlayerActivity.this,requestCode,permission);
					}
					
				}).setNegativeButton(DevTools.getResourceId(this,"permission_rejest","string",getPackageName()), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
					
				}).setCancelable(false).show();
			} 
		}
	}

	/**
	 * Same storage-only rule as permissionRequestFail. Here, though, the positive button opens
	 * this app's system details page instead of asking again. The labels are resolved to strings
	 * through getResources, whereas permissionRequestFail passes the resource ids.
	 */
	private void permissionRequestRejest(int requestCode, String permission) {
		if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
			if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
				new AlertDialog.Builder(this).setMessage(getResources().getString(DevTools.getResourceId(this, "permission_fail_tips", "string", getPackageName()))).setPositiveButton(getResources().getString(DevTools.getResourceId(this,"permission_setting","string",getPackageName())), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

	        			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        			// A package-scheme URI naming this app tells the details settings screen
	        			// which app's page to open.
	        			Uri uri = Uri.fromParts("package", getPackageName(), null);

	        			intent.setData(uri);
	        			startActivity(intent);
					}
					
				}).setNegativeButton(getResources().getString(DevTools.getResourceId(this,"permission_rejest","string",getPackageName())), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
					
				}).setCancelable(false).show();
			} 
		}
	}
}
