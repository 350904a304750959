/*
 * Hands out IUtils objects: the factory itself is created once under the class lock, but every
 * call returns a new UtilsImpl.
 */
package jp.co.seldevex.bf.wrapper.utils;

/**
 * ユーティリティを生成するファクトリを提供します。
 * ユーティリティのインスタンスを生成するには、このファクトリを使用してください。
 * 
 */
public class UtilsFactory {
    private static UtilsFactory factory = null;

    UtilsFactory() {
        super();
    }

    /**
     * このファクトリが管理するインスタンスを生成します。
     * 
     * 
     * @return ユーティリティのインタフェース
     */
    public static synchronized IUtils createUtilsInstance() {
        if (factory == null) {
            factory = new UtilsFactory();
        }
        return factory.createInstance();
    }

    /**
     * 新しいインスタンスを生成します。
     * 
     * 
     * @return ユーティリティ
     */
    IUtils createInstance() {
        // Package-private, so a subclass in this package can override it.
        return new UtilsImpl();
    }

}
