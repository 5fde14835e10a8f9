/*
 * Requests a cellular network with internet capability from Android's ConnectivityManager and lets
 * native code bind sockets to it. Native code creates the object, calls init with a callback
 * handle, and then receives available, lost, unavailable and blocked-status events through
 * NativeCellularFunctions. unInit unregisters the request and clears the handle. The system
 * callbacks and the native-called methods share network, ifName, callback and shouldEmitAvailable,
 * and most accesses happen under requestsLock. Availability is reported only after the first
 * link-properties update for the adopted network, once its interface name is known.
 */
package com.bytedance.realx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.bytedance.realx.base.CalledByNative;
import com.bytedance.realx.base.RXLogging;

import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.ContextUtils;

public class CellularUtility extends ConnectivityManager.NetworkCallback {

  private static final String TAG = "CellularUtility";

  /**
   * Serialises the system callbacks against the native calls that read or reset the shared state.
   */
  private ReentrantLock requestsLock;

  // nullable
  private ConnectivityManager connectivityManager;

  private Network network;

  private String ifName;

  private Boolean inited = false;

  /**
   * Set when onAvailable adopts a network and cleared once nativeOnNetworkAvailable fires, so
   * native code hears of each adopted network once.
   */
  private Boolean shouldEmitAvailable = false;

  /**
   * Native callback handle. While it is 0, no native notification is sent.
   */
  private long callback = 0;

  public CellularUtility() {
    this.requestsLock = new ReentrantLock();
  }

  @CalledByNative
  public static CellularUtility create() {
    // Below Android O (API 26) this returns null, so the native side gets no instance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      RXLogging.w(TAG, "cellular_utility create");
      return new CellularUtility();
    } else {
      return null;
    }
  }

  @CalledByNative
  public int bindSocketToNetwork(int fd) {
    // Stays -1 when no cellular network is held or binding throws, and becomes 0 only after a
    // successful bind.
    int result = -1;
    requestsLock.lock();

    if (this.network != null) {
      RXLogging.w(TAG, "cellular_utility bind socket to network, fd: " + fd);
      try {
        // fromFd holds a duplicate of fd, so closing pfd here leaves the caller's descriptor open.
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd)) {
          this.network.bindSocket(pfd.getFileDescriptor());
        }
        result = 0;
      } catch (Exception exception) {
        RXLogging.w(TAG, "cellular_utility bind socket to network exception: " + exception.toString());
        exception.printStackTrace();
      }
    }

    requestsLock.unlock();

    return result;
  }

  @CalledByNative
  public void init(long callback) {
    // Repeated init calls while inited are ignored, so the first callback handle is kept.
    if (!inited) {
      try {
        RXLogging.w(TAG, "cellular_utility init");

        requestsLock.lock();

        this.callback = callback;

        this.connectivityManager = (ConnectivityManager) ContextUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest requests = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();

        // The request stays active, delivering callbacks to this object, until unInit unregisters
        // it.
        this.connectivityManager.requestNetwork(requests, this);

        inited = true;

        requestsLock.unlock();

        RXLogging.w(TAG, "cellular_utility init, connectivity manager: " + this.connectivityManager.toString() + ", network request: " + requests.toString());
      } catch (Exception exception) {
        // release the lock if the failure happened while it was held
        if (requestsLock.isHeldByCurrentThread()) {
          requestsLock.unlock();
        }
        RXLogging.w(TAG, "cellular_utility init exception: " + exception.toString());
      }
    }
  }

  @Override
  public void onAvailable(Network network) {
    RXLogging.w(TAG, "cellular_utility on available, network: " + network.toString());

    requestsLock.lock();

    // Only the first network is adopted. Later onAvailable calls are ignored until onLost clears
    // it.
    if (this.network == null) {
      this.network = network;

      this.shouldEmitAvailable = true;
    }

    requestsLock.unlock();
  }

  @Override
  public void onBlockedStatusChanged(Network network, boolean blocked) {
    RXLogging.w(TAG, "cellular_utility on network block status changed, network: " + network.toString() + ", blocked: " + blocked);

    requestsLock.lock();

    // Events for any network other than the adopted one are dropped.
    if (network.equals(this.network) && callback != 0) {
      NativeCellularFunctions.nativeOnBlockedStatusChanged(ifName, blocked, callback);
    }

    requestsLock.unlock();
  }

  @Override
  public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    RXLogging.w(TAG, "cellular_utility on capabilities changed, network: " + network.toString() + ", capabilities: " + networkCapabilities.toString());
  }

  @Override
  public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
    RXLogging.w(TAG, "cellular_utility on link properties changed, network: " + network.toString() + ", capabilities: " + linkProperties.toString());

    requestsLock.lock();

    if (network.equals(this.network)) {
      // Refreshed on every link change of the adopted network, so later lost and blocked reports
      // carry the current interface name.
      ifName = linkProperties.getInterfaceName();

      // Example: onAvailable sets the flag, the first matching link update sends the event and
      // clears it, and later updates only refresh ifName.
      if (callback != 0 && shouldEmitAvailable) {
        NativeCellularFunctions.nativeOnNetworkAvailable(ifName, callback);

        shouldEmitAvailable = false;

        RXLogging.w(TAG, "cellular_utility call native on network available, name: " + ifName);
      }
    }

    requestsLock.unlock();
  }

  @Override
  public void onLost(Network network) {
    RXLogging.w(TAG, "cellular_utility on lost, network: " + network.toString());

    requestsLock.lock();

    if (network.equals(this.network)) {
      // Clearing the network lets the next onAvailable adopt a new one. ifName keeps its old value
      // until a new link update arrives.
      this.network = null;

      if (callback != 0) {
        NativeCellularFunctions.nativeOnNetworkLost(ifName, callback);
      }
    }

    requestsLock.unlock();
  }

  @Override
  public void onUnavailable() {
    RXLogging.w(TAG, "cellular_utility on unavailable");

    // Reported without an interface name, since no network was delivered.
    if (callback != 0) {
      NativeCellularFunctions.nativeOnNetworkUnavailable(callback);
    }
  }

  @CalledByNative
  public void unInit() {
    if (inited) {
      requestsLock.lock();

      // Unregistering and resetting inited allows a later init to register again with a fresh
      // callback handle.
      this.connectivityManager.unregisterNetworkCallback(this);
      this.connectivityManager = null;
      this.network = null;
      this.callback = 0;

      this.inited = false;

      requestsLock.unlock();

      RXLogging.w(TAG, "cellular_utility uninit");
    }
  }
}
