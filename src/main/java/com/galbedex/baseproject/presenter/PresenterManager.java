/*
 * Creates presenters by reflection through a single instance that is built eagerly.
 */
package com.galbedex.baseproject.presenter;

/**
 * description：presenter仓库，每次取用都创建新的实例，一个界面一个presenter（界面自己保存它）
 */
public class PresenterManager {

    private static final PresenterManager instance = new PresenterManager();

    public static PresenterManager getInstance() {
        return instance;
    }

    public <T> T getPresenter(Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor; any failure, including one thrown by
            // the constructor, becomes an IllegalArgumentException.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("presenter needs a public no-argument constructor: " + clazz, e);
        }
    }
}
