// com.baltimore ライブラリの代替（stubs/baltimore）
package com.baltimore.jcrypto.utils;

/**
 * 条件の検査です。
 */
public class Assert {

    /**
     * 条件が偽の場合に JCRYPTOException をスローします。
     *
     * @param condition 条件
     * @throws JCRYPTOException 条件が偽の場合
     */
    public static void condition(boolean condition) throws JCRYPTOException {
        if (!condition) {
            throw new JCRYPTOException("Assert.condition() - condition failed");
        }
    }

}
