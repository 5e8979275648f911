/*
 * Builds RetrofitApi proxies from base URLs assembled from string resources: the main domain for
 * ordinary calls and a separate image domain, each joined to the same mobile path.
 */
package br.com.selteren.cpmtracking.logbr.retrofit;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.R;

public class ApiUtils {
    public static RetrofitApi getAPIService(Context context) {
        return RetrofitClient.getClient(context.getString(R.string.urlDominio) + context.getString(R.string.pathMobile)).create(RetrofitApi.class);
    }

    public static RetrofitApi getAPIServiceImg(Context context) {
        return RetrofitClientImg.getClient(context.getString(R.string.urlDominioImg) + context.getString(R.string.pathMobile)).create(RetrofitApi.class);
    }
}
