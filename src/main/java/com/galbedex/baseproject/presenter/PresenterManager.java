package com.galbedex.baseproject.presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * description：presenter仓库，每个presenter类只创建一个实例
 */
public class PresenterManager {

    private static final PresenterManager instance = new PresenterManager();
    private final Map<Class<?>, Object> presenters = new HashMap<>();

    public static PresenterManager getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getPresenter(Class<T> clazz) {
        Object presenter = presenters.get(clazz);
        if (presenter == null) {
            try {
                presenter = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("presenter needs a public no-argument constructor: " + clazz, e);
            }
            presenters.put(clazz, presenter);
        }
        return (T) presenter;
    }
}
