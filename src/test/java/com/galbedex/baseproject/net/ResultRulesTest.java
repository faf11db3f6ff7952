/*
 * Tests the reply rule shared by RetrofitManager.rxTransformer and ResponseCallback. A JSON body
 * with code 1 is passed on as the whole ReturnJson, as the content string, or as the content
 * parsed into a list, depending on the requested type. A body with code 0 becomes a
 * ReturnJsonCodeException whose message is the content. Schedulers are replaced so that each
 * stream finishes synchronously.
 */
package com.galbedex.baseproject.net;

import android.os.Looper;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.impl.GetModel;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 服务器返回 code 1 交出结果，code 0 把 content 作为错误
 */
@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {

    @Before
    public void setUp() {
        // Routing both the io and the main-thread schedulers to trampoline runs the whole chain on
        // the test thread, so the TestObserver already holds its values or error when test()
        // returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Both plugin registries are reset after each test so the trampoline handlers do not leak
        // into other tests in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static <T> TestObserver<T> transform(String body, java.lang.reflect.Type type) {
        // The body is run through rxTransformer with a null first argument and the target type. T
        // must agree with that type, or reading values fails with a ClassCastException.
        return Observable.just(body).compose(RetrofitManager.<T>rxTransformer(null, type)).test();
    }

    @Test
    public void codeOneIsHandedOn() {
        TestObserver<ReturnJson> wrapped = transform("{\"code\":1,\"content\":\"保存成功\"}", ReturnJson.class);
        wrapped.assertNoErrors();
        assertEquals("保存成功", wrapped.values().get(0).getContent());

        // When String is the requested type, the content itself is emitted rather than the whole
        // reply.
        TestObserver<String> text = transform("{\"code\":1,\"content\":\"yes#no\"}", String.class);
        text.assertValue("yes#no");

        TestObserver<List<SmAskQuestionJson>> list = transform(
                "{\"code\":1,\"content\":\"[{\\\"askTitle\\\":\\\"t\\\"}]\"}", GetModel.listOf(SmAskQuestionJson.class));
        assertEquals("t", list.values().get(0).get(0).getAskTitle());
    }

    @Test
    public void codeZeroShowsContentAsError() {
        transform("{\"code\":0,\"content\":\"金币不足\"}", ReturnJson.class)
                .assertError(e -> e instanceof ReturnJsonCodeException && "金币不足".equals(e.getMessage()));
        transform("{\"code\":0,\"content\":\"用户不存在\"}", String.class)
                .assertError(e -> e instanceof ReturnJsonCodeException && "用户不存在".equals(e.getMessage()));
        // Even with code 1, content that is not a JSON array fails with ReturnJsonCodeException
        // when a list is expected.
        transform("{\"code\":1,\"content\":\"1\"}", GetModel.listOf(SmAskQuestionJson.class))
                .assertError(ReturnJsonCodeException.class);
    }

    private static Response response(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://test.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void responseCallbackFollowsTheSameRule() throws Exception {
        final List<Object> results = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        ResponseCallback<ReturnJson> callback = new ResponseCallback<ReturnJson>() {
            @Override
            protected void _onResponse(Call call, ReturnJson response) {
                results.add(response.getContent());
            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                errors.add(e);
            }
        };
        callback.onResponse(null, response("{\"code\":1,\"content\":\"ok\"}"));
        callback.onResponse(null, response("{\"code\":0,\"content\":\"已经赞过\"}"));
        // The main looper is idled before the checks, so any callbacks posted to it have run.
        shadowOf(Looper.getMainLooper()).idle();
        // There is exactly one success and one failure: the code 0 reply went to _onFailure, with
        // its content as the message.
        assertEquals(1, results.size());
        assertEquals("ok", results.get(0));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof ReturnJsonCodeException);
        assertEquals("已经赞过", errors.get(0).getMessage());
    }

    @Test
    public void untypedResponseCallbackGetsTheRawBody() throws Exception {
        final List<Object> results = new ArrayList<>();
        // A raw ResponseCallback with no type argument receives the body text unchanged, even
        // though that text is not JSON with a code.
        new ResponseCallback() {
            @Override
            protected void _onResponse(Call call, Object response) {
                results.add(response);
            }
        }.onResponse(null, response("exist_username"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exist_username", results.get(0));
    }
}
