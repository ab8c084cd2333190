/*
 * Base class for the app's activities. onCreate sets the layout from getLayoutID, binds views and
 * finds the first toolbar. It then calls the preInitUI, initUI and initData hooks in that order,
 * so each hook can rely on views and the toolbar. The class keeps one set of disposables and one
 * main-thread handler, both cleared by onDestroy, and is registered on the event bus between
 * onStart and onStop. It also offers shared helpers for the loading dialog, server messages,
 * policy pages, view-model wiring, toasts and resources.
 */
package com.bravevo.ecom.activities.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.os.*;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import androidx.annotation.*;
import androidx.appcompat.app.*;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.userinfo.LoginActivity;
import com.bravevo.ecom.db.model.responses.*;
import com.bravevo.ecom.network.*;
import com.bravevo.ecom.ui.widget.BravevoProgressBar;
import com.bravevo.ecom.utils.*;
import com.bravevo.ecom.utils.eventbus.*;

import org.greenrobot.eventbus.*;

import java.util.*;

import butterknife.*;
import io.reactivex.Observable;
import io.reactivex.disposables.*;
import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {
    // dialog titles by showErrWarMesDialog type: 0 none (the screen's own notes), 1 error, 2 warning, 3 message
    private static final int[] ERR_WAR_MES_TITLES = {0, R.string.title_error, R.string.title_warning, R.string.title_info};

    /**
     * Each activity reads the client from WSClient when it is constructed.
     */
    protected BravevoWS mBravevoWS = WSClient.getWs();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Unbinder mUnbinder;
    private Toolbar mToolbar;
    private Dialog mHUD;
    private TextView mHUDText;

    @LayoutRes
    protected abstract int getLayoutID();

    protected void preInitUI() {
    }

    protected void initUI() {
    }

    protected void initData() {
    }

    protected boolean needsToRefontTitle() {
        return false;
    }

    protected boolean shouldShowInternetDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        // Binding happens before the hooks, so annotated views are already set when preInitUI
        // runs.
        mUnbinder = ButterKnife.bind(this);
        // The search starts at the content root, so a toolbar placed in the layout is found even
        // when it is not the action bar.
        mToolbar = findToolbar(findViewById(android.R.id.content));
        preInitUI();
        initUI();
        initData();
        if (needsToRefontTitle()) refontTitle();
        // Connectivity is checked only once, at creation. Losing the network later shows nothing.
        if (shouldShowInternetDialog() && !isConnected()) {
            new AlertDialog.Builder(this).setMessage(R.string.no_internet).setPositiveButton(R.string.ok, null).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky events already posted are delivered right at this registration. After onStop, no
        // events reach the activity.
        EventBusUtils.safeRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the concrete subclass's simple name as the screen, on every resume.
        FBAnalytics.logScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.safeUnregister(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending request callbacks from reaching views that are about to be
        // unbound.
        mDisposables.dispose();
        // Drops pending delayed hides and postDelayed actions, so none run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        hideLoadingHUD();
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home button acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showServiceError(EBShowServiceError e) {
        // Removing the sticky event keeps it from being shown again at the next registration, such
        // as after returning to this screen.
        EventBusUtils.removeSticky(e);
        showErrWarMesDialog(Collections.singletonList(e.getMessage()), 1, getString(R.string.ok));
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public AppCompatActivity getCompatActivity() {
        return this;
    }

    public void addDisposable(Disposable d) {
        mDisposables.add(d);
    }

    public void showLoadingHUD() {
        showLoadingHUD(0);
    }

    /**
     * The dialog is built once and reused, and a message of 0 hides its text line. Nothing is
     * shown once the activity is finishing.
     */
    public void showLoadingHUD(@StringRes int msg) {
        if (isFinishing()) return;
        if (mHUD == null) {
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(48, 48, 48, 48);
            content.addView(new BravevoProgressBar(this));
            mHUDText = new TextView(this);
            content.addView(mHUDText);
            mHUD = new Dialog(this);
            mHUD.setContentView(content);
            mHUD.setCancelable(false);
        }
        mHUDText.setText(msg == 0 ? "" : getString(msg));
        mHUDText.setVisibility(msg == 0 ? View.GONE : View.VISIBLE);
        if (!mHUD.isShowing()) mHUD.show();
    }

    public void hideLoadingHUD() {
        if (mHUD != null && mHUD.isShowing()) mHUD.dismiss();
    }

    public void showLoadingHUDForWhile(long ms) {
        showLoadingHUD();
        // After ms the dialog is hidden whatever showed it, including a HUD shown again in the
        // meantime.
        mHandler.postDelayed(this::hideLoadingHUD, ms);
    }

    public void checkForErrWarMes(RestResult<?> result) {
        List<String> all = new ArrayList<>();
        // The dialog type follows the most severe kind present: messages alone give 3, warnings
        // make it 2 and errors make it 1. Example: errors [e], warnings [w] and messages [m1, m2]
        // show e, w, m1, m2, one per line, under the error title.
        int type = 3;
        if (result.getMessages() != null) all.addAll(result.getMessages());
        if (result.getWarnings() != null && !result.getWarnings().isEmpty()) {
            all.addAll(0, result.getWarnings());
            type = 2;
        }
        if (result.getErrors() != null && !result.getErrors().isEmpty()) {
            all.addAll(0, result.getErrors());
            type = 1;
        }
        // With no texts at all, no dialog appears.
        if (!all.isEmpty()) showErrWarMesDialog(all, type, getString(R.string.ok));
    }

    public void showErrWarMesDialog(List<String> messages, int type, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The type indexes the title table, so it must be 0 to 3. Type 0 leaves the dialog
        // untitled.
        if (ERR_WAR_MES_TITLES[type] != 0) builder.setTitle(ERR_WAR_MES_TITLES[type]);
        builder.setMessage(TextUtils.join("\n", messages))
                .setPositiveButton(buttonText, null)
                .show();
    }

    public void showPolicyPage(Observable<RestResult<Policy>> source) {
        showPolicyPage(source, "");
    }

    public void showPolicyPage(Observable<RestResult<Policy>> source, String title) {
        showLoadingHUD();
        addDisposable(RxUtils.androidDefaults(source).subscribe(result -> {
            hideLoadingHUD();
            checkForErrWarMes(result);
            Policy policy = result.getData();
            // Server messages were already shown, so a null policy ends here without a dialog.
            if (policy == null) return;
            new AlertDialog.Builder(this)
                    .setTitle(TextUtils.isEmpty(title) ? policy.getTitle() : title)
                    .setMessage(HtmlCompat.fromHtml(policy.getContent() == null ? "" : policy.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setPositiveButton(R.string.close, null)
                    .show();
        }, this::logErrorAndHideHUD));
    }

    public void logErrorAndHideHUD(Throwable e) {
        Timber.e(e);
        hideLoadingHUD();
    }

    public void prepareWithBaseVM(BaseVM vm) {
        // These observers follow this activity's lifecycle. Updates arrive only while it is
        // started and stop after it is destroyed.
        vm.getLoadingHUD().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) showLoadingHUD();
            else hideLoadingHUD();
        });
        vm.getFinishActivity().observe(this, finish -> {
            if (Boolean.TRUE.equals(finish)) finish();
        });
        vm.getShowToastRes().observe(this, res -> {
            if (res != null) toast(res);
        });
    }

    public void showNeedToLoginDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.need_login)
                .setPositiveButton(R.string.login, (d, w) -> startActivity(new Intent(this, LoginActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void goToStorePage() {
        // Opens the store listing for this app's own package through the market scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void setBarIcon(@DrawableRes int icon) {
        // Does nothing when no toolbar was found at creation.
        if (mToolbar == null) return;
        mToolbar.setNavigationIcon(icon);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void prepareToolbarBackground() {
        TypedValue color = new TypedValue();
        // Resolves the theme's colorPrimary. The action bar gets it when there is one; otherwise
        // the toolbar found at creation does.
        getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        if (getSupportActionBar() != null) getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color.data));
        else if (mToolbar != null) mToolbar.setBackgroundColor(color.data);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public int getColorById(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    public boolean getBoolById(@BoolRes int id) {
        return getResources().getBoolean(id);
    }

    /**
     * Falls back to defaultValue when the resource id does not exist.
     */
    public boolean getBoolById(@BoolRes int id, boolean defaultValue) {
        try {
            return getResources().getBoolean(id);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    public void toast(@StringRes int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void longToast(@StringRes int res) {
        Toast.makeText(this, res, Toast.LENGTH_LONG).show();
    }

    public void postDelayed(Runnable action, long delayMs) {
        mHandler.postDelayed(action, delayMs);
    }

    private void refontTitle() {
        View title = findViewById(R.id.tv_toolbar);
        // Looks for the tv_toolbar view first; otherwise the first TextView directly inside the
        // toolbar is bolded. Nothing changes when neither exists.
        for (int i = 0; title == null && mToolbar != null && i < mToolbar.getChildCount(); i++) {
            if (mToolbar.getChildAt(i) instanceof TextView) title = mToolbar.getChildAt(i);
        }
        if (title != null) ((TextView) title).setTypeface(Typeface.DEFAULT_BOLD);
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Depth-first search that returns the first Toolbar in layout order, or null if there is none.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            Toolbar found = findToolbar(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
