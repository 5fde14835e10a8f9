/*
 * Provides device and SIM identifiers (device id, IMEI, MEID, serial, MAC address, SIM serials,
 * Wi-Fi SSID) through the replaceable static provider, which starts as a DefaultIdProvider. Most
 * public provider methods get a system service, wrap it with Context.createInstance, and hand it
 * to a static helper that casts targetObject back and calls the platform only after
 * PrivateApiReportHelper.isAllowAgreementAndForeground passes, recording each real call.
 * BDAuditConfig from SettingsUtil then selects a mock value, a direct call, PrivacyProxy, or a
 * CacheInfo cached value. When the check fails, helpers report the blocked call and return an
 * empty string.
 */
package sytetia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.bdauditsdkbase.CacheInfo;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.ClipboardApiKnot;
import com.bytedance.bdauditsdkbase.hook.PrivateApiLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;
import com.bytedance.knot.base.Context;
import com.bytedance.privacy.proxy.PrivacyProxy;

import app.util.CommonUtils;
import j.g.h.device.PropertyCache;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备ID
 */
public class DeviceIdentity
{
	/**
	 * Mutable and shared by all callers; assigning another DeviceIdProvider changes where every
	 * later lookup comes from.
	 */
	public static DeviceIdProvider provider = new DefaultIdProvider();

	/**
	 * 默认的Provider
	 */
	@SuppressLint( {"MissingPermission", "HardwareIds"})
	public static final class DefaultIdProvider implements DeviceIdProvider
	{
		// Filled lazily by getTelephonyManager and kept for the provider's lifetime, so the first
		// non-null context decides which manager is used.
		public TelephonyManager tm;

		// Private, so instances come only from DeviceIdentity, such as the default assigned to
		// provider.
		private DefaultIdProvider()
		{
		}

		@Override
		public String getDeviceId( @Nullable android.content.Context context )
		{
			// Any exception, including one from a null context on the first getTelephonyManager
			// call, is logged and turns into a null result.
			try
			{
				TelephonyManager tm = getTelephonyManager( context );
				if ( tm != null )
				{
					// The wrapper carries tm as targetObject, which getDefaultImeiOrMeid casts
					// back to TelephonyManager before calling getDeviceId.
					return getDefaultImeiOrMeid( Context.createInstance( tm, this,
							"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getDefaultImeiOrMeid", "" ) );

				}
			} catch ( Exception e )
			{
				Logger2.warn( "no get_phone_state permission,getDeviceId return null" );
			}

			return null;
		}

		@Override
		public String getSerial( android.content.Context context )
		{
			// On API 26+ the context must be non-null, because its targetSdkVersion is read before
			// any fallback.
			String serial = null;
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
			{
				if ( context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O )
				{
					try
					{
						Context.createInstance( null, this, "com/bytedance/sytetia/SstInfoCompat$DefaultProvider",
								"getSerial", "" );
						serial = getBuildSerial();
					} catch ( Throwable ignored )
					{

					}
				}
			}
			// Build.getSerial may yield "" (blocked) or "unknown"; either falls back to
			// Build.SERIAL, and if that is also empty or "unknown" the method returns "" rather
			// than null.
			if ( TextUtils.isEmpty( serial ) || TextUtils.equals( serial, "unknown" ) )
			{
				serial = Build.SERIAL;
			}
			if ( TextUtils.isEmpty( serial ) || TextUtils.equals( serial, "unknown" ) )
			{
				return "";
			}

			return serial;
		}

		/**
		 * @param slotIndex 双卡卡槽 1:卡槽2，0：卡槽1。
		 * @return 返回imei
		 */
		@Override
		public String getImei( @Nullable android.content.Context context, int slotIndex )
		{
			// Gate order: consent and foreground, then allowDeviceInfo, then mock value, then
			// uncontrolled direct call, then PrivacyProxy, then the per-slot cache; result stays
			// "" on every path that sets nothing.
			TelephonyManager tm = getTelephonyManager( context );
			String result = "";
			Context knotContext = Context.createInstance( tm, this,
					"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getImei", "" );
			// When the gate fails, the blocked call is only reported and "" is returned.
			if ( PrivateApiReportHelper.isAllowAgreementAndForeground() )
			{
				BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
				// A missing config or allowDeviceInfo false returns "" without reporting anything.
				if ( schedulingConfig != null && schedulingConfig.allowDeviceInfo )
				{
					// Mocking needs both mockL0Params equal to 1 and canMockL0Data; either one
					// alone falls through to the next branch.
					if ( schedulingConfig.mockL0Params == 1 && schedulingConfig.canMockL0Data() )
					{
						result = schedulingConfig.mockUuidValue;
					} else if ( !schedulingConfig.IsUUIDInControlled() )
					{
						// Not under control, so the platform is called on every request and the
						// cache is neither read nor written.
						Util.setLog( "PrivateApiLancet", "getImeiWithIndex，不做频控，直接调用, index=" + slotIndex );

						PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getImei",
								"",
								"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

						result = ( (TelephonyManager) knotContext.targetObject ).getImei( slotIndex );
					} else if ( schedulingConfig.allowPrivacyProxy )
					{
						// The slot travels to the proxy in the bundle under "slot_index", so each
						// slot can get its own IMEI.
						Bundle bundle = CommonUtils.createBundle( "slot_index", slotIndex );
						result = PrivacyProxy.deviceInfo().getStringValue( "IMEI", bundle );
					} else
					{
						// A null cache entry means nothing stored yet for this slot; an empty
						// string is a stored value and is returned as is.
						String cacheImei = CacheInfo.getCacheImei( slotIndex );
						if ( cacheImei != null )
						{
							Util.setLog( "PrivateApiLancet",
									"getImeiWithIndex，有缓存，缓存值=" + cacheImei + ", index=" + slotIndex );
							result = cacheImei;
						} else
						{
							StringBuilder logBuilder;
							if ( !Util.checkPermission( Manifest.permission.READ_PHONE_STATE ) )
							{
								// Storing "" without permission makes later calls for this slot
								// take the cache branch instead of checking permission again.
								CacheInfo.setImei( slotIndex, "" );
								logBuilder = new StringBuilder();
								logBuilder.append( "getImeiWithIndex，没有权限，更新缓存值为空字符串, index=" );
							} else
							{
								PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getImei",
										"",
										"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

								String imei = ( (TelephonyManager) knotContext.targetObject ).getImei( slotIndex );
								// A null IMEI leaves result at "", so the cache always receives a
								// non-null value.
								if ( imei != null )
								{
									result = imei;
								}
								CacheInfo.setImei( slotIndex, result );
								logBuilder = new StringBuilder();
								logBuilder.append( "getImeiWithIndex，没缓存，有权限，更新缓存值=" );
								logBuilder.append( result );
								logBuilder.append( ", index=" );
							}
							// Both log prefixes end with "index=", so the slot number completes
							// either message.
							Util.setLog( "PrivateApiLancet", logBuilder.append( slotIndex ).toString() );
						}
					}
				}
			} else
			{
				CommonUtils.reportPrivateApi( false, "android.telephony.TelephonyManager.getImei", "PRIVATE_API_CALL", "getImei" );
			}
			return result;
		}

		/**
		 * @param slotIndex 双卡卡槽 1:卡槽2，0：卡槽1。
		 * @return 返回meid
		 */
		@Override
		public String getMeid( @Nullable android.content.Context context, int slotIndex )
		{
			// Same gating as getImei, except there is no mock branch and no PrivacyProxy branch: a
			// controlled config goes straight to the per-slot MEID cache.
			TelephonyManager tm = getTelephonyManager( context );
			String result = "";
			Context knotContext = Context.createInstance( tm, this,
					"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getMeid", "" );
			if ( PrivateApiReportHelper.isAllowAgreementAndForeground() )
			{
				BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
				if ( schedulingConfig != null && schedulingConfig.allowDeviceInfo )
				{
					// Uncontrolled means a direct getMeid call on every request, with no caching.
					if ( !schedulingConfig.IsUUIDInControlled() )
					{
						Util.setLog( "PrivateApiLancet", "getMeidWithIndex，不做频控，直接调用, index=" + slotIndex );

						PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getMeid",
								"",
								"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

						result = ( (TelephonyManager) knotContext.targetObject ).getMeid( slotIndex );
					} else
					{
						String cacheMeid = CacheInfo.getCacheMeid( slotIndex );
						if ( cacheMeid != null )
						{
							Util.setLog( "PrivateApiLancet",
									"getMeidWithIndex，有缓存，缓存值=" + cacheMeid + ", index=" + slotIndex );
							result = cacheMeid;
						} else
						{
							StringBuilder logBuilder;
							if ( !Util.checkPermission( Manifest.permission.READ_PHONE_STATE ) )
							{
								// An empty string is cached when READ_PHONE_STATE is missing, so
								// this slot is answered from the cache afterwards.
								CacheInfo.setMeid( slotIndex, "" );
								logBuilder = new StringBuilder();
								logBuilder.append( "getMeidWithIndex，没有权限，更新缓存值为空字符串, index=" );
							} else
							{
								PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getMeid",
										"",
										"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

								String meid = ( (TelephonyManager) knotContext.targetObject ).getMeid( slotIndex );
								if ( meid != null )
								{
									result = meid;
								}
								// A null MEID is stored as "", keeping the cache entry non-null.
								CacheInfo.setMeid( slotIndex, result );
								logBuilder = new StringBuilder();
								logBuilder.append( "getMeidWithIndex，没缓存，有权限，更新缓存值=" );
								logBuilder.append( result );
								logBuilder.append( ", index=" );
							}
							Util.setLog( "PrivateApiLancet", logBuilder.append( slotIndex ).toString() );
						}
					}
				}
			} else
			{
				CommonUtils.reportPrivateApi( false, "android.telephony.TelephonyManager.getMeid", "PRIVATE_API_CALL", "getMeid" );
			}
			return result;
		}

		/**
		 * @param context
		 * @return 返回mac地址，为空则返回null
		 */
		@Override
		public String getMacAddress( @Nullable android.content.Context context )
		{

			// Stays null unless assigned, and null is what the method returns when no matching
			// interface yields bytes.
			String Mac = null;

			if ( context != null )
			{
				try
				{
					WifiManager wifiService = (WifiManager) context.getApplicationContext().getSystemService( "wifi" );
					Context.createInstance( wifiService, null, "com/bytedance/sytetia/SstInfoCompat", "getWifiInfo", "" );

					// Any exception in this block is printed and the interface scan below still
					// runs.
					final NetworkInfo networkInfo = ( (ConnectivityManager) context.getApplicationContext().getSystemService(
							"connectivity" ) ).getNetworkInfo( ConnectivityManager.TYPE_WIFI );

					if ( networkInfo.getState() == NetworkInfo.State.CONNECTED )
					{
						DeviceIdentity.getWifiSsid( Context.createInstance( null, null,
								"com/bytedance/sytetia/SstInfoCompat", "getWifiInfo", "" ) );
					}
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}

			// "02:00:00:00:00:00" is the fixed address Android returns when the real Wi-Fi MAC is
			// hidden; it and an empty value both trigger the interface scan.
			if ( "02:00:00:00:00:00".equals( Mac ) || TextUtils.isEmpty( Mac ) )
			{
				try
				{
					Context.createInstance( null, this, "com/bytedance/sytetia/SstInfoCompat$DefaultProvider",
							"getMac", "" );
					Enumeration<NetworkInterface> en;
					// Without network permission from PrivateApiReportHelper, the call is recorded
					// with a stack trace and PrivateApiLancet.EmptyNetworkInterfaces takes the
					// place of the real enumeration.
					if ( PrivateApiReportHelper.isAllowNetwork() )
					{
						PrivateApiReportHelper.record( "java.net.NetworkInterface.getNetworkInterfaces", "",
								"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );
						en = NetworkInterface.getNetworkInterfaces();
					} else
					{
						PrivateApiReportHelper.record( "java.net.NetworkInterface.getNetworkInterfaces",
								Util.printTrack( false ), "PRIVATE_API_CALL" );
						PrivateApiUtil.tryThrowExceptionOnLocalTest( "getNetworkInterfaces" );
						en = new PrivateApiLancet.EmptyNetworkInterfaces();
					}

					// The interface name defaults to wlan0 and is replaced by the wifi.interface
					// system property when that is non-empty.
					String wifiType = "wlan0";

					try
					{
						String property = (String) PropertyCache.getProperty( "wifi.interface" );
						if ( !TextUtils.isEmpty( property ) )
						{
							wifiType = property;
						}
					} catch ( Exception e )
					{
						e.printStackTrace();
					}

					// The first interface whose name matches and whose getMacBytes result is
					// non-empty decides the return value; the rest are skipped.
					while ( en.hasMoreElements() )
					{
						NetworkInterface networkInterface = en.nextElement();

						if ( !networkInterface.getName().equals( wifiType ) )
						{
							continue;
						}
						byte[] macBytes = getMacBytes( Context.createInstance( networkInterface, this,
								"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getMac", "" ) );
						if ( macBytes == null || macBytes.length == 0 )
						{
							continue;
						}
						StringBuilder macSb = new StringBuilder();
						for ( byte b : macBytes )
						{
							// %02X on a byte prints two uppercase hex digits, negatives as
							// unsigned: bytes {0x0A, -1} give "0A:FF:", and the trailing colon is
							// removed below to give "0A:FF".
							macSb.append( String.format( "%02X:", b ) );
						}
						if ( macSb.length() > 0 )
						{
							macSb.deleteCharAt( macSb.length() - 1 );
						}
						return macSb.toString();

					}
					return Mac;
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}

			return Mac;
		}

		@Override
		public String getDeviceIdBySlot( @Nullable android.content.Context context, int slotIndex )
		{
			// Stays null for a negative slot or when lookup or invocation throws.
			String deviceId = null;
			try
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService( android.content.Context.TELEPHONY_SERVICE );

				// The overload is picked by findParameterTypes; invoke passes slotIndex as its
				// single argument.
				Method method = tm.getClass().getMethod( "getDeviceId", findParameterTypes( "getDeviceId" ) );

				if ( slotIndex >= 0 )
				{
					deviceId = (String) method.invoke( tm, slotIndex );
				}
			} catch ( Exception e )
			{
				e.printStackTrace();
				String message = e.getMessage();
				Logger2.logger.log( message, e );
			}

			Logger2.info( "getDeviceId  deviceId=" + deviceId );

			return deviceId;
		}

		/**
		 * The device id of each SIM slot (getDeviceIdBySlot for slots 0 .. phone count - 1); one
		 * slot before 6.0, where the phone count cannot be read.
		 */
		@Override
		public String[] getDeviceIds( android.content.Context context )
		{
			int count = 1;
			try
			{
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
				{
					TelephonyManager tm = (TelephonyManager) context.getSystemService( android.content.Context.TELEPHONY_SERVICE );
					// Math.max keeps at least one slot if getPhoneCount reports 0; any throwable
					// leaves count at 1.
					count = Math.max( tm.getPhoneCount(), 1 );
				}
			} catch ( Throwable ignored )
			{
			}
			String[] deviceIds = new String[count];
			for ( int slot = 0; slot < count; slot++ )
			{
				deviceIds[slot] = getDeviceIdBySlot( context, slot );
			}
			return deviceIds;
		}

		/**
		 * The serial number of the default SIM, through the same consent check as
		 * getSimSerialNumbers; null when reading throws.
		 */
		@Override
		public String getSimSerialNumber( android.content.Context context )
		{
			try
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService( android.content.Context.TELEPHONY_SERVICE );
				return getSimSerialNumber2( Context.createInstance( tm, this,
						"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getSimSerialNumber", "" ) );
			} catch ( Throwable e )
			{
				// Any throwable, including one from a null context, is logged and gives null.
				Logger2.info( "getSimSerialNumber , no permission, ignore" );
			}
			return null;
		}

		@Override
		public String[] getSimSerialNumbers( android.content.Context context )
		{

			// Returned as null when an exception escapes before the array is built, as an empty
			// array when there are no active subscriptions.
			String[] deviceId = null;
			try
			{
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 )
				{
					// 5.1
					SubscriptionManager subscriptionManager = SubscriptionManager.from( context );

					List<SubscriptionInfo> subscriptions;
					try
					{
						// When the consent gate fails, getActiveSubscriptions returns an empty
						// list, which becomes the empty array below.
						subscriptions = getActiveSubscriptions( Context.createInstance( subscriptionManager, this,
								"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getSimSerialNumbers", "" ) );

						if ( subscriptions == null || subscriptions.isEmpty() )
						{
							return new String[0];
						}
						deviceId = new String[subscriptions.size()];

						for ( int index = 0; index < subscriptions.size(); index++ )
						{
							SubscriptionInfo info = subscriptions.get( index );

							// One ICCID per active subscription, in list order; a
							// SecurityException part way leaves later entries null.
							deviceId[index] = getIccId2( Context.createInstance( info, this,
									"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getSimSerialNumbers", "" ) );

						}
					} catch ( SecurityException e )
					{
						Logger2.info( "getSSN , no permission, ignore" );
					}

				} else
				{
					// Before 5.1 the array always has one entry, read from the default SIM through
					// getSimSerialNumber2.
					deviceId = new String[1];
					TelephonyManager tm = (TelephonyManager) context.getSystemService( android.content.Context.TELEPHONY_SERVICE );

					try
					{
						deviceId[0] = getSimSerialNumber2( Context.createInstance( tm, this,
								"com/bytedance/sytetia/SstInfoCompat$DefaultProvider", "getSimSerialNumbers", "" ) );
					} catch ( SecurityException e )
					{
						Logger2.info( "getSSN , no permission, ignore" );
					}
				}
			} catch ( Throwable ignored )
			{

			}

			return deviceId;
		}

		@TargetApi( 22 )
		public static String getIccId2( Context context )
		{
			// With deviceInfoSwitch on, the ICCID comes from PrivacyProxy regardless of which
			// SubscriptionInfo was passed, so every subscription gets the same proxy value; this
			// path has no consent check of its own.
			BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
			if ( schedulingConfig != null && schedulingConfig.deviceInfoSwitch )
			{
				return PrivacyProxy.deviceInfo().getStringValue( "ICCID", null );
			} else
			{
				PrivateApiReportHelper.record( "android.telephony.SubscriptionInfo.getIccId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

				return ( (SubscriptionInfo) context.targetObject ).getIccId();
			}
		}

		@TargetApi( Build.VERSION_CODES.O )
		public static String getBuildSerial()
		{
			// Blocked calls are reported and return "", which getSerial then treats as missing and
			// replaces with Build.SERIAL.
			if ( PrivateApiReportHelper.isAllowAgreementAndForeground() )
			{
				BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
				if ( schedulingConfig != null && schedulingConfig.deviceInfoSwitch )
				{
					return PrivacyProxy.deviceInfo().getStringValue( "SN", null );
				} else
				{

					PrivateApiReportHelper.record( "android.os.Build.getSerial", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

					return Build.getSerial();

				}
			} else
			{
				CommonUtils.reportPrivateApi( false, "android.os.Build.getSerial", "PRIVATE_API_CALL", "getSerial" );

				return "";
			}
		}

		public static String getSimSerialNumber2( Context context )
		{
			// Unlike the IMEI path there is no config, cache or proxy branch: allowed means a
			// direct call, blocked means "".
			if ( PrivateApiReportHelper.isAllowAgreementAndForeground() )
			{


				PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getSimSerialNumber",
						"",
						"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

				return ( (TelephonyManager) context.targetObject ).getSimSerialNumber();

			} else
			{
				CommonUtils.reportPrivateApi( false, "android.telephony.TelephonyManager.getSimSerialNumber",
						"PRIVATE_API_CALL",
						"getSimSerialNumber" );

				return "";
			}
		}

		public final TelephonyManager getTelephonyManager( @Nullable android.content.Context context )
		{
			// Context is read only on the first call; it must be non-null then, and later calls
			// ignore it.
			if ( tm == null )
			{
				tm = (TelephonyManager) context.getSystemService( android.content.Context.TELEPHONY_SERVICE );
			}
			return tm;
		}

		/**
		 * 获取方法参数类型
		 */
		public static Class<?>[] findParameterTypes( String methodName )
		{
			// Returns the parameter types of the first declared method with that name and at least
			// one parameter; if only a no-argument overload exists the result is an empty array,
			// and null if no method has the name. With getDeviceId() and getDeviceId(int)
			// declared, the loop stops on the int version.
			Class<?>[] types = null;
			try
			{
				for ( Method method : TelephonyManager.class.getDeclaredMethods() )
				{
					if ( methodName.equals( method.getName() ) )
					{
						types = method.getParameterTypes();
						if ( types.length >= 1 )
						{
							Logger2.info( "length:" + types.length );
							break;
						}
					}
				}
			} catch ( Exception e )
			{
				e.printStackTrace();
				String message = e.getMessage();
				Logger2.logger.log( message, e );
			}
			return types;
		}

		@RequiresApi( api = Build.VERSION_CODES.LOLLIPOP_MR1 )
		public static List<SubscriptionInfo> getActiveSubscriptions( Context context )
		{
			// The call is recorded through ClipboardApiKnot.record; when the gate fails an empty
			// mutable list is returned instead of null.
			if ( PrivateApiReportHelper.isAllowAgreementAndForeground() )
			{
				ClipboardApiKnot.record( "android.telephony.SubscriptionManager.getActiveSubscriptionInfoList", "" );
				return ( (SubscriptionManager) context.targetObject ).getActiveSubscriptionInfoList();
			} else
			{
				return new ArrayList<>();
			}
		}

		public static String getDefaultImeiOrMeid( Context context )
		{
			// Order: mock value, then uncontrolled direct call, then PrivacyProxy "DEVICE_ID",
			// then the cached value, then a permission-checked call that fills the cache.
			boolean originVal = PrivateApiReportHelper.isAllowAgreementAndForeground();
			if ( originVal )
			{

				BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
				if ( schedulingConfig != null && schedulingConfig.allowDeviceInfo )
				{
					if ( schedulingConfig.mockL0Params == 1 )
					{
						boolean canMockData = schedulingConfig.canMockL0Data();
						if ( canMockData )
						{
							return schedulingConfig.mockUuidValue;
						}
					}

					// A true value means the identifier is under control, which leads to the proxy
					// or cache branch, not a direct call.
					boolean ableRequest = schedulingConfig.IsUUIDInControlled();
					if ( !ableRequest )
					{
						Util.setLog( "PrivateApiLancet", "getDeviceId，不做频控，直接调用" );

						PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getDeviceId",
								"",
								"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

						return ( (TelephonyManager) context.targetObject ).getDeviceId();
					} else
					{
						if ( schedulingConfig.allowPrivacyProxy )
						{
							return PrivacyProxy.deviceInfo().getStringValue( "DEVICE_ID", null );

						} else
						{
							String cacheDeviceId = CacheInfo.getCacheDeviceId();
							if ( cacheDeviceId != null )
							{
								CommonUtils.setLogMessage( "getDeviceId，有缓存，缓存值=", cacheDeviceId, "PrivateApiLancet" );

								return cacheDeviceId;
							} else
							{
								boolean permission = Util.checkPermission( Manifest.permission.READ_PHONE_STATE );
								if ( !permission )
								{
									Util.setLog( "PrivateApiLancet", "getDeviceId，没有权限，更新缓存值为空字符串" );

									// Caching "" without permission makes later calls return ""
									// from the cache without checking permission again.
									CacheInfo.setDeviceId( "" );
									return "";
								}
								PrivateApiReportHelper.record( "android.telephony.TelephonyManager.getDeviceId",
										"",
										"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );

								String result = ( (TelephonyManager) context.targetObject ).getDeviceId();

								CommonUtils.setLogMessage( "getDeviceId，没缓存，有权限，更新缓存值=", result, "PrivateApiLancet" );

								// Null is turned into "" before caching, so the next call finds a
								// non-null cache entry and returns it.
								if ( result == null )
								{
									result = "";
								}
								CacheInfo.setDeviceId( result );
								return result;
							}
						}
					}
				}
			} else
			{
				CommonUtils.reportPrivateApi( false, "android.telephony.TelephonyManager.getDeviceId", "PRIVATE_API_CALL", "getDeviceId" );

				return "";
			}


			// Reached only when the config is missing or allowDeviceInfo is false.
			return "";
		}

		public static byte[] getMacBytes( Context context )
		{
			try
			{
				BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();

				// With mockL0Params equal to 1 and canMockL0Data, a fixed six-byte value is
				// returned before the real address is read.
				if ( schedulingConfig != null && schedulingConfig.mockL0Params == 1 )
				{
					if ( schedulingConfig.canMockL0Data() )
					{
						return new byte[] {0x55, 0x55, 0x55, 0x55, 0x55, 0x55};
					}
				}

				PrivateApiReportHelper.record( "java.net.NetworkInterface.getHardwareAddress",
						"",
						"DANGER_NOT_HIGH_FREQUENCY_API_CALL" );


				byte[] macBytes = ( (NetworkInterface) context.targetObject ).getHardwareAddress();
				String name = ( (NetworkInterface) context.targetObject ).getName();
				// Interfaces other than wlan0 and eth0 return their bytes unchanged with no
				// privacy audit.
				if ( !( "wlan0".equals( name ) || "eth0".equals( name ) ) )
				{
					return macBytes;
				}
				if ( macBytes != null )
				{
					if ( schedulingConfig != null && schedulingConfig.deviceInfoSwitch )
					{
						String tmp;
						StringBuilder contentBuilder = new StringBuilder();

						for ( int index = 0; index < macBytes.length; ++index )
						{
							byte address = macBytes[index];
							// Hex digits are lowercase and unpadded: bytes {0x0A, 0x01} build
							// ":a:1", and substring(1) drops the leading colon to give "a:1" for
							// onQuery.
							contentBuilder.append( ':' ).append( Integer.toHexString( address & 255 ) );
						}

						tmp = contentBuilder.substring( 1 );

						PrivacyProxy.privacyAudit().onQuery( "MAC_ADDRESS", tmp );

					}

				}
				return macBytes;
			} catch ( Throwable throwable )
			{
				// Rethrows the original throwable, including a checked SocketException, without
				// wrapping; writing it as a throw satisfies the compiler because sneakyThrow never
				// returns normally.
				throw sneakyThrow( throwable );
			}
		}

		/**
		 * 不经包装地重新抛出异常（包括受检异常）
		 */
		@SuppressWarnings( "unchecked" )
		private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
		{
			// T is inferred as RuntimeException at the call site, and the erased cast does no
			// check, so any throwable passes through unchanged.
			throw (T) thrown;
		}
	}


	/**
	 * 获取Ssid
	 */
	public static String getWifiSsid( Context context )
	{
		// Blocked calls are reported and return ""; allowed calls return the fixed mock SSID when
		// mocking is enabled, otherwise the recorded WifiInfo.getSSID result.
		if ( PrivateApiReportHelper.isAllowAgreementAndForeground() )
		{
			BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
			if ( schedulingConfig != null && schedulingConfig.mockL0Params == 1 )
			{
				boolean canMockData = schedulingConfig.canMockL0Data();
				if ( canMockData )
				{
					// The mock value needs both mockL0Params equal to 1 and canMockL0Data, the
					// same pair getMacBytes checks.
					return "TTMOCKPREFIXSSID";
				}
			}

			PrivateApiReportHelper.record( "android.net.wifi.WifiInfo.getSSID", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL" );
			return ( (WifiInfo) context.targetObject ).getSSID();
		} else
		{
			CommonUtils.reportPrivateApi( false, "android.net.wifi.WifiInfo.getSSID", "PRIVATE_API_CALL", "getSSID" );

			return "";
		}
	}


}
