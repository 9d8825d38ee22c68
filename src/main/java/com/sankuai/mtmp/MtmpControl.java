/*
 * Decides which installed app runs the shared push service, then forwards this app's push requests
 * to it. startIfAvailable first uses isVersionValid to check that the CommunicateReceiver
 * meta-data matches this library's version. It then resolves the start action. If no app provides
 * it, or the providing app is older than this version, this app records an election, announces it
 * by broadcast, and enables and starts its own MtmpService. Otherwise it starts or messages the
 * providing app. The tag and alias calls send "send_data" service intents that carry this app's
 * package name.
 */
package com.sankuai.mtmp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.sankuai.mtmp.receiver.CommunicateReceiver;
import com.sankuai.mtmp.receiver.NetworkReceiver;
import com.sankuai.mtmp.service.MtmpService;
import com.sankuai.mtmp.type.RegistrationInfo;
import com.sankuai.mtmp.util.ComponentUtils;
import com.sankuai.mtmp.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class MtmpControl {
	private static String TAG_PREFIX = "PUSH";
	/**
	 * This value is matched against MTMP_VERSION in isVersionValid, compared with a provider's
	 * receiver version in startIfAvailable, and sent in election broadcasts.
	 */
	private static final String version = "0.7.9.6";

	/**
	 * The components are enabled before the start intent is sent, because a disabled service
	 * cannot be started. Any failure is only printed.
	 */
	private static void startMtmpService(Context context) {
		try {
			// 重新启用MtmpService
			ComponentUtils.enableService(context, MtmpService.class);

			// 重新启用NetworkReceiver
			ComponentUtils.enableReceiver(context, NetworkReceiver.class);

			Intent intent = new Intent(context, MtmpService.class);
			intent.setAction("com.sankuai.mtmp.service.start");
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns silently when CommunicateReceiver is missing or disabled; isVersionValid throws
	 * instead when its meta-data is absent or wrong.
	 */
	public static void startIfAvailable(Context context){
		if(!isVersionValid(context)){
			return;
		}
		Intent pushIntent = new Intent("com.sankuai.mtmp.service.start");
		PackageManager pm = context.getPackageManager();
		ResolveInfo info = pm.resolveService(pushIntent, PackageManager.GET_META_DATA);
		// No installed component answers the start action, so this app takes the role itself.
		if(info == null){
			recordElection(context);
		}else if(TextUtils.equals(info.serviceInfo.packageName, context.getPackageName())){
			context.startService(pushIntent);
		}else {// 其他应用现已经运行push长连接
			// Without a regId, this app only sends a type 2 broadcast to the running app, naming
			// itself as source, and starts nothing.
			if(TextUtils.isEmpty(RegistrationInfo.getInstance(context).getRegId())){
				// 还没有生成regid
				Intent communicate = new Intent("com.sankuai.mtmp.COMMUNICATE");
				communicate.putExtra("type", 2);
				communicate.putExtra("source", context.getPackageName());
				communicate.setPackage(info.serviceInfo.packageName);
				context.sendBroadcast(communicate);
			}else {
				// The default "0.0.1" compares lower than version, so a provider whose version
				// cannot be read counts as older.
				String availableVersion = ComponentUtils.getReceiverVersion(pm, info.serviceInfo.packageName, CommunicateReceiver.class.getName(), "0.0.1");
				if(compareVersion(version, availableVersion) <= 0){ // 已运行的push服务版本不低于本版本，启动push service
					context.startService(pushIntent);
					return;
				}
				
				// For an older provider, this app sends it a type 4 broadcast, then elects itself
				// and starts its own service.
				Intent communicate = new Intent("com.sankuai.mtmp.COMMUNICATE");
				communicate.putExtra("type", 4);
				communicate.setPackage(info.serviceInfo.packageName);
				context.sendBroadcast(communicate);
				recordElection(context);
			}
		}
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
				int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
				if (p != q) {
					return p < q ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
	
	/**
	 * Saves the time under "electedTime" in the "push" preferences. It then sends that time, the
	 * version and the package name in a type 5 broadcast with no target package, and only then
	 * starts this app's service.
	 */
	private static void recordElection(Context context){
		long time = System.currentTimeMillis();
		PrefsUtils.apply(context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
				.putLong("electedTime", time));
		Intent communicate = new Intent("com.sankuai.mtmp.COMMUNICATE");
		communicate.putExtra("type", 5);
		communicate.putExtra("time", time);
		communicate.putExtra("version", version);
		communicate.putExtra("packageName", context.getPackageName());
		context.sendBroadcast(communicate);
		
		startMtmpService(context);
	}

	/**
	 * 完全禁用MtmpService
	 * 
	 * @param context
	 */
	public static void disableMtmp(Context context) {
		// The stop request goes out while the service is still enabled. After this, only
		// startMtmpService re-enables the service and NetworkReceiver.
		try {
			Intent intent = new Intent(context, MtmpService.class);
			intent.setAction("com.sankuai.mtmp.service.stop");
			context.startService(intent);

			// 禁用MtmpService
			ComponentUtils.disableService(context, MtmpService.class);

			// 禁用NetworkReceiver
			ComponentUtils.disableReceiver(context, NetworkReceiver.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopService(Context context) {
		try {
			Intent intent = new Intent(context, MtmpService.class);
			intent.setAction("com.sankuai.mtmp.service.stop");
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 停止服务，并在delay毫秒后（不超过3秒时为10秒）重新启动
	public static void scheduleStart(Context context, int process_sign, int delay) {
		// The PendingIntent matches on request code 0 and the same intent, so cancel removes an
		// earlier restart and only one alarm stays pending. For example, a delay of 2000 becomes
		// 10000, while 5000 is kept. RTC alarms use wall-clock time and do not wake the device.
		// The service is stopped only after the alarm is set.
		try {
			Intent alarm_intent = new Intent(context, MtmpService.class);
			alarm_intent.setAction("com.sankuai.mtmp.service.start");
			PendingIntent pintent = PendingIntent.getService(context, 0, alarm_intent, 0);

			if (delay <= 3 * 1000) {
				delay = 10 * 1000;
			}
			long startTime = System.currentTimeMillis() + delay;
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pintent);
			alarmManager.set(AlarmManager.RTC, startTime, pintent);

			stopService(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isVersionValid(Context context){
		PackageManager pm = context.getPackageManager();
		ActivityInfo info = null;
		try {
			// getReceiverInfo throws when the receiver is undeclared; the exception is swallowed
			// and info stays null.
			info = pm.getReceiverInfo(new ComponentName(context, CommunicateReceiver.class), PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}
		if(info == null){
			return false;// 未配置或者被禁用
		}
		// Missing meta-data, or an MTMP_VERSION that differs from version, throws. A missing key
		// reads as "0.0.1" and therefore also throws.
		if (info.metaData == null) {
			throw new RuntimeException("No metaData found in CommunicateReceiver!");
		}
		String aimedVersion = version;
		String configVersion = ComponentUtils.getMetaDataString(info, "MTMP_VERSION", "0.0.1");
		if(!TextUtils.equals(configVersion, aimedVersion)) {
			throw new RuntimeException("The 'MTMP_VERSION' in the metaData of MtmpService should be: "+aimedVersion);
		}
		return true;
	}

	public static String getRegId(Context context) {
		return RegistrationInfo.getInstance(context).getRegId();
	}

	public static String getRegInfo(Context context) {
		return RegistrationInfo.getInstance(context).toString();
	}

	public static void addTag(Context context, String tag) {
		List<String> list = new ArrayList<String>();
		list.add(tag);
		addTags(context, list);
	}

	/**
	 * The tags are joined with commas, so ["a","b"] is sent as "a,b". The request goes out as an
	 * implicit service intent.
	 */
	public static void addTags(Context context, List<String> list) {
		Intent in = new Intent("com.sankuai.mtmp.send_data");
		in.putExtra("app", context.getPackageName());
		in.putExtra("tags", TextUtils.join(",", list));
		in.putExtra("action", "add_tag");
		context.startService(in);
	}

	public static void removeTag(Context context, String tag) {
		List<String> list = new ArrayList<String>();
		list.add(tag);
		removeTags(context, list);
	}

	public static void removeTags(Context context, List<String> list) {
		Intent in = new Intent("com.sankuai.mtmp.send_data");
		in.putExtra("app", context.getPackageName());
		in.putExtra("tags", TextUtils.join(",", list));
		in.putExtra("action", "del_tag");
		context.startService(in);
	}

	/**
	 * Alias requests reuse the "send_data" action and are told apart only by the "action" extra.
	 */
	public static void setAlias(Context context, String alias) {
		Intent in = new Intent("com.sankuai.mtmp.send_data");
		in.putExtra("action", "set_alias");
		in.putExtra("alias", alias);
		in.putExtra("app", context.getPackageName());
		context.startService(in);
	}

	public static void removeAlias(Context context) {
		Intent in = new Intent("com.sankuai.mtmp.send_data");
		in.putExtra("action", "remove_alias");
		in.putExtra("app", context.getPackageName());
		context.startService(in);
	}
}
