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
    private WebView   a;
    private boolean   e;
    private boolean   d;

    private Handler   c;
    private AuthHelper b;
    private Runnable  f = new AuthTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String url;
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

        c = new Handler(getMainLooper());

        LinearLayout abstractLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        abstractLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(abstractLayout, layoutParams);

        a = new WebView(getApplicationContext());

        layoutParams.weight = 1;
        a.setVisibility(View.VISIBLE);
        abstractLayout.addView(a, layoutParams);

        WebSettings settings = a.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + WebUtils.getUserAgentSuffix(getApplicationContext()));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);

        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        H5WebViewClient webViewClient = new H5WebViewClient(this, (byte) 0);
        a.setVerticalScrollbarOverlay(true);
        a.setWebViewClient(webViewClient);
        a.setDownloadListener(new H5DownloadListener(this));
        a.loadUrl(url);
        if (Build.VERSION.SDK_INT >= 7)
        {
            try
            {
                Method localMethod = WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE);
                if (localMethod != null)
                    localMethod.invoke(a.getSettings(), Boolean.TRUE);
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
                removeJSInterface.invoke(a, "searchBoxJavaBridge_");
                removeJSInterface.invoke(a, "accessibility");
                removeJSInterface.invoke(a, "accessibilityTraversal");
            }
        } catch (Exception e)
        {
            return;
        }
    }

    @Override
    public void onBackPressed()
    {
        if (a.canGoBack())
        {
            if (e) // cant go back when got error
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

        if (a != null)
        {
            a.removeAllViews();
            try
            {
                a.destroy();
            }
            catch(Throwable throwable){}
            a = null;
        }
    }

    public static boolean a(H5AuthActivity activity)
    {
        activity.e = true;
        return true;
    }

    public static boolean a(H5AuthActivity activity, boolean flag)
    {
        activity.d = flag;
        return flag;
    }

    public static boolean b(H5AuthActivity activity)
    {
        return activity.d;
    }

    public static void c(H5AuthActivity activity)
    {
        if (activity.b == null)
            activity.b = new AuthHelper(activity);
        try
        {
            activity.b.start();
        }
        catch (Exception e)
        {
            activity.b = null;
        }
    }

    public static Runnable d(H5AuthActivity activity)
    {
        return activity.f;
    }

    public static Handler e(H5AuthActivity activity)
    {
        return activity.c;
    }

    public static void f(H5AuthActivity activity)
    {
        if (activity.b != null && activity.b.isRunning())
            activity.b.stop();
        activity.b = null;
    }
}
