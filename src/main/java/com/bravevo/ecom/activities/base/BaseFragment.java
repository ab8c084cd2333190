package com.bravevo.ecom.activities.base;

import android.os.*;
import android.view.*;
import android.widget.Toast;

import androidx.annotation.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bravevo.ecom.LoginHelper;
import com.bravevo.ecom.db.model.responses.RestResult;
import com.bravevo.ecom.network.*;

import butterknife.*;
import io.reactivex.disposables.*;

public abstract class BaseFragment extends Fragment {
    protected BravevoWS mBravevoWS = WSClient.getWs();
    // cleared with the view, so a re-created view does not keep the old subscriptions
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Unbinder mUnbinder;

    @LayoutRes
    protected abstract int layoutID();

    protected void preInitUI(View v) {
    }

    protected void initUI() {
    }

    protected void initData() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        preInitUI(view);
        initUI();
        initData();
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        mHandler.removeCallbacksAndMessages(null);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    public AppCompatActivity getCompatActivity() {
        return getActivity() instanceof AppCompatActivity ? (AppCompatActivity) getActivity() : null;
    }

    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public boolean isUserLoggedIn() {
        return LoginHelper.INSTANCE.isUserLoggedIn();
    }

    public void showNeedToLoginDialog() {
        if (getBaseActivity() != null) getBaseActivity().showNeedToLoginDialog();
    }

    public void checkForErrWarMes(RestResult<?> result) {
        if (getBaseActivity() != null) getBaseActivity().checkForErrWarMes(result);
    }

    public void showLoadingHUD() {
        if (getBaseActivity() != null) getBaseActivity().showLoadingHUD();
    }

    public void showLoadingHUD(@StringRes int msg) {
        if (getBaseActivity() != null) getBaseActivity().showLoadingHUD(msg);
    }

    public void hideLoadingHUD() {
        if (getBaseActivity() != null) getBaseActivity().hideLoadingHUD();
    }

    public int getColorById(@ColorRes int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    public void addDisposable(Disposable d) {
        mDisposables.add(d);
    }

    public void postDelayed(long delayMs, Runnable action) {
        mHandler.postDelayed(() -> {
            if (getView() != null) action.run();
        }, delayMs);
    }

    public void prepareWithBaseVM(BaseVM vm) {
        vm.getLoadingHUD().observe(getViewLifecycleOwner(), show -> {
            if (Boolean.TRUE.equals(show)) showLoadingHUD();
            else hideLoadingHUD();
        });
        vm.getFinishActivity().observe(getViewLifecycleOwner(), finish -> {
            if (Boolean.TRUE.equals(finish) && getActivity() != null) getActivity().finish();
        });
        vm.getShowToastRes().observe(getViewLifecycleOwner(), res -> {
            if (res != null) Toast.makeText(requireContext(), res, Toast.LENGTH_SHORT).show();
        });
    }
}
