/*
 * Builds two lazily created, shared Retrofit instances and supplies RxJava transformers that move
 * requests onto the io scheduler and deliver results on the Android main thread. The two Retrofit
 * instances differ only in base URL, and both use the DownloadClient OkHttp client, the scalars
 * and Gson converters and the RxJava2 call adapter. The rxTransformer overloads can also bind a
 * stream to an RxLifecycle activity or fragment, and the (Object, Type) overload turns each raw
 * JSON string into a typed value or a ReturnJsonCodeException. The static fields are the only
 * shared state and are assigned under the class lock.
 */
package com.galbedex.baseproject.net.retrofit;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * description：  所有的retrofit构造和rx加线城管理
 */
public class RetrofitManager {

    /**
     * Stays null until the first createApi call, then holds the single instance that every later
     * createApi call reuses.
     */
    private static Retrofit retrofit;
    private static Retrofit oldUrlRetrofit;

    /**
     * 说明： 创建api接口
     */
    public static <T> T createApi(Class<T> serviceClass) {
        // The outer null test skips locking once the instance exists; the inner test stops a
        // thread that waited on the lock from building a second instance.
        if (retrofit == null) {
            synchronized (RetrofitManager.class) {
                if (retrofit == null) {
                    initRetrofit();
                }
            }
        }
        // Each call makes a new service proxy, but every proxy shares the one client and converter
        // setup.
        return retrofit.create(serviceClass);
    }
    /**
     * 说明： 创建api接口
     */
    public static <T> T createOldUrlApi(Class<T> serviceClass) {
        if (oldUrlRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (oldUrlRetrofit == null) {
                    initOldRetrofit();
                }
            }
        }
        return oldUrlRetrofit.create(serviceClass);
    }
    /**
     * Same builder setup as initRetrofit; only the base URL differs, and this one has no explicit
     * port.
     */
    private static void initOldRetrofit() {
        String baseUrl= "http://test.server.example/sm/";
        oldUrlRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(DownloadClient.getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
    private static void initRetrofit() {
        String baseUrl= "http://test.server.example:9183/sm/";
        // Scalars is added before Gson because Retrofit tries converters in order, so String
        // response types come back as raw text instead of being parsed by Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(DownloadClient.getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
    /**
     * 说明： rx的线程转换
     */
    public static <U> ObservableTransformer<U, U> rxTransformer() { // compose  线程切换

        return new ObservableTransformer<U, U>() {
            @Override
            public ObservableSource<U> apply(Observable<U> upstream) {

                // subscribeOn decides where the request itself runs; observeOn makes onNext and
                // onError arrive on the UI thread.
                return upstream.subscribeOn(Schedulers.io())//在io线程执行所有操作
                        .observeOn(AndroidSchedulers.mainThread());//在主线程处理结果

            }
        };
    }

    /**
     * 说明：json解析 线程转换
     * @param c 生命周期绑定对象(RxAppCompatActivity 等)，其他类型不绑定生命周期
     * @param type  是基于{@link ReturnJson}内容的java Type<br/>
     *              例如  一个类的list  就传<code>new
     *              TypeToken&lt;List&lt;...&gt;&gt;(){}.getType()</code>
     * @param <D> 传入泛型
     */
    public static <D> ObservableTransformer<String, D> rxTransformer(
            final Object c,
            final Type type)
    {

        // Unwraps and parses one raw response body; it is built once and shared by whichever
        // transformer below is returned.
        final Function<String, ObservableSource<D>> function = new Function<String, ObservableSource<D>>() {

            @Override
            public ObservableSource<D> apply(
                    @NonNull String json)
            {
                Observable<D> tResult;

                // Compares the Type's string form, so this branch is taken only when type is
                // exactly ReturnJson.class; a parameterized type never matches.
                if (type.toString().equals(ReturnJson.class.toString()))//json返回体的封装
                {
                    Logger.json(json);//打印json
                    ReturnJson mainReturnJson = GsonSingleton.getInstance().fromJson(json, ReturnJson.class);
                    
                    // Code 0 is the failure code: the envelope's content becomes the exception
                    // message, and any other code passes the whole envelope on.
                    if (mainReturnJson.getCode() == 0) {
                        tResult = Observable.error(new ReturnJsonCodeException(mainReturnJson.getContent()));//抛出返回码异常
                    } else {
                        tResult = Observable.just((D) mainReturnJson);
                    }
                } else {
                    // Envelope detection is by substring, so any body containing both words, even
                    // inside values, is parsed as ReturnJson; for example, a body with code 1 and
                    // content holding a JSON array leaves json set to that array text.
                    if (json.contains("code") && json.contains("content")) {
                        ReturnJson mainReturnJson = GsonSingleton.getInstance().fromJson(json, ReturnJson.class);
                        if (mainReturnJson.getCode() == 0) {
                            // Returns at once, so a failed envelope never reaches the String or
                            // typed parsing below.
                            return Observable.error(new ReturnJsonCodeException(mainReturnJson.getContent()));//抛出返回码异常
                        } else {
                            json = mainReturnJson.getContent();
                        }
                    }
                    // A String target gets the unwrapped content, or the raw body, with no
                    // parsing.
                    if (type.toString().equals(String.class.toString())) {//判断是否 string类
                        Logger.d(json);//打印json
                        tResult = Observable.just((D) json);
                    } else if ("1".equals(json)) {
                        tResult = Observable.error(new ReturnJsonCodeException("没有数据"));//抛出返回码异常
                    } else {
                        Logger.json(json);//打印json
                        D result;
                        // Any parse failure is reported with the same no-data message as the "1"
                        // case, so subscribers cannot tell the two apart; only the stack trace
                        // shows the cause.
                        try {
                            result = GsonSingleton.getInstance().fromJson(json, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        
                            return Observable.error(new ReturnJsonCodeException("没有数据"));//抛出返回码异常
                        }
                        tResult = Observable.just(result);
                    }

                }

                return tResult;
            }
        };

        // The lifecycle binding is fixed once, when the transformer is created, not on each
        // subscription.
        final LifecycleTransformer bindView;
        // Only the support RxAppCompatActivity and RxFragment are bound; any other object,
        // including null, gets the unbound transformer below.
        if (c instanceof RxAppCompatActivity) {
            bindView = ((RxAppCompatActivity) c).bindToLifecycle();
        } else if (c instanceof com.trello.rxlifecycle2.components.support.RxFragment) {
            bindView = ((com.trello.rxlifecycle2.components.support.RxFragment) c).bindToLifecycle();
        } else {
            return new ObservableTransformer<String, D>() {
                @Override
                public ObservableSource<D> apply(Observable<String> upstream) {

                    return upstream.subscribeOn(Schedulers.io())//在io线程执行所有操作
                            .flatMap(function)//json转换解析
                            .observeOn(AndroidSchedulers.mainThread());//在主线程处理结果
                }

            };
        }

        return new ObservableTransformer<String, D>() {
            @Override
            public ObservableSource<D> apply(Observable<String> upstream) {

                // Binding first lets the lifecycle end the stream; because flatMap comes before
                // observeOn, parsing runs on the io thread and not on the main thread.
                return upstream.compose(bindView)//安全销毁
                        .subscribeOn(Schedulers.io())//在io线程执行所有操作
                        .flatMap(function)//json转换解析
                        .observeOn(AndroidSchedulers.mainThread());//在主线程处理结果
            }

        };

    }


    /**
     * Same activity and fragment selection as the (Object, Type) overload, but items pass through
     * unchanged with no JSON handling.
     */
    public static <U> ObservableTransformer<U, U> rxTransformer(final Object c) { // compose  线程切换

        final LifecycleTransformer bindView;
        if (c instanceof RxAppCompatActivity) {
            bindView = ((RxAppCompatActivity) c).bindToLifecycle();
        } else if (c instanceof com.trello.rxlifecycle2.components.support.RxFragment) {
            bindView = ((com.trello.rxlifecycle2.components.support.RxFragment) c).bindToLifecycle();
        } else {
            return new ObservableTransformer<U, U>() {
                @Override
                public ObservableSource<U> apply(Observable<U> upstream) {

                    return upstream.subscribeOn(Schedulers.io())//在io线程执行所有操作
                            .observeOn(AndroidSchedulers.mainThread());//在主线程处理结果

                }
            };
        }

        return new ObservableTransformer<U, U>() {
            @Override
            public ObservableSource<U> apply(Observable<U> upstream) {

               return upstream.compose(bindView)//安全销毁
                        .subscribeOn(Schedulers.io())//在io线程执行所有操作
                        .observeOn(AndroidSchedulers.mainThread());//在主线程处理结果
            }

        };
    }


}
