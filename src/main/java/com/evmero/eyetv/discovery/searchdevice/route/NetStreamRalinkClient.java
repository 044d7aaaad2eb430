/*
 * HTTP client for a network device reached at the gateway address in RouteSharedPrefrence.HOST,
 * with every request URL built as HEADER plus that host plus one of the path constants below. Each
 * operation starts one RxJava chain through RxUtils, subscribes on the io scheduler and observes
 * on the Android main thread. It then stops the LatteLoader indicator and reports either to
 * mListener, inherited from RalinkClient, or to a callback that CallbackManager holds under a
 * CallbackType. Each subscription is added to the composite disposable from RxUtils, so clearing
 * that container cancels requests still in flight. Handlers treat a null reply and the literal
 * reply authorizationFail separately from real data.
 */
package com.evmero.eyetv.discovery.searchdevice.route;

import android.content.Context;
import android.util.Log;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.core.ui.loader.LatteLoader;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.factory.data.DataSource;
import com.evmero.eyetv.factory.data.upgrade.ConvertProduct;
import com.evmero.eyetv.factory.data.upgrade.Product;
import com.evmero.eyetv.factory.data.upgrade.ProductVersion;
import com.evmero.eyetv.service.util.FileUtil;
import com.evmero.eyetv.sharedprefrence.EyeTVSharedPrefrence;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class NetStreamRalinkClient extends RalinkClient {
  /**
   * Format template: the host fills %s, and the request goes to port 81 rather than the default
   * port that the paths below use.
   */
  public static final String getDevice = "http://%s:81/description.xml";
  /**
   * Request paths, each appended directly after the host; the getfile paths read a named file from
   * the device, and CONNECT_SSID is the upload target for the Wi-Fi config.
   */
  private static final String GET_WIFI_SSID = "/getfile/scanfile";
  public static final String GET_DEVICE_INFO = "/version";
  public static final String upgradeFirmware = "/fwupload";
  public static final String upgradeData = "/putapp";
  public static final String erase = "/erase";
  public static final String getUpdateFile = "/getfile/bkr_version";
  public static final String getVersion = "/getfile/version";
  public static final String getAirmode = "/getAirmode";
  public static final String reboot = "/reboot";
  public static final String getIperfLog = "/getfile/iperflog";
  public static final String CONNECT_SSID = "/putfile";
  public static final String GET_WIFI_QUALITY = "/getfile/quality";

  /**
   * Closes a cell of an HTML table; a value sits between one of the row-start tags below and this
   * tag.
   */
  public static final String GET_END_TAG = "</td></tr>";

  public static final String GET_DEVICE_NAME_TAG = "<tr><td>Name</td><td>";
  public static final String GET_DEVICE_IP_TAG = "<tr><td>IP</td><td>";
  public static final String GET_DEVICE_MAC_TAG = "<tr><td>MAC</td><td>";
  public static final String GET_DEVICE_TUNERS_TAG = "<tr><td>Tuners</td><td>";


  /**
   * Holder idiom: INSTANCE is built when Holder is first touched, which happens in getInstance,
   * and JVM class initialization makes that creation happen once even under concurrent calls.
   */
  private static class Holder {
    private static NetStreamRalinkClient INSTANCE = new NetStreamRalinkClient();
  }

  /**
   * Local files paired with the device-side names on the next lines; getWifiNoPwd uploads each
   * local file under its matching device-side name.
   */
  String openWifiFilePath = Config.getAppResourcesPath() + File.separator + "openwifi.sh";
  String setWifistaFilePath = Config.getAppResourcesPath() + File.separator + "setwifista";
  String openWifiServicePath = "../usb/openwifi.sh";
  String setWifistaServicePath = "../usb/setwifista";
  /**
   * These hide the public USER_NAME and USER_PWD of RalinkClient; methods written in RalinkClient,
   * such as getAuthorization, read the superclass copies, which its constructor loads from
   * preferences.
   */
  protected String USER_NAME = "admin";
  protected String USER_PWD = "admin";

  public static final String FILEURL = "http://updates.vendor.example/thc/autoupdate.php";

  /**
   * The superclass constructor runs first and reads the host and credentials from preferences
   * once, when getInstance is first called.
   */
  private NetStreamRalinkClient() {
  }

  public static NetStreamRalinkClient getInstance() {
    return Holder.INSTANCE;
  }


  /**
   * Reads the bkr_version file and maps the reply onto the listener: null goes to
   * onRouteConnectExec, an empty string to onModeExec, authorizationFail to onAuthFail, and any
   * other text to onGetVersionFinish with that text. A failed request also ends in
   * onRouteConnectExec, so the listener gets the same signal for no reply and for a transport
   * error.
   */
  @Override
  public void getVersion() {
    String url = HEADER + RouteSharedPrefrence.HOST + getUpdateFile;
    Disposable disposable = RxUtils.getRequest(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
              @Override
              public void accept(String s) throws Exception {
                LogUtils.d(LogUtils.TAG, "RalinkClient--getVersion getVersionResult=" + s);
                LatteLoader.stopLoading();
                if (s == null) {
                  // Each branch checks mListener because none may have been set; in that case the
                  // reply only stops the loader.
                  if (mListener != null) {
                    mListener.onRouteConnectExec();
                  }
                } else if (s.equals("")) {
                  if (mListener != null)
                    mListener.onModeExec();
                } else if (s.equals("authorizationFail")) {
                  if (mListener != null) {
                    mListener.onAuthFail();
                  }
                } else {
                  if (mListener != null) {
                    mListener.onGetVersionFinish(s);
                  }
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "RalinkClient--getVersion throwable=" + throwable.getMessage());
                if (mListener != null) {
                  mListener.onRouteConnectExec();
                }
              }
            });
    // Registering the subscription here lets a later clear of the shared container cancel this
    // request and its callbacks.
    RxUtils.getCompositeDisposableInstance().add(disposable);
  }

  /**
   * Fetches the device's version file and the cloud product list together; zip waits for both
   * replies. An error in either request, or in the parsing below, goes to the
   * DEVICE_VERSION_CHECK_FAILURE callback with null. Otherwise DEVICE_VERSION_CHECK_SUCCESS
   * receives the newer cloud entry or an empty ProductVersion.
   */
  @Override
  public void checkVersion() {
    /**
     * 解析路由器返回的数据，比较版本
     */
    Disposable disposable = Observable.zip(RxUtils.getRequest(HEADER + RouteSharedPrefrence.HOST + getUpdateFile),
            RxUtils.getRequest(FILEURL), new BiFunction<String, String, ProductVersion>() {
              @Override
              public ProductVersion apply(String s, String s2) throws Exception {
                // The device reply needs at least three underscore-separated parts (model, build
                // time, version), with the last two numeric; ABC_1200_7 gives model ABC,
                // deviceTime 1200 and version 7. Fewer parts or non-numeric ones throw, which ends
                // in the failure callback.
                String[] str = s.split("_");
                String route = str[0];
                int deviceTime = Integer.parseInt(str[1]);
                String version = str[2];
                String updatedeviceStyle = route;
                int Numversion = Integer.parseInt(version);

                //解析json数据
                List<Product> products = ConvertProduct.convertProduct(s2);
                //得到在线解析云端数据
                for (int i = 0; i < products.size(); i++) {
                  Product product = products.get(i);
                  String name = product.getName();
                  LogUtils.d("RalinkClient---checkVersion name= " + name + ", updatedeviceStyle  =" + updatedeviceStyle);
                  //比较设备型号是否匹配
                  if (updatedeviceStyle.equals(name)) {
                    List<ProductVersion> productVersions = product.getProductVersions();
                    int productVersionsSize = productVersions.size();
                    if (productVersionsSize > 0) {
                      //获取最新的版本
                      ProductVersion productVersion = productVersions.get(0);
                      String versionNumber = productVersion.getVersionNumber();
                      // Cloud numbers put time first, then version: 1300_6 gives u_updateTime 1300
                      // and u_version 6.
                      String[] split = versionNumber.split("_");
                      int u_version = Integer.parseInt(split[1]);
                      long u_updateTime = Long.parseLong(split[0]);
                      LogUtils.d("RalinkClient---checkVersion  updateVersion " + u_version);
                      LogUtils.d("RalinkClient---checkVersion  currVersion " + Numversion);
                      LogUtils.d("RalinkClient---checkVersion  updateTime " + u_updateTime);
                      LogUtils.d("RalinkClient---checkVersion  deviceTime " + deviceTime);
                      // Either a later time or a higher version is enough. Against ABC_1200_7, the
                      // entry 1300_6 is returned because 1300 > 1200, even though 6 < 7, while
                      // 1200_7 is not.
                      if (u_updateTime > deviceTime || u_version > Numversion) {
                        return productVersion;
                      }
                    }
                  }
                }
                // Returned when no product matches or the first entry is not newer; the success
                // callback gets this empty object rather than null.
                return new ProductVersion();
              }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ProductVersion>() {
              @Override
              public void accept(ProductVersion s) throws Exception {
                LatteLoader.stopLoading();
                Log.d("RalinkClient", "accept: productVersion = " + s.toString());
                CallbackManager.getInstance().getCallback(CallbackType.DEVICE_VERSION_CHECK_SUCCESS)
                        .executeCallback(s);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                LatteLoader.stopLoading();
                Log.d("RalinkClient", "accept: Throwable = " + throwable.getMessage());
                CallbackManager.getInstance().getCallback(CallbackType.DEVICE_VERSION_CHECK_FAILURE)
                        .executeCallback(null);
              }
            });
    RxUtils.getCompositeDisposableInstance().add(disposable);
  }

  @Override
  public void upgradeFirmware(Context context, String path, String hostname) {

  }

  @Override
  public void upgradeFirmwarebyNetwork(Context context, String url, String username, String password) {

  }

  @Override
  public void erase() {
  }

  @Override
  public void upgradeData(String method, Context context, String path, String hostname) {
  }

  /**
   * Builds a text file with the security type, the SSID and, unless the network is open, the
   * password, each followed by RalinkHelper.ENTER_SPLIT. The file is written to opModeSaveFilePath
   * and uploaded to CONNECT_SSID. Only a reply containing success stores the SSID in
   * EyeTVSharedPrefrence and fires DEVICE_WIFI_SETTING_SUCCESS; any other reply, and any error, is
   * only logged, with no failure callback.
   */
  @Override
  public void wifiSetting(MultipleItemEntity item) {
    // A null item returns at once, with no request and without stopping the loader.
    if (item == null) return;
    String mSsidName = item.getField(MultipleFields.NAME);
    String mPassword = item.getField(MultipleFields.PASSWORD);
    String security = item.getField(MultipleFields.TEXT);
    StringBuilder content = new StringBuilder();
    // Security type comes first, then the SSID; for WPA2 and Home the text so far is WPA2,
    // separator, Home, separator.
    content.append(security).append(RalinkHelper.ENTER_SPLIT).append(mSsidName).append(RalinkHelper.ENTER_SPLIT);
    String strUrl = HEADER + RouteSharedPrefrence.HOST + CONNECT_SSID;
    // The password append, the file write and the upload sit inside flatMap, so they run when the
    // chain is subscribed, under subscribeOn(io), rather than on the calling thread.
    Disposable disposable = Observable.just(security)
            .flatMap(new Function<String, ObservableSource<String>>() {
              @Override
              public ObservableSource<String> apply(String s) throws Exception {
                // Open is matched ignoring case, so OPEN and open also leave the password out; for
                // any other type the password and a separator are appended.
                if (!security.equalsIgnoreCase("Open")) {
                  content.append(mPassword).append(RalinkHelper.ENTER_SPLIT);
                }
                boolean result = FileUtil.writeStringToFile(opModeSaveFilePath, content.toString());
                LogUtils.d(LogUtils.TAG, "apply: writeStringToFile length = " + content.length());
                LogUtils.d(LogUtils.TAG, "apply: writeStringToFile = " + result);
                return RxUtils.uploadRequest(strUrl, opModeSaveFilePath, null);
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
              @Override
              public void accept(String s) throws Exception {
                LogUtils.d(LogUtils.TAG, "accept: set wifi = " + s);
                LatteLoader.stopLoading();
                // The reply is matched by substring, so any text containing success counts as
                // success.
                if (s != null && s.contains("success")) {
                  EyeTVSharedPrefrence.getInstance().setWifiSetupSSID(mSsidName);
                  CallbackManager.getInstance().getCallback(CallbackType.DEVICE_WIFI_SETTING_SUCCESS)
                          .executeCallback(s);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "accept: throwable = " + throwable.getMessage());
              }
            });
    RxUtils.getCompositeDisposableInstance().add(disposable);
  }

  /**
   * Uploads the two local script files under their device-side names and, once both replies
   * contain OK, writes the given config text to opModeSaveFilePath and uploads it too. The
   * returned Observable emits the reply to that last upload.
   */
  private Observable<String> getWifiNoPwd(String strUrl, StringBuilder content) {
    File openWifiFile = new File(openWifiFilePath);
    File setWifistaFile = new File(setWifistaFilePath);
    if (!openWifiFile.exists()) {
      openWifiFile.mkdirs();
    }
    if (!setWifistaFile.exists()) {
      setWifistaFile.mkdirs();
    }
    // zip pairs the first reply of each upload, so the config upload waits for the slower of the
    // two.
    Observable<Boolean> booleanObservable = Observable.zip(RxUtils.uploadRequest(strUrl, openWifiFilePath, openWifiServicePath),
            RxUtils.uploadRequest(strUrl, setWifistaFilePath, setWifistaServicePath),
            new BiFunction<String, String, Boolean>() {
              @Override
              public Boolean apply(String s, String s2) throws Exception {
                if (s.contains("OK") && s2.contains("OK")) {
                  return true;
                }
                return null;
              }
            });
    return booleanObservable
            .flatMap(new Function<Boolean, ObservableSource<String>>() {
              @Override
              public ObservableSource<String> apply(Boolean aBoolean) throws Exception {
                FileUtil.writeStringToFile(opModeSaveFilePath, content.toString());
                return RxUtils.uploadRequest(strUrl, opModeSaveFilePath, null);
              }
            });
  }

  /**
   * Asks the device to reboot and reports to the listener: null goes to onRouteConnectExec,
   * authorizationFail to onAuthFail, and any other reply to onRebootFinish with whether the reply
   * contains OK. Unlike in getVersion, a failed request is only logged and the listener is not
   * told.
   */
  @Override
  public void reboot() {
    String url = HEADER + RouteSharedPrefrence.HOST + reboot;
    Disposable disposable = RxUtils.getRequest(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
              @Override
              public void accept(String s) throws Exception {
                LogUtils.d(LogUtils.TAG, "RalinkClient--reboot = " + s);
                LatteLoader.stopLoading();
                if (s == null) {
                  if (mListener != null) {
                    mListener.onRouteConnectExec();
                  }
                } else if (s.equals("authorizationFail")) {
                  if (mListener != null) {
                    mListener.onAuthFail();
                  }
                } else {
                  if (mListener != null) {
                    if (s != null && s.contains("OK")) {
                      mListener.onRebootFinish(true);
                    } else {
                      mListener.onRebootFinish(false);
                    }
                  }
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "RalinkClient--reboot throwable=" + throwable.getMessage());
              }
            });
    RxUtils.getCompositeDisposableInstance().add(disposable);
  }

  /**
   * Reads the scan file of nearby networks, parses it with RalinkHelper.parserSSIDList and hands
   * the list to listCallback on the main thread. A null or authorizationFail reply is filtered
   * out, so listCallback is not called at all, and errors are only logged.
   */
  @Override
  public void getSsidList(DataSource.Callback<List<MultipleItemEntity>> listCallback) {
    String url = HEADER + RouteSharedPrefrence.HOST + GET_WIFI_SSID;
    Disposable disposable = RxUtils.getRequest(url)
            .filter(new Predicate<String>() {
              @Override
              public boolean test(String s) throws Exception {
                return (s != null && !s.equals("authorizationFail")) ? true : false;
              }
            })
            .map(new Function<String, List<MultipleItemEntity>>() {
              @Override
              public List<MultipleItemEntity> apply(String s) throws Exception {
                LogUtils.d(LogUtils.TAG, "RalinkClient--getSsidList httpResponse=" + s);
                return RalinkHelper.parserSSIDList(s);
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<MultipleItemEntity>>() {
              @Override
              public void accept(List<MultipleItemEntity> multipleItemEntities) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "RalinkClient--getSsidList list=" + multipleItemEntities.size());
                listCallback.onDataLoaded(multipleItemEntities);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "RalinkClient--getVersion throwable=" + throwable.getMessage());
              }
            }, new Action() {
              // The completion action also stops the loader, which covers the filtered case where
              // the success consumer never ran.
              @Override
              public void run() throws Exception {
                LatteLoader.stopLoading();
              }
            });
    RxUtils.getCompositeDisposableInstance().add(disposable);
  }

  @Override
  public void getAirMode() {

  }

  /**
   * Follows the same pattern as getSsidList: reads the version page, parses it with
   * RalinkHelper.parserDeviceInfo and passes the RalinkDeviceInfo to the DEVICE_GET_INFO callback.
   * Filtered replies and errors leave that callback uncalled.
   */
  @Override
  public void getDeviceInfo() {
    String url = HEADER + RouteSharedPrefrence.HOST + GET_DEVICE_INFO;
    Disposable disposable = RxUtils.getRequest(url)
            .filter(new Predicate<String>() {
              @Override
              public boolean test(String s) throws Exception {
                return (s != null && !s.equals("authorizationFail")) ? true : false;
              }
            })
            .map(new Function<String, RalinkDeviceInfo>() {
              @Override
              public RalinkDeviceInfo apply(String response) throws Exception {
                LogUtils.d(LogUtils.TAG, "RalinkClient--getSsidList httpResponse=" + response);
                return RalinkHelper.parserDeviceInfo(response);
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<RalinkDeviceInfo>() {
              @Override
              public void accept(RalinkDeviceInfo ralinkDeviceInfo) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "RalinkClient--getSsidList info = " + ralinkDeviceInfo);
                CallbackManager.getInstance().getCallback(CallbackType.DEVICE_GET_INFO)
                        .executeCallback(ralinkDeviceInfo);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                LatteLoader.stopLoading();
                LogUtils.d(LogUtils.TAG, "RalinkClient--getVersion throwable=" + throwable.getMessage());
              }
            }, new Action() {
              @Override
              public void run() throws Exception {
                LatteLoader.stopLoading();
              }
            });
    RxUtils.getCompositeDisposableInstance().add(disposable);
  }

}
