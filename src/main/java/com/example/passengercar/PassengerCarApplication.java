/*
 * Holds process-wide state for the app: the logged-in user, the linked car list, the chosen
 * service station, the push channel id, the city and the map position, all reached through the
 * static instance that onCreate stores. onCreate sets up logging, the UI hijack monitor, a
 * connectivity receiver, location and the image loader, then fills the city table from the bundled
 * city.plist on a background thread. Default-car lookups combine the car id kept in AppConfigSP
 * with the in-memory car list and fall back to the first car. The network helpers hand requests to
 * HttpClient with response handlers bound to a Handler created on the calling thread.
 */
package com.example.passengercar;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.misarel.uihijacksdk.MisarelUihijackSDK;
import com.example.passengercar.misarel.comapiprotect.CheckCodeUtil;
import com.example.passengercar.jh.PassengerCarCarNet.ConnectionChangeReceiver;
import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetPsgcarsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetUserInfoResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.LogoutResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.TestEncryptionResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.sqlite.CityPListDatabase;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.LocationUitls;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PlistHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class PassengerCarApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance() returns null before the application object is
	 * created.
	 */
	private static PassengerCarApplication sApplication;
	private String mLoginName;
	private UserInfo mUserInfo;
	private String mCity;
	
	/**
	 * Stays null until setMyCarList is called; most readers treat null the same as an empty list.
	 */
	private ArrayList<CarInfo> mMyCarList;
	
	// 当前服务站
	private ServingStation mDefaultStation;
	
	public static int appStatus = -1;
	
	// 推送服务的绑定id
	private String ChannelId = "";
	
	public boolean carlistget;

	private boolean loggedIn;
	private LatLng currentPosition;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must be set before initImageLoader runs, because that method reads the cache directory
		// through getInstance() rather than its context argument.
		sApplication = this;
		Logger.init(getApplicationContext());
		MisarelUihijackSDK.init(this, null);
		registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		LocationUitls.getIntance(this).location(sApplication);
		initImageLoader(this);
		
		// 将city.plist中的城市数据加入数据库
		new Thread(new Runnable() {
			public void run() {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				CityPListDatabase dbHelper = new CityPListDatabase(PassengerCarApplication.this);
				// The plist is parsed only when the helper reports no stored data, so a later
				// launch after an import skips this work.
				if(dbHelper.existDate() == false){
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					try {
						
						//启用事务快速插入
						db.beginTransaction();
						
						SAXParser parser = factory.newSAXParser();
						PlistHandler phandler = new PlistHandler();
						
						// PlistHandler turns the plist into a list of maps, each mapping a
						// province name to its list of city names.
						parser.parse(getAssets().open("city.plist"), phandler);
						
						List<HashMap<String, List<String>>> alist = 
							phandler.getArrayResult();
						
						// One ContentValues is reused for every row and cleared before each fill,
						// so no column from the previous row carries over.
						ContentValues values = new ContentValues();
						for(int i=0; i<alist.size(); i++){
							HashMap<String, List<String>> tmp = alist.get(i);
							for(Map.Entry<String, List<String>> item : tmp.entrySet()){
								String provinceName = item.getKey();
								List<String> cityNames = item.getValue();
								// 省份下所有城市
								for(int j=0; j<cityNames.size(); j++){
									// 清除
									values.clear();
									values.put("provinceName", provinceName);
									values.put("cityName", cityNames.get(j));
									// For example, an entry mapping province "A" to cities ["x",
									// "y"] inserts two rows: (A, x) and (A, y).
									db.insert("city", null, values);
								}
							}
						}
						
						//设置事务标志为成功，当事务结束的时候就会提交事务
						db.setTransactionSuccessful();
						db.endTransaction();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						db.close();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Builds the shared ImageLoader configuration. It uses a 50 MB least-recently-used disk cache
	 * under Contants.IMAGE_PATH with MD5-hashed file names. Because it calls getInstance(), it
	 * only works after onCreate has stored the instance.
	 */
	public static void initImageLoader(Context context){
		// This configuration tuning is custom. You can tune every option, you may tune some of them, 
		// or you can create default configuration by doesn't matter which method.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getInstance(), Contants.IMAGE_PATH);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
		config.threadPriority(Thread.NORM_PRIORITY - 2); // 设置当前线程的优先级
		config.denyCacheImageMultipleSizesInMemory(); // 防止在内存缓存中多次存储不同大小的同一个图像
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO loads the most recently requested image first, which favours the images that are
		// currently visible in scrolling lists.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app
		try {
			// 50 * 1024 * 1024 is 52,428,800 bytes. If the cache cannot be created, the exception
			// is printed and the builder keeps the other settings.
			config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024)); // 自定义缓存路径
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	
	public static PassengerCarApplication getInstance(){
		return sApplication;
	}

	public void setLoginName(String name) {
		this.mLoginName = name;
	}

	public String getLoginName() {
		return mLoginName;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.mUserInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	
	/**
	 * Returns a copy of the list, so callers can add or remove entries without touching the stored
	 * list. The CarInfo objects themselves are shared.
	 */
	public ArrayList<CarInfo> getMyCarList(){
		if(mMyCarList == null)
			return new ArrayList<CarInfo>();
		
		return new ArrayList<CarInfo>(mMyCarList);
	}
	
	/**
	 * Stores the caller's list without copying it.
	 */
	public void setMyCarList(ArrayList<CarInfo> carList){
		this.mMyCarList = carList;
	}
	
	/**
	 * A stored default id wins. If it is empty and cars exist, the first car's id is used. With no
	 * cars, the stored value comes back unchanged, and it is not checked against the list.
	 */
	public String getDefaultCarId(){
		String carId = AppConfigSP.getInstance(this).getDefaultCar();
		if(TextUtils.isEmpty(carId) && null != mMyCarList && mMyCarList.size() != 0){
			carId = mMyCarList.get(0).getCarId();
			
		}
		
		return carId;
	}
	
	public String getUserid(){
		String userid = AppConfigSP.getInstance(this).getUserId();
		// Normalises a missing id to an empty string, so callers never receive null.
		if(TextUtils.isEmpty(userid))
			userid = "";
		
		return userid;
	}
	
	public void setUserid(String userid){
		AppConfigSP.getInstance(this).setUserId(userid);
	}
	
	/**
	 * 获取默认车信息
	 */
	public CarInfo getDefaultCar(){
		// For example, with cars [A, B]: stored "B" returns B, stored "C" (not in the list)
		// returns A, and an empty stored id returns A. With no cars, the result is null.
		String carId = AppConfigSP.getInstance(this).getDefaultCar();
		if(TextUtils.isEmpty(carId) && null != mMyCarList && mMyCarList.size() != 0){
			return mMyCarList.get(0);
		}
		
		if(TextUtils.isEmpty(carId) || null == mMyCarList || mMyCarList.size() == 0)
			return null;
		
		CarInfo car = null;
		for(CarInfo myCar: mMyCarList){
			if(carId.equals(myCar.getCarId())){
				car = myCar;
				break;
			}
		}
		
		// 如果没找到，默认取列表中的第一辆车
		if(car == null){
			car = mMyCarList.get(0);
		}
		
		return car;
	}
	
	/**
	 * 设置当前服务站
	 * @param serviceStation
	 */
	public void setDefaultStation(ServingStation serviceStation){
		// getDefaultCar returns an element of the stored list, so setting its repair station id
		// changes the shared entry that later station requests read.
		this.mDefaultStation = serviceStation;
		// 默认车辆的列表项跟着改，下一次按它请求服务站时不再取回旧的
		CarInfo defaultCar = getDefaultCar();
		if (defaultCar != null && serviceStation != null) {
			defaultCar.setRepairstationid(serviceStation.mUuid);
		}
	}
	
	/**
	 * 获取当前服务站
	 */
	public ServingStation getDefaultStation(){
		return this.mDefaultStation;
	}
	
	/**
	 * 被踢下线
	 */
	public void startLoginActivity(){
		// Called when the session is rejected. It shows a notice and reopens the login screen with
		// the "logout" extra set to true.
		Toast.makeText(this, "登录超时或异常登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("logout", true);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * 推送登录后获取的信息
	 */
	public String getChannelId(){
		// Maps a null channel id, as set through setChannelId, to an empty string.
		return (ChannelId != null)?ChannelId:"";
	}
	
	public void setChannelId(String channelId){
		this.ChannelId = channelId;
	}
	
	/**
	 * 当前所在城市
	 */
	public String getmCity() {
		return mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}
	
	/**
	 * 判断用户是否已关联车辆
	 */
	public boolean isUserConnected(){
		// True only when a car list has been set and holds at least one car.
		boolean isConnected = false;
		if (mMyCarList != null && mMyCarList.size() != 0) 
			isConnected =  true;
		return isConnected;
	}

	public LatLng getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(LatLng currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Set to true by updatePlateNumber and cleared only through setCarplateChanged, so readers are
	 * expected to reset it after acting on it.
	 */
	private boolean carplateChanged = false;
	/**
	 * 车牌号被更改了
	 * @param carId
	 * @param plate
	 */
	public void updatePlateNumber(String carId, String plate){
		// Requires the car list to have been set. The loop does not stop at the first match, so
		// every car with that id gets the new plate.
		for(CarInfo car: mMyCarList){
			if(car.getCarId() != null && car.getCarId().equals(carId)){
				carplateChanged = true;
				car.setPlateNumber(plate);
				Logger.d("devlog", "车牌号改变");
			}
		}
	}

	public boolean isCarplateChanged() {
		return carplateChanged;
	}

	public void setCarplateChanged(boolean carplateChanged) {
		this.carplateChanged = carplateChanged;
	}
	
	/**
	 * Returns the model and plate joined by one space, or an empty string when there are no cars
	 * or no car matches.
	 */
	public String getPlateNumber(String carId){
		if(mMyCarList != null && mMyCarList.size() != 0)
		for(CarInfo car: mMyCarList){
			if(car.getCarId().equals(carId)){
				return car.getDemio() + " "+car.getPlateNumber();
			}
		}
		
		return "";
	}
	
	public void logout(){
		// The response handler is given a Handler for the current thread, so this must be called
		// from a thread that has a Looper, such as the main thread.
		HttpClient.getInstance().logout(this, new LogoutResponseHandler(new Handler()));
	}
	
	/**
	 * 获取关联车辆列表
	 */
	public void getPsgCars(){
		HttpClient.getInstance().getPsgcars(this, new GetPsgcarsResponseHandler(new Handler()));
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfomation(){
		HttpClient.getInstance().getUserInfo(this, new GetUserInfoResponseHandler(new Handler()));
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		Logger.d("devlog", "app low memory");
	}
	
	@Override
	public void onTerminate() {
		// On production devices Android does not call onTerminate, so this cleanup runs only in
		// emulated processes.
		super.onTerminate();
		Logger.d("devlog", "app terminate");
		
		// 关闭界面劫持监测
		MisarelUihijackSDK.stop(this);
	}
	
	/**
	 * 数据加密
	 * demo
	 */
	private void testEncryption(){
		// Builds a sample JSON body, prefixes it with "S" and passes it through the native
		// checkcode as JSON. It then wraps the result in a "params" field and posts it to the test
		// endpoint.
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("num", "12");
			obj.put("des", "kkkkkkk");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String msg = CheckCodeUtil.getInstance(this).checkcode("S"+obj.toString(), CheckCodeUtil.DATA_TYPE_JSON);
		Logger.d("devlog", "message is:"+msg);
		
		JSONObject propertity = new JSONObject();
		try {
			propertity.put("params", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpClient.getInstance().testEncryption(this, propertity.toString(), 
			new TestEncryptionResponseHandler(this, new Handler()));
	}
	

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
