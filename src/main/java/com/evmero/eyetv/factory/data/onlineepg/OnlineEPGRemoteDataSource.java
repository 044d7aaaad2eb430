/*
 * Builds and sends the online EPG server requests. Each method gathers its arguments into an
 * insertion-ordered map, turns that map into an XML string through a request converter, wraps it
 * as an application/xml body and returns the Observable from an RxRestClient POST. The three
 * account calls target fixed URLs, while the provider, lineup and EPG calls read their endpoint
 * from the E3BritevanServicesAuthorization singleton at call time. The data fetches send a
 * basic-auth token built from the account and password held in OnlineEpgSharedPreference. The
 * authentication and renewal calls also copy credentials into the app configurator.
 */
package com.evmero.eyetv.factory.data.onlineepg;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.net.rxjava.RxRestClient;
import com.evmero.eyetv.factory.data.onlineepg.request.FetchProvidersArgsChangeXML;
import com.evmero.eyetv.factory.data.onlineepg.request.GuideAuthorizationArgsChangeXML;
import com.evmero.eyetv.factory.data.onlineepg.request.RegiRequestArgsChangeXMLString;
import com.evmero.eyetv.factory.data.onlineepg.request.RenewalAccountArgsChangeXML;
import com.evmero.eyetv.factory.data.onlineepg.response.E3BritevanServicesAuthorization;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.HardwareEnvUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OnlineEPGRemoteDataSource implements OnlineEPGDataSource{

    private OnlineEPGRemoteDataSource(){

    }

    /**
     * Holder-class singleton: the JVM initializes HOLDER, and so creates the instance, only on the
     * first getInstance call, and class initialization runs only once.
     */
    private static class HOLDER{
        private static OnlineEPGRemoteDataSource INSTANCE = new OnlineEPGRemoteDataSource();
    }

    public static OnlineEPGRemoteDataSource getInstance(){
        return HOLDER.INSTANCE;
    }

    /**
     * 注册
     */
    public static final String CREATE_ACCOUNT_SERVER_URL = "https://services.epgvendor.example/users.xml";

    /**
     * 身份验证
     */
    public static final String GUIDE_AUTHORIZATION_SERVER_URL = "https://services.epgvendor.example/guide_authorizations.xml";

    /**
     * 续订网络TV Guide数据和身份验证
     */
    public static final String GUIDE_RENEWAL_SERVER_URL = "https://services.epgvendor.example/guide_renewal.xml";

    @Override
    public Observable<String> createAccount(String account, String pwd) {

        // The package lookup is only used for versionName, which becomes client_version below.
        PackageInfo packageInfo = null;
        try {
            packageInfo = EyeTV.getApplicationContext().getPackageManager()
                    .getPackageInfo(EyeTV.getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String client = EyeTV.getApplicationContext().getString(R.string.app_name);
        String client_version = packageInfo.versionName;
        String os_version = HardwareEnvUtil.getAndroidVersion();
        String language = HardwareEnvUtil.getLocaleLanguage(EyeTV.getApplicationContext());
        String country = HardwareEnvUtil.getLocaleCountry(EyeTV.getApplicationContext());
        // LinkedHashMap iterates in insertion order, so the converter receives the fields in
        // exactly the order they are put here.
        Map<String,Object> args = new LinkedHashMap<>();
        args.put("activation_key", "");
        args.put("client", client);
        // The name fields and date_of_birth are fixed constants, and activation_key and zip are
        // empty; only email, password, client, the version fields and the locale fields vary
        // between devices or calls.
        args.put("first_name", "client");
        args.put("last_name", "account");
        args.put("email", account);
        args.put("date_of_birth", "1994-11-11");
        args.put("password", pwd);
        args.put("client_version", client_version);
        args.put("os_version", os_version);
        args.put("country", country);
        args.put("language", language);
        args.put("zip", "");

        RegiRequestArgsChangeXMLString requestChange = RegiRequestArgsChangeXMLString.getInstance();
        // The converter's single XML string is posted unchanged as the request body.
        String argsStr = requestChange.changeArgs(args);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/xml"), argsStr);
        return RxRestClient.builder()
                .url(CREATE_ACCOUNT_SERVER_URL)
                .body(body)
                .build()
                .post();
    }

    /**
     * 身份验证
     */
    @Override
    public Observable<String> authenticationAccount(String account, String pwd) {

        // Credentials go into the configurator before the request is sent, so they are set even
        // when the server rejects them; OnlineEPGRepository writes them to shared preferences only
        // when the returned status is "0".
        EyeTV.getConfigurator().withOnlineEPGEmail(account);
        EyeTV.getConfigurator().withOnlineEPGPwd(pwd);

        // The hardware list holds one fixed entry and is stored as a List value, so the map's
        // value type has to be Object rather than String.
        List<String> hardware = new ArrayList<>();
        hardware.add("hardware@54");
        String client = EyeTV.getApplicationContext().getString(R.string.app_name);
        String client_address = HardwareEnvUtil.getWifiMac();

        LinkedHashMap<String, Object> args = new LinkedHashMap<>();
        args.put("client", client);
        // Version, OS, country, language and machine fields are fixed values here, unlike
        // createAccount, which reads them from the device; only client and client_address (from
        // HardwareEnvUtil.getWifiMac) come from the running device.
        args.put("client_version", "3.0.3");
        args.put("os_version", "10.5");
        args.put("platform", client);
        args.put("client_address", client_address);
        args.put("request_name", "CheckAccountTVGuide");
        args.put("activation_key", "");
        args.put("hardwares", hardware);
        args.put("country", "DE");
        args.put("language", "DE");
        args.put("machine", "MacPro1,1");
        args.put("screen", "1280x960, 1024x768");
        args.put("ram", "3000");
        args.put("cpucores", "4");
        args.put("cpuspeed", "2660");
        args.put("cpuarchitecture", "i386");
        GuideAuthorizationArgsChangeXML requestChange = GuideAuthorizationArgsChangeXML.getInstance();
        String argsStr = requestChange.changeArgs(args);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/xml"), argsStr);
        return RxRestClient.builder()
                .url(GUIDE_AUTHORIZATION_SERVER_URL)
                .body(body)
                .build()
                .post();
    }

    /**
     * 续订网络TV Guide数据和身份验证
     */
    @Override
    public Observable<String> renewalAccount(String renewalKey) {

        // The request body carries only renewal_key; the stored account and password are reloaded
        // from shared preferences and pushed into the configurator as a side effect of the call.
        String account = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
        String pwd = OnlineEpgSharedPreference.getInstance().getOnlineEpgPwd();
        EyeTV.getConfigurator().withOnlineEPGEmail(account);
        EyeTV.getConfigurator().withOnlineEPGPwd(pwd);

        LinkedHashMap<String, Object> args = new LinkedHashMap<>();
        args.put("renewal_key", renewalKey);

        RenewalAccountArgsChangeXML requestChange = RenewalAccountArgsChangeXML.getInstance();

        String argsStr = requestChange.changeArgs(args);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/xml"), argsStr);
        return RxRestClient.builder()
                .url(GUIDE_RENEWAL_SERVER_URL)
                .body(body)
                .build()
                .post();
    }

    /**
     * 请求Provider的配置
     */
    @Override
    public Observable<String> fetchProviders() {
        String account = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
        String pwd = OnlineEpgSharedPreference.getInstance().getOnlineEpgPwd();

        Map<String, Object> args = new LinkedHashMap<>();
        // Credentials.basic yields "Basic " followed by the Base64 of "account:pwd". That token
        // travels as a field inside the XML body rather than as an HTTP header. The password is
        // whatever the repository stored, which is the output of ResponseConvert.convertPwd.
        String auth = Credentials.basic(account, pwd);
        args.put("authorization_token", auth);
        // originating_IP is sent empty and country is fixed to US; only postal_code comes from
        // preferences.
        args.put("originating_IP", "");
        args.put("postal_code", OnlineEpgSharedPreference.getInstance().getEpgZip());
        args.put("country", "US");

        E3BritevanServicesAuthorization services = E3BritevanServicesAuthorization.getInstance();
        // The endpoint is read from the singleton at call time, so the request goes wherever that
        // object points when this runs. Providers use the EPG endpoint, while lineups and EPG data
        // use the CPS endpoint.
        String url = services.getmTVGuideEPGEndpointURL();

        // Unlike the account calls, this converter is created per call and takes a command name
        // that selects the server operation; the same class also builds the fetchChannelLineups
        // and getSourcesEPG requests.
        FetchProvidersArgsChangeXML providersArgsChangeXML = new FetchProvidersArgsChangeXML();
        String command = "fetchProviders";
        String argsStr = providersArgsChangeXML.changeArgs(args,command);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/xml"), argsStr);
        return RxRestClient.builder()
                .url(url)
                .body(body)
                .build()
                .post();
    }

    /**
     * 获取频道列表
     */
    @Override
    public Observable<String> fetchChannelLineups(String providerId) {
        String account = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
        String pwd = OnlineEpgSharedPreference.getInstance().getOnlineEpgPwd();

        String auth = Credentials.basic(account, pwd);
        Map<String, Object> args = new LinkedHashMap<>();

        args.put("authorization_token", auth);
        args.put("originating_IP", "");
        // Besides the token and the empty IP, only the provider id varies in a lineup request.
        args.put("provider_ID", providerId);

        String command = "fetchChannelLineups";

        FetchProvidersArgsChangeXML providersArgsChangeXML = new FetchProvidersArgsChangeXML();
        String argsStr = providersArgsChangeXML.changeArgs(args, command);
        String url = E3BritevanServicesAuthorization.getInstance().getmTVGuideCPSEndpointURL();
        RequestBody body =
                RequestBody.create(MediaType.parse("application/xml"), argsStr);
        return RxRestClient.builder()
                .url(url)
                .body(body)
                .build()
                .post();
    }

    /**
     * 获取单个频道的EPG数据
     */
    @Override
    public Observable<String> fetchNetEPG(String providerId, String sourceId, String fromTime, long duration) {
        String account = OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount();
        String pwd = OnlineEpgSharedPreference.getInstance().getOnlineEpgPwd();
        Map<String, Object> args = new LinkedHashMap<>();
        String auth = Credentials.basic(account, pwd);
        // source_IDs is a one-element list, so each call asks for the EPG of a single source.
        List<String> id = new ArrayList<>();
        id.add(sourceId);
        args.put("authorization_token", auth);
        args.put("originating_IP", "");
        // since is left empty and fromTime is passed through as given; duration becomes a decimal
        // string, e.g. 3600 becomes "3600".
        args.put("since", "");
        args.put("duration", duration+"");
        args.put("from_time", fromTime);
        args.put("provider_ID", providerId);
        args.put("source_IDs", id);

        E3BritevanServicesAuthorization services = E3BritevanServicesAuthorization.getInstance();
        String url = services.getmTVGuideCPSEndpointURL();

        FetchProvidersArgsChangeXML providersArgsChangeXML = new FetchProvidersArgsChangeXML();
        String command = "getSourcesEPG";
        String argsStr = providersArgsChangeXML.changeArgs(args,command);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/xml"), argsStr);
        return RxRestClient.builder()
                .url(url)
                .body(body)
                .build()
                .post();
    }
}
