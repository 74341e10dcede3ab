package panorama.zmzm_user.Remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    private static String url;

    /**
     * The system property zmzm.api, when set, replaces baseUrl (it must end with "/"). Callbacks
     * run on the main thread, on a device and on a JVM host alike.
     */
    public static Retrofit getClient(String baseUrl) {
        String target = System.getProperty("zmzm.api", baseUrl);
        if (retrofit == null || !target.equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(target)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            url = target;
        }
        return retrofit;
    }
}
