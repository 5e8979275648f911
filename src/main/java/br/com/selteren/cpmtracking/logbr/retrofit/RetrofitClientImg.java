/*
 * Keeps one lazily built Retrofit instance with a scalars converter, so responses arrive as plain
 * strings.
 */
package br.com.selteren.cpmtracking.logbr.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClientImg {
    private static Retrofit retrofitImg = null;

    /**
     * Only the first call's baseUrlImg is used; later calls return the cached instance whatever
     * URL they pass.
     */
    public static Retrofit getClient(String baseUrlImg) {
        if (retrofitImg == null) {
            retrofitImg = new Retrofit.Builder()
                    .baseUrl(baseUrlImg)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofitImg;
    }
}
