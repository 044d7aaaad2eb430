/*
 * Hosts the app's fragments through the Fragmentation library's SupportActivityDelegate and relays
 * device and network callbacks to them. On creation it builds a FrameLayout with the
 * delegate_container id as the whole content view, and it loads the root fragment from the
 * subclass only on a fresh start. Every ISupportActivity method hands the call straight to the
 * shared delegate. Each device or network callback inherited from EyeTVActivity first runs the
 * superclass handling, then looks up the fragment in the container and repeats the call on it.
 */
package com.evmero.eyetv.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.FrameLayout;

import com.evmero.eyetv.core.R;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Subclasses only have to supply the root fragment; container setup, back handling and event
 * relaying are done here.
 */
public abstract class ProxyActivity extends EyeTVActivity implements ISupportActivity {

    private static final String TAG = "ProxyActivity";
    /**
     * Built at field initialisation with this activity, so it exists before onCreate; every
     * fragment operation and the back-press logic go through this one instance.
     */
    private final SupportActivityDelegate DELEGATE = new SupportActivityDelegate(this);

    /**
     * Called only when the activity starts without saved state, so an implementation may create a
     * new fragment each time.
     */
    public abstract ProxyFragment setRootDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is initialised after the Activity's own onCreate and before initContainer,
        // because loadRootFragment needs it ready.
        DELEGATE.onCreate(savedInstanceState);
        initContainer(savedInstanceState);
    }

    /**
     * 加载根Fragment
     */
    private void initContainer(@Nullable Bundle savedInstanceState) {
        final FrameLayout container = new FrameLayout(this);
        //设置Fragment的容器
        container.setId(R.id.delegate_container);
        // The id must be set before loading, since the fragment manager places the root by this id
        // and every relay below finds the current fragment by the same id.
        setContentView(container);
        //加载根Fragment
        if (savedInstanceState == null) {
            DELEGATE.loadRootFragment(R.id.delegate_container, setRootDelegate());
        }
    }


    @Override
    protected void onDestroy() {
        // The delegate is torn down before the Activity's own destruction runs.
        DELEGATE.onDestroy();
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    ///////////////////////////////////////////////////////////////////
    @Override
    public SupportActivityDelegate getSupportDelegate() {
        // Fragments reach the same delegate through this getter, so they share its fragment stack
        // and animator.
        return DELEGATE;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return DELEGATE.extraTransaction();
    }

    /**
     * 获取设置的全局动画 copy
     *
     * @return FragmentAnimator
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return DELEGATE.getFragmentAnimator();
    }

    /**
     * set global animation，copy on ISupportFragment's.
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        DELEGATE.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * set Fragmentation support creating layout animations
     * can override to custom animations，according Enter、update、exit、popExit this four update to custom
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return DELEGATE.onCreateFragmentAnimator();
    }

    @Override
    public void onBackPressedSupport() {
        // Runs the delegate's back handling, which gives the fragments in the stack the first
        // chance to consume the press.
        DELEGATE.onBackPressedSupport();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes to the delegate instead of the default Activity behaviour, so
        // the activity is not closed while fragments can still handle the press.
        DELEGATE.onBackPressed();
    }

    @Override
    public void post(final Runnable runnable) {
        // Queues the runnable through the delegate rather than running it immediately.
        DELEGATE.post(runnable);
    }

    ///////////////////////////////////////////////////////////////////

    @Override
    public void updateEyeTVDevice(EyeTVDevice evt) {
        // Superclass handling runs first, so activity-level state is updated before the fragment
        // sees the event.
        super.updateEyeTVDevice(evt);
        // The cast requires every fragment placed in the container to be a ProxyFragment; a
        // different type would throw ClassCastException here and in each relay below.
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        // The lookup is null when no fragment is in the container, for example before the root is
        // loaded, and the event is then dropped for fragments.
        if (currentFrag != null) currentFrag.updateEyeTVDevice(evt);
    }

    @Override
    public void CEDeviceDataArrived(EyeTVDevice evt) {
        super.CEDeviceDataArrived(evt);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceDataArrived(evt);
    }

    @Override
    public void CEDeviceCommandFinished(EyeTVDevice evt, int code, long id, int result) {
        // Same relay pattern, with the command code, id and result passed on unchanged.
        super.CEDeviceCommandFinished(evt, code, id, result);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceCommandFinished(evt, code, id, result);
    }

    @Override
    public void CEDeviceDidInitialize(EyeTVDevice evt, int code, long id) {
        super.CEDeviceDidInitialize(evt, code, id);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceDidInitialize(evt, code, id);
    }

    @Override
    public void CEDeviceDidTune(EyeTVDevice evt, int code, long id, boolean l) {
        // The boolean argument is passed through as received.
        super.CEDeviceDidTune(evt, code, id, l);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceDidTune(evt, code, id, l);
    }

    @Override
    public void CEDeviceDidStartReceiving(EyeTVDevice evt, int code, long id) {
        super.CEDeviceDidStartReceiving(evt, code, id);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceDidStartReceiving(evt, code, id);
    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice evt, int code, long id, GenericDeviceProperty property) {
        // The property object is passed through without being copied.
        super.CEDeviceGotProperty(evt, code, id, property);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceGotProperty(evt, code, id, property);
    }

    @Override
    public void CEDeviceCommandProgress(EyeTVDevice evt, int code, long id, double progress) {
        super.CEDeviceCommandProgress(evt, code, id, progress);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceCommandProgress(evt, code, id, progress);
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice evt, int code, long id, String json) {
        super.CEDeviceJSONCommandExecuted(evt, code, id, json);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDeviceJSONCommandExecuted(evt, code, id, json);
    }

    @Override
    public void CEDevicePropertyChanged(EyeTVDevice evt, int arg, GenericDeviceProperty oldVal, GenericDeviceProperty newVal) {
        // Both old and new property values go to the fragment exactly as the superclass received
        // them.
        super.CEDevicePropertyChanged(evt, arg, oldVal, newVal);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.CEDevicePropertyChanged(evt, arg, oldVal, newVal);
    }

    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice evt, int arg1, int arg2, int arg3, int arg4) {
        super.CEDeviceInitializationStateUpdate(evt, arg1, arg2, arg3, arg4);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        // Only the fragment currently in the container receives the update, not the fragments
        // below it in the stack.
        if (currentFrag != null)
            currentFrag.CEDeviceInitializationStateUpdate(evt, arg1, arg2, arg3, arg4);
    }

    @Override
    public void onEyeTVDeviceFound(boolean isFound) {
        super.onEyeTVDeviceFound(isFound);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        // Logs the lookup result, so a null shows that the event reached no fragment.
        Log.d(TAG, "onEyeTVDeviceFound: currentFrag = " + currentFrag);
        if (currentFrag != null) currentFrag.onEyeTVDeviceFound(isFound);
    }

    @Override
    public void onEyeTVDeviceRemoved(boolean isPresent) {
        super.onEyeTVDeviceRemoved(isPresent);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        if (currentFrag != null) currentFrag.onEyeTVDeviceRemoved(isPresent);
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean isWifi) {
        super.onNetworkChanged(isConnected, isWifi);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        // Both connectivity flags are forwarded in the same order they arrive.
        if (currentFrag != null) currentFrag.onNetworkChanged(isConnected, isWifi);
    }

    @Override
    public void onEyeTVEvent(int arg) {
        super.onEyeTVEvent(arg);
        ProxyFragment currentFrag = (ProxyFragment) getSupportFragmentManager().findFragmentById(R.id.delegate_container);
        // The integer event code is forwarded as is, with no filtering by value.
        if (currentFrag != null) currentFrag.onEyeTVEvent(arg);
    }
}
