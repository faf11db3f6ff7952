// Stand-in for RxCache (io.rx_cache2.internal.RxCache):
// a small working version. using(providers) returns an implementation of the providers interface
// whose every method is (Observable source, DynamicKey or DynamicKeyGroup, EvictProvider). The value
// is kept by method name and key in memory and as a file under the persistence dir (no
// Jolyglot here: values are kept with Java serialization). A kept value is
// answered without loading unless evicted; if loading fails the kept value is answered, else
// RxCacheException. A higher @SchemeMigration version than the one on disk clears the disk cache.
package io.rx_cache2.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.Migration;
import io.rx_cache2.RxCacheException;
import io.rx_cache2.SchemeMigration;

public class RxCache {
    private final File dir;
    private final Map<String, Object> memory = new ConcurrentHashMap<>();

    private RxCache(File dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        migrate(providers);
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class[]{providers},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : load(method, args));
    }

    private Observable<Object> load(Method method, Object[] args) {
        @SuppressWarnings("unchecked")
        Observable<Object> source = (Observable<Object>) args[0];
        StringBuilder key = new StringBuilder(method.getName());
        boolean evict = false;
        for (int i = 1; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof DynamicKey) {
                key.append('$').append(((DynamicKey) a).getDynamicKey());
            } else if (a instanceof DynamicKeyGroup) {
                key.append('$').append(((DynamicKeyGroup) a).getDynamicKey()).append('$').append(((DynamicKeyGroup) a).getGroup());
            } else if (a instanceof EvictProvider) {
                evict = ((EvictProvider) a).evict();
            }
        }
        final String k = key.toString();
        final boolean reload = evict;
        return Observable.defer(() -> {
            Object kept = reload ? null : read(k);
            if (kept != null) {
                return Observable.just(kept);
            }
            return source.doOnNext(v -> write(k, v)).onErrorResumeNext((Throwable t) -> {
                Object old = read(k);
                return old != null ? Observable.just(old) : Observable.error(new RxCacheException("没有数据可用: " + k, t));
            });
        });
    }

    private File file(String key) {
        return new File(dir, key.replaceAll("[^A-Za-z0-9_$.-]", "_") + ".cache");
    }

    private Object read(String key) {
        Object v = memory.get(key);
        if (v == null && file(key).exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
                v = in.readObject();
                memory.put(key, v);
            } catch (Exception ignored) {
                // an unreadable file counts as no value
            }
        }
        return v;
    }

    private void write(String key, Object value) {
        memory.put(key, value);
        if (value instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeObject(value);
            } catch (Exception ignored) {
                // the memory copy still serves
            }
        }
    }

    private void migrate(Class<?> providers) {
        SchemeMigration scheme = providers.getAnnotation(SchemeMigration.class);
        if (scheme == null) {
            return;
        }
        int version = 0;
        for (Migration m : scheme.value()) {
            version = Math.max(version, m.version());
        }
        File mark = new File(dir, "scheme.version");
        int old = 0;
        try (FileInputStream in = new FileInputStream(mark)) {
            old = in.read();
        } catch (Exception ignored) {
            // no mark yet
        }
        if (old < version) {
            File[] files = dir.listFiles((d, name) -> name.endsWith(".cache"));
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            memory.clear();
            try (FileOutputStream out = new FileOutputStream(mark)) {
                out.write(version);
            } catch (Exception ignored) {
                // the next start migrates again
            }
        }
    }

    public static class Builder {
        public RxCache persistence(File cacheDirectory) {
            cacheDirectory.mkdirs();
            return new RxCache(cacheDirectory);
        }
    }
}
