package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;

/**
 * ASN.1のエンコード・デコード処理を定義するインタフェース。
 * 
 */
public interface DASN1Coder {

    /**
     * エンコードする。
     * 
     * @param obj エンコード対象のオブジェクト。
     * @param os エンコードしたデータを出力するオブジェクト。
     * @return　エンコード成功の可否。
     * @throws DASN1Exception
     *             エンコード時におこるエラー全般。
     */
    boolean encode(final OutputStream os, final DASN1Object obj) throws DASN1Exception;

    /**
     * オブジェクトをバイト配列にエンコードする。
     * 
     * @param obj エンコード対象のオブジェクト。
     * @return　エンコードしたバイト配列。
     * @throws DASN1Exception
     *             エンコード時におこるエラー全般。
     */
    byte[] encode(final DASN1Object obj) throws DASN1Exception;

    /**
     * ストリームをデコードする。
     * 
     * @param is デコード対象のストリーム。
     * @return　デコードしたオブジェクト。
     * @throws DASN1Exception
     *             デコード時におこるエラー全般。
     */
    DASN1Object decode(final InputStream is) throws DASN1Exception;

    /**
     * バイト配列をデコードする。
     * 
     * @param bytes デコード対象のバイト配列。
     * @return　デコードしたオブジェクト。
     * @throws DASN1Exception
     *             デコード時におこるエラー全般。
     */
    DASN1Object decode(final byte[] bytes) throws DASN1Exception;

    /**
     * 暗黙的ラップを行っているオブジェクトをデコードする。
     * 
     * @param tag 対象のタグを指定する。
     * @param object ラップされたオブジェクトを指定する。
     * @return ラップされたオブジェクト。
     */
    DASN1Object decodeImplicit(final DASN1Tag tag, final DASN1SpecificObject object) throws DASN1Exception;

    /**
     * 明示的ラップを行っているオブジェクトをデコードする。
     * 
     * @param object ラップされたオブジェクトを指定する。
     * @return ラップされたオブジェクト。
     */
    DASN1Object decodeExplicit(final DASN1SpecificObject object) throws DASN1Exception;
}
