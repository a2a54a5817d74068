/*
 * Application subclass that stores itself in a static field at creation, so static helpers can
 * reach a Context, the app name and the config from anywhere. None of them work before onCreate
 * has run.
 */
package com.caldador.recycle.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.caldador.recycle.R;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;

/**
 * The application: keeps the one instance for static access, and the settings the HTTP layer
 * reads (getConfig()).
 */
public class App extends Application {
    public static App instance;

    private static final Config CONFIG = new Config();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, because getContext, getAppName and Config.getBaseUrl all read
        // this field.
        instance = this;
        ToastUtils.init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static String getAppName() {
        return instance.getString(R.string.app_name);
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * Logged in means a non-empty token is saved (LoginFragment saves it, a 401 answer removes it).
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(PreferenceUtils.getString("token"));
    }

    /**
     * Settings. The base URL comes from the string resource base_url unless setBaseUrl was called
     * first (tests and the start command point it at the backend they started).
     */
    public static class Config {
        private String baseUrl;

        public String getBaseUrl() {
            if (baseUrl == null) {
                // Read lazily on first use and then kept, so setBaseUrl only has effect if it is
                // called before anything reads the URL; PayUrls, for example, copies it once into
                // constants.
                baseUrl = instance.getString(R.string.base_url);
            }
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }
}
