/*
 * Static facade for the game side that forwards each call to a helper in the fun package, to
 * NPlayerActivity, or to the default Locale. Many calls come in pairs. The short form passes
 * whatever NPlayerActivity.instance holds, which that activity sets in onCreate. The longer form
 * takes an explicit Context or Activity instead.
 */
package com.ralvenia.warx;

import android.app.Activity;
import android.content.Context;

import com.ralvenia.warx.fun.DeviceId;
import com.ralvenia.warx.fun.EventListener;
import com.ralvenia.warx.fun.ObbCheck;
import com.ralvenia.warx.fun.Utils;
import com.ralvenia.warx.fun.VideoPlayer;

import java.util.Locale;

public class NAPI {
	public static void checkPermission(String permission,String FailText){
		checkPermission(getNActivity(),permission,FailText);
	}
	public static void checkPermission(Context context,String permission,String FailText){
		Utils.CheckPermission(context, permission, FailText);
	}
	
	//将文本拷贝至剪贴版
	public static void copyTextToClipboard(String text){
		copyTextToClipboard(getNActivity(),text);
	}
	public static void copyTextToClipboard(Activity activity,String text){
		Utils.copyTextToClipboard(activity, text);
	}
	
	//跳转至其它应用APP
	public static void jumpToApp(String uri, String webUrl){
		jumpToApp(getNActivity(),uri,webUrl);
	}
	public static void jumpToApp(Activity activity,String uri, String webUrl){
		Utils.jumpToApp(activity, uri, webUrl);
	}
	
	//重新启动App
	public static void restartApplication(){
		restartApplication(getNActivity());
	}
	public static void restartApplication(Activity context){
		Utils.restartApplication(context);
	}
	
	//获取手机运营商
	public static String getSimOperatorName(){
		return getSimOperatorName(getNActivity());
	}
	public static String getSimOperatorName(Context context){
		return Utils.getSimOperatorName(context);
	}
	
	//获取可用磁盘空间
	public static int getDiskFreeSizeMB(){
		return Utils.GetDiskFreeSizeMB();
	}
	
	//获取设备唯一ID
	public static String getSerial(){
		return DeviceId.getUDID();
	}
	
	public static String getDeviceId(String chennel){
		return getDeviceId(chennel,getNActivity());
	}
	public static String getDeviceId(String chennel,Context context){
		return DeviceId.GetDeviceId(chennel, context);
	}
	
	//获取IMEI
	public static String getImei(){
		return getImei(getNActivity());
	}
	public static String getImei(Context context){
		return DeviceId.GetImei(context);
	}
	
	//获取MacAddress
	public static String getMacAddress(){
		return getMacAddress(getNActivity());
	}
	public static String getMacAddress(Context context){
		return DeviceId.GetMacAddress(context);
	}
	
	//obb文件校验
	public static boolean isExistObb(){
		return isExistObb(getNActivity());
	}
	public static boolean isExistObb(Activity activity){
		return ObbCheck.checkMd5(activity);
	}
	
	//视频播放
	public static void playMovie(String name, boolean canSkip, EventListener listener){
		playMovie(getNActivity(),name,canSkip,listener);
	}
	public static void playMovie(Activity activity,String name, boolean canSkip, EventListener listener){
		VideoPlayer.Play(activity, name, canSkip, listener);
	}
	public static boolean isMoviePlaying(){
		return VideoPlayer.isMoviePlaying();
	}
	
	//获取国家和语言
	public static String getCountry(){
		// The default locale's country code, which is an empty string when that locale has no
		// region.
		return Locale.getDefault().getCountry();
	}
	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	//输入框显示回调
	public static void ShowInput(final String txt,final boolean isMultiLine,final int inputType,final int charLimit,final Runnable onValueChanged,final Runnable finish){
		// Returns at once. The panel is shown later on the UI thread, and the two callbacks
		// replace any passed by an earlier call.
		NPlayerActivity.ShowInput(txt, isMultiLine, inputType, charLimit, onValueChanged, finish);
	}
	
	//获取输入内容
	public static String GetInputString(){
		// Reads the input window's text directly on the calling thread, without switching to the
		// UI thread.
		return NPlayerActivity.GetInputString();
	}
	
	//关闭输入框
	public static void closeKeyboard(){
		// Hiding is posted to the UI thread, so the window may still be visible when this returns.
		NPlayerActivity.closeKeyboard();
	}
	
	/**
	 * The activity stored by NPlayerActivity.onCreate. It stays null until one has been created.
	 */
	private static Activity getNActivity(){
		return NPlayerActivity.instance;
	}
}
