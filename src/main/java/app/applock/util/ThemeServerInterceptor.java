/*
 * Rewrites outgoing OkHttp requests as an interceptor. Every call reads the current setting, so a
 * change applies to the next request without rebuilding the client. Requests to hosts outside the
 * fixed list pass through untouched.
 */
package app.applock.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brivanix.applock.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the requests for the theme URLs' fixed hosts to the theme server that the setting
 * "theme_server" names (default preferences, else the string resource of that name), e.g.
 * http://127.0.0.1:8080: scheme, host and port are replaced, the path is kept. Empty: unchanged.
 */
public class ThemeServerInterceptor implements Interceptor {
    public static final String SETTING = "theme_server";
    private static final List<String> HOSTS = Arrays.asList("themes-cdn.example", "theme-server.example",
            "themes.example", "s3-us-west-2.amazonaws.com", "assets.example");
    private final Context context;

    public ThemeServerInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The value is read on every request, not cached; the stored preference wins and the
        // string resource is only the default.
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SETTING, context.getString(R.string.theme_server));
        // HttpUrl.parse returns null for a value it can't read, such as one with no http or https
        // scheme; that leaves the request as it is, just like an empty value does.
        HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        // The host match is exact, so a subdomain of a listed host is not redirected.
        if (target != null && HOSTS.contains(request.url().host())) {
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
        }
        return chain.proceed(request);
    }
}
