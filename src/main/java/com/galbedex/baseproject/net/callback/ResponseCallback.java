/*
 * Wraps an okhttp Callback so that screen code receives parsed results on the main thread.
 * onResponse reads the body on okhttp's thread and posts parsing and delivery to mainHandler.
 * onFailure also posts to the main thread, and every posted path ends with _onFinished. The host
 * decides where messages go: an Activity or Fragment gets a toast, otherwise the message is
 * logged, and an IBaseViewImpl host also gets its load-failed and load-completed hooks. The result
 * type comes either from a Type passed in or from the subclass's generic argument.
 */
package com.galbedex.baseproject.net.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * description：okhttp回调的封装，结果切回主线程；返回状态不是2xx时按失败处理。
 * 泛型为String（或不写泛型）时交出原始返回体；为{@link ReturnJson}时code为0按失败处理并显示content；
 * 其他类型用gson解析返回体；解析出空列表时界面另外收到"没有数据"的失败。
 */
public abstract class ResponseCallback<T> implements Callback {

    /**
     * One handler is shared by all instances and is bound to the main looper, so posted work runs
     * on the UI thread whichever thread created the callback.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object host;
    /**
     * When set, this overrides the type read from the generic superclass. TypedResponseCallback
     * sets it because its declared List<T> still holds an unresolved T.
     */
    private Type type;
    /**
     * This flag only silences the toast or log; the host's onLoadDataFailed still runs.
     */
    private boolean isShowDefaultFailedMessage = true;

    public ResponseCallback() {
    }

    public ResponseCallback(Object host) {
        this.host = host;
    }

    protected ResponseCallback(Object host, Type type) {
        this.host = host;
        this.type = type;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // A failure also ends the request, so _onFinished runs in the same posted task.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                _onFailure(call, e);
                _onFinished();
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        final String body;
        try {
            // The body is read to a string on okhttp's thread before the status is checked. A read
            // error or a non-2xx status goes to onFailure. For example, a 404 becomes
            // IOException("HTTP 404"), which _onFailure's IOException branch shows as the generic
            // network-failure text.
            body = response.body().string();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing runs on the main thread. Any exception from parse or from the
                    // subclass hook, including ReturnJsonCodeException, becomes a failure, and
                    // _onFinished runs once in either case.
                    T result = parse(body);
                    _onResponse(call, result);
                    // 空列表照常交给页面（第一页据此清空），再以"没有数据"通知界面，加载视图据此显示空页面
                    if (result instanceof List && ((List<?>) result).isEmpty() && host instanceof IBaseViewImpl) {
                        ((IBaseViewImpl) host).onLoadDataFailed("没有数据");
                    }
                } catch (Exception e) {
                    _onFailure(call, e);
                }
                _onFinished();
            }
        });
    }

    /**
     * 说明：按泛型把返回体转换成结果
     */
    @SuppressWarnings("unchecked")
    private T parse(String body) throws ReturnJsonCodeException {
        // A Type given to the constructor takes precedence; otherwise the generic argument is
        // looked up, which falls back to String.
        Type resultType = type != null ? type : resultType();
        // The match is by identity, so only exactly ReturnJson triggers the code check. A code of
        // 0 throws with content as the message, which _onFailure then shows; any other code
        // returns the object.
        if (resultType == ReturnJson.class) {
            ReturnJson returnJson = GsonSingleton.getInstance().fromJson(body, ReturnJson.class);
            if (returnJson.getCode() == 0) {
                throw new ReturnJsonCodeException(returnJson.getContent());//抛出返回码异常
            }
            return (T) returnJson;
        }
        // An unresolved type variable, String or Object all yield the raw body. For example, a
        // subclass declared as class X<T> extends ActivityCallback<T> resolves to a type variable,
        // which is what ActivityCallback's String cast relies on.
        if (resultType instanceof java.lang.reflect.TypeVariable || resultType == String.class || resultType == Object.class) {
            return (T) body;
        }
        // gson deserializes every other type; malformed JSON throws at runtime and the caller's
        // catch turns it into a failure.
        return GsonSingleton.getInstance().fromJson(body, resultType);
    }

    private Type resultType() {
        // The loop walks up from the runtime class to the class that extends ResponseCallback
        // directly. For new ActivityCallback<Foo>(){}, the anonymous class's superclass is
        // ActivityCallback<Foo>, so the walk moves on to ActivityCallback, whose
        // ResponseCallback<T> yields the type variable T and therefore the raw body.
        for (Class<?> c = getClass(); c != null && c != ResponseCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == ResponseCallback.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        // A raw subclass with no generic argument ends here and receives the raw body.
        return String.class;
    }

    /**
     * Called on the main thread with the parsed result; an exception thrown here is reported
     * through _onFailure.
     */
    protected abstract void _onResponse(Call call, T response) throws IOException;

    /**
     * 说明：请求失败，默认提示失败信息
     */
    public void _onFailure(Call call, Throwable e) {
        String showMsg;
        // ConnectException is tested before its parent IOException, so an unreachable server gets
        // the check-your-network text. Other exceptions show their own message, such as a
        // ReturnJson content.
        if (e instanceof ConnectException) {
            showMsg = "亲，检查一下网络，连不了网";
        } else if (e instanceof IOException) {
            showMsg = "网络连接失败";
        } else {
            showMsg = e.getMessage();
        }
        if (isShowDefaultFailedMessage) {
            Context context = null;
            // Only an Activity or support Fragment host supplies a Context for the toast. A
            // Fragment whose getContext() returns null falls back to the log.
            if (host instanceof Activity) {
                context = (Context) host;
            } else if (host instanceof Fragment) {
                context = ((Fragment) host).getContext();
            }
            if (context != null && !TextUtils.isEmpty(showMsg)) {
                Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(showMsg)) {
                Logger.d(showMsg);
            }
        }
        // An IBaseViewImpl host gets the failure even when the default message is off; a null
        // message is replaced by the exception's toString.
        if (host instanceof IBaseViewImpl) {
            ((IBaseViewImpl) host).onLoadDataFailed(showMsg != null ? showMsg : e.toString());
        }
    }

    /**
     * 说明：请求结束（成功或失败之后）
     */
    public void _onFinished() {
        // Runs after both success and failure, so the view can leave its loading state.
        if (host instanceof IBaseViewImpl) {
            ((IBaseViewImpl) host).onLoadDataCompleted();
        }
    }

    /**
     * 说明：取消掉默认的消息显示
     */
    public ResponseCallback<T> unShowDefaultMessage() {
        // Returns this, so the call can be chained on the new callback where it is passed to a
        // request.
        isShowDefaultFailedMessage = false;
        return this;
    }
}
