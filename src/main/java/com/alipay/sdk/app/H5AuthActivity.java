/*
 * Hosts a web page in a full-screen WebView and turns the way it closes into an outcome stored in
 * AuthResult.result. onCreate reads the "url" extra and finishes at once when it is missing or
 * fails WebUtils.isValidUrl. Otherwise it builds the layout, configures the WebView and loads the
 * page. Each exit goes through finish, which notifies the monitor of AuthTask.a_2 before closing,
 * so a thread waiting on that object can wake. The static methods let other classes reach the
 * private flags, handler, timeout runnable and loading helper.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import unnamed.AuthHelper;
import unnamed.AuthResult;
import unnamed.AuthTimeoutRunnable;
import unnamed.H5DownloadListener;
import unnamed.H5WebViewClient;
import unnamed.WebUtils;

public class H5AuthActivity extends Activity
{
    private WebView   webView;
    /**
     * Set through setError; once true, a back press on a page with history ends the flow with a
     * network-error result.
     */
    private boolean   hasError;
    /**
     * Written and read only through setSslAccepted and isSslAccepted; nothing in this class
     * branches on it.
     */
    private boolean   sslAccepted;

    private Handler   handler;
    private AuthHelper authHelper;
    /**
     * Created with the activity and returned unchanged by getTimeoutRunnable, so a caller that
     * posts it to handler can cancel that same instance with removeCallbacks.
     */
    private Runnable  timeoutRunnable = new AuthTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String url;
        // A null extras bundle, or any exception while reading it, ends the activity before any
        // view exists, which leaves webView null for onDestroy.
        try
        {
            Bundle extras = this.getIntent().getExtras();
            if (extras == null)
            {
                finish();
                return;
            }
            url = extras.getString("url");
        } catch (Exception e)
        {
            finish();
            return;
        }

        if (!WebUtils.isValidUrl(url))
        {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Bound to the main looper, so work posted through getHandler runs on the UI thread.
        handler = new Handler(getMainLooper());

        LinearLayout rootLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout, layoutParams);

        webView = new WebView(getApplicationContext());

        // The params object already passed to setContentView is reused; weight 1 lets the WebView
        // take all the vertical space.
        layoutParams.weight = 1;
        webView.setVisibility(View.VISIBLE);
        rootLayout.addView(webView, layoutParams);

        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + WebUtils.getUserAgentSuffix(getApplicationContext()));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);

        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        H5WebViewClient webViewClient = new H5WebViewClient(this);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new H5DownloadListener(this));
        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= 7)
        {
            // setDomStorageEnabled is looked up by reflection, and any failure is ignored, leaving
            // DOM storage at its default.
            try
            {
                Method domStorageMethod = WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE);
                if (domStorageMethod != null)
                    domStorageMethod.invoke(webView.getSettings(), Boolean.TRUE);
            } catch (Exception e1)
            {
            }
        }
        // Remove JavaScript interfaces registered by the system WebView
        try
        {
            Method removeJSInterface = WebView.class.getMethod("removeJavascriptInterface", String.class);
            if (removeJSInterface != null)
            {
                removeJSInterface.invoke(webView, "searchBoxJavaBridge_");
                removeJSInterface.invoke(webView, "accessibility");
                removeJSInterface.invoke(webView, "accessibilityTraversal");
            }
        } catch (Exception e)
        {
            return;
        }
    }

    @Override
    public void onBackPressed()
    {
        // With history and no flagged error the press does nothing: the page is not popped and the
        // activity stays open.
        if (webView.canGoBack())
        {
            if (hasError) // cant go back when got error
            {
                m error = m.a(m.NETWORK_ERROR.g);
                AuthResult.result = AuthResult.create(error.g, error.h, "");
                finish();
            }
        }
        else
        {
            AuthResult.result = AuthResult.empty();
            finish();
        }
    }

    @Override
    public void finish()
    {
        // notify wakes at most one waiting thread and must hold the monitor, hence the
        // synchronized block; super.finish runs whether or not notify throws.
        Object lock = AuthTask.a_2;
        synchronized (lock)
        {
            try
            {
                lock.notify();
            }
            catch(Exception e){}
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (webView != null)
        {
            // Child views are removed before destroy; any Throwable from destroy is swallowed, and
            // the field is cleared so the destroyed view is not reused.
            webView.removeAllViews();
            try
            {
                webView.destroy();
            }
            catch(Throwable throwable){}
            webView = null;
        }
    }

    public static boolean setError(H5AuthActivity activity)
    {
        activity.hasError = true;
        return true;
    }

    public static boolean setSslAccepted(H5AuthActivity activity, boolean flag)
    {
        activity.sslAccepted = flag;
        return flag;
    }

    public static boolean isSslAccepted(H5AuthActivity activity)
    {
        return activity.sslAccepted;
    }

    public static void showLoading(H5AuthActivity activity)
    {
        // The helper is created lazily; if start throws, it is dropped so the next call builds a
        // fresh one.
        if (activity.authHelper == null)
            activity.authHelper = new AuthHelper(activity);
        try
        {
            activity.authHelper.start();
        }
        catch (Exception e)
        {
            activity.authHelper = null;
        }
    }

    public static Runnable getTimeoutRunnable(H5AuthActivity activity)
    {
        return activity.timeoutRunnable;
    }

    public static Handler getHandler(H5AuthActivity activity)
    {
        return activity.handler;
    }

    public static void hideLoading(H5AuthActivity activity)
    {
        // stop is called only while the helper reports running, but the reference is cleared
        // either way.
        if (activity.authHelper != null && activity.authHelper.isRunning())
            activity.authHelper.stop();
        activity.authHelper = null;
    }
}
