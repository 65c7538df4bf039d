package com.cloud.api;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.cloud.api.result.ApiResponse;
import com.cloud.api.url.ApiBaseUrl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.hikvision.common.util.KeyStoreUtil;
import com.hikvision.common.util.SPUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the app's API class: builds the Retrofit service against {@link ApiBaseUrl}, sends the
 * stored token with every call, and unwraps the envelope {"code":"0","message":"...","data":...}.
 */
public abstract class JsonUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** A call answering no data (logout, delete, ...) is typed BaseBean, which is abstract. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BaseBean.class, (InstanceCreator<BaseBean>) type -> new EmptyBean())
            .create();

    private static Context appContext;

    private final Context context;

    public JsonUtils(Context context) {
        this.context = context;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getParser() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    /**
     * The application context of the last API object made; the static request facade uses it.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The base URL is read once, here. Every request carries "Authorization: Bearer &lt;token&gt;"
     * when a token is stored; the login stores it encrypted with KeyStoreUtil, so it is decrypted here.
     */
    protected <S> S createService(Class<S> serviceClass) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = KeyStoreUtil.getInstance().decryptString((String) SPUtils.get(context, "token", ""), context);
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(ApiBaseUrl.getBaseUrl(context))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    /**
     * Runs the call on the io scheduler and delivers on the main thread. Code "0" delivers the
     * data (no data: an empty BaseBean); any other code fails with ApiException(code, message);
     * a connection failure fails with NetworkException; a timeout stays SocketTimeoutException.
     * T is the ApiResponse the service returns, R what the caller takes out of it.
     */
    @SuppressWarnings("unchecked")
    protected <T, R> SingleTransformer<T, R> applySchedulers() {
        return upstream -> upstream
                .map(response -> (R) unwrap((ApiResponse<?>) response))
                .onErrorResumeNext(throwable -> Single.<R>error(toApiError(throwable)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static RequestBody toRequestBody(Object object) {
        return RequestBody.create(JSON, GSON.toJson(object));
    }

    private static Object unwrap(ApiResponse<?> response) {
        if (!response.isSuccess()) {
            throw new ApiException(response.getCode(), response.getMessage());
        }
        Object data = response.getData();
        if (data == null) {
            data = new EmptyBean();
        }
        // The envelope's message is the success message a screen may show.
        if (data instanceof BaseBean && ((BaseBean) data).getSuccessMsg() == null) {
            ((BaseBean) data).setSuccessMsg(response.getMessage());
        }
        return data;
    }

    private static Throwable toApiError(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return throwable;
        }
        if (throwable instanceof IOException) {
            return new NetworkException(throwable);
        }
        if (throwable instanceof HttpException) {
            // An HTTP error status: its body may still be the envelope.
            HttpException httpException = (HttpException) throwable;
            ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
            try {
                ApiResponse<?> response = errorBody == null ? null : GSON.fromJson(errorBody.string(), ApiResponse.class);
                if (response != null && response.getCode() != null) {
                    return new ApiException(response.getCode(), response.getMessage());
                }
            } catch (IOException | RuntimeException ignored) {
                // not an envelope
            }
            return new ApiException(String.valueOf(httpException.code()), httpException.message());
        }
        return throwable;
    }

    private static class EmptyBean extends BaseBean {
    }
}
