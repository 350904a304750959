/*
 * Wraps an ASN.1 element of any identifier as raw content bytes, a constructed flag and an
 * optional copy of its original encoding, without interpreting the content. Every constructor,
 * setter and getter that handles a byte array copies it, so callers never share the internal
 * arrays. The identifier queries fall back to -1 or null when no identifier was given, and the
 * explicit and implicit tag operations always throw DIllegalOperationException. equals and
 * hashCode both use the same four fields.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Arrays;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalOperationException;

/**
 * 任意の証明書ファイルにおいて独自で使用されている特殊なオブジェクトを扱えるクラス。
 */
public final class DASN1SpecificObject implements DASN1Object {

    /**
     * バイトの配列のハッシュ値を返却する。
     *
     * @param bytes バイトの配列インスタンス
     * @return バイトの配列のハッシュ値
     */
    private static int hashCode(byte[] bytes) {

        // バイトの配列がNULLの場合
        if (bytes == null) {
            // Uses the same formula as java.util.Arrays.hashCode(byte[]): null gives 0 and an
            // empty array gives 1. For {1, 2} the value goes 1, then 31*1+1 = 32, then 31*32+2 =
            // 994. Bytes are added as signed values, so 0xFF adds -1.
            return (0);
        } // if

        // ハッシュ値を初期化
        int hashCode = 1;

        // バイトの配列から順に計算
        for (int i = 0; i < bytes.length; i++) {

            // 31をかけて、バイトの値を加算
            hashCode = (31 * hashCode + bytes[i]);

        } // for

        // ハッシュ値を返す。
        return (hashCode);
    }

    // オブジェクトの識別子
    private DASN1Identifier identifier = null;

    // オブジェクトのバイナリ
    private byte[] contentBytes = null;

    // 項目に構成要素を含むかの判別フラグ
    private boolean isConstructed = false;

    // オブジェクトのオリジナルバイナリ
    private byte[] originalBytes = null;

    /**
     * コンストラクタ。
     * 
     * @param identifier 使用しているオブジェクトの識別子
     */
    public DASN1SpecificObject(DASN1Identifier identifier) {

        // The content bytes stay null and the flag stays false until setBytes and setConstructed
        // are called. A null identifier is accepted and makes the identifier getters return -1 or
        // null.
        this.identifier = identifier;
    }

    /**
     * コンストラクタ。
     * 
     * @param identifier 使用しているオブジェクトの識別子
     * @param bytes 使用しているオブジェクトのバイナリ値
     * @param flag 構成要素を保持するか
     */
    public DASN1SpecificObject(DASN1Identifier identifier, byte[] bytes, boolean flag) {

        this.identifier = identifier;
        // A null array leaves contentBytes null; otherwise a copy is kept, so later changes to the
        // caller's array don't reach this object.
        if (bytes != null) {
            this.contentBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, this.contentBytes, 0, bytes.length);
        }

        this.isConstructed = flag;
    }

    /**
     * バイナリ値を返す。
     * 
     * @return インスタンスに保持しているバイナリ値。
     */
    public byte[] getBytes() {
        byte[] copyBytes = null;
        if (contentBytes != null) {
            copyBytes = new byte[contentBytes.length];
            System.arraycopy(contentBytes, 0, copyBytes, 0, contentBytes.length);
        }
        return (copyBytes);
    }

    /**
     * 構成要素のセッター。
     * 
     * @param bytes 構成要素のバイナリ値
     */
    public void setBytes(byte[] bytes) {
        // Null is ignored and the previous content is kept, so this method cannot clear
        // contentBytes back to null.
        if (bytes != null) {
            this.contentBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, this.contentBytes, 0, bytes.length);
        }
    }

    /**
     * 型クラス値を返却。
     * 
     * @return 型クラス値を返却。
     */
    public int getClassValue() {
        // -1 signals that no identifier was given; getTagValue uses the same sentinel, and
        // getClassName returns null in that case.
        if (identifier == null) {
            return (-1);
        }
        return (identifier.getClassValue());
    }

    /**
     * 型クラス名を返却。
     * 
     * @return 型クラスを返却。
     */
    public String getClassName() {
        if (identifier == null) {
            return (null);
        }
        return (identifier.getClassName());
    }

    /**
     * 型タグを返却。
     * 
     * @return 型タグを返却。
     */
    public int getTagValue() {
        if (identifier == null) {
            return (-1);
        }
        return (identifier.getTagValue());
    }

    /**
     * 符号化オブジェクトが構成要素を保持しているか判定する。
     * 
     * @return 符号化オブジェクトが構成要素を保持している場合、true
     */
    public boolean isConstructed() {
        return (this.isConstructed);
    }

    /**
     * isConstructedプロパティのセッター。
     * 
     * @param flag 構成要素を保持するか
     */
    public void setConstructed(boolean flag) {
        // The flag is only stored; nothing checks it against the content bytes.
        this.isConstructed = flag;
    }

    /**
     * インスタンスのハッシュ値を返却。
     *
     * @return インスタンスのハッシュ値
     */
    public int hashCode() {

        // ハッシュ値の初期化
        int hashCode = 1;

        // 一意の値を使用して、ハッシュ値を計算
        hashCode = (31 * hashCode) + DASN1SpecificObject.hashCode(contentBytes);
        // Each of the four fields that equals compares feeds in here, so a field added to one
        // method must be added to the other. 1231 and 1237 are the values Boolean.hashCode uses
        // for true and false.
        hashCode = (31 * hashCode) + ((identifier == null) ? 0 : identifier.hashCode());
        hashCode = (31 * hashCode) + ((isConstructed) ? 1231 : 1237);
        hashCode = (31 * hashCode) + DASN1SpecificObject.hashCode(originalBytes);

        // ハッシュ値を返却。
        return (hashCode);
    }

    /**
     * インスタンスの同値判定を行う。
     *
     * @param obj　同値判定対象のインスタンス
     * @return 同値の場合、true
     */
    public boolean equals(Object obj) {

        // 同値判定（参照値）
        if (this == obj) {
            return (true);
        }

        // 同値判定（内容物）
        else {

            // オブジェクトがNULL
            if (obj == null) {
                return (false);
            } // オブジェクトのクラスが異なる場合。
            else if (getClass() != obj.getClass()) {
                return (false);
            } // オブジェクトが同じクラスの場合
            else {

                // 比較対象をキャスト
                DASN1SpecificObject other = (DASN1SpecificObject) obj;

                // バイナリ値をチェック
                if (!Arrays.equals(this.contentBytes, other.contentBytes)) {
                    // Arrays.equals counts two null arrays as equal and compares non-null arrays
                    // element by element, so separate copies with the same content match.
                    return (false);
                }

                // オブジェクト識別子をチェック
                if (this.identifier == null) {
                    // Two null identifiers count as equal, while one null and one set identifier
                    // do not.
                    if (other.identifier != null) {
                        return (false);
                    } // if
                } else if (!this.identifier.equals(other.identifier)) {
                    return (false);
                } // if

                // 構成要素保持フラグをチェック
                if (this.isConstructed != other.isConstructed) {
                    return (false);
                } // if

                // オリジナルバイナリをチェック
                if (!Arrays.equals(this.originalBytes, other.originalBytes)) {
                    return (false);
                } // if

                // 同値とみなす
                return (true);
            } // else
        }// else
    }

    /**
     * 識別子が指定された型と等しいかチェック。
     * 
     * @param identifier 比較対象の識別子
     * @return identifierと同値の場合、true。それ以外の場合はfalseを返却。
     */
    public boolean equals(DASN1Identifier identifier) {
        // This is an overload, not an override: Java picks it only when the argument's static type
        // is DASN1Identifier. An argument typed as Object goes to equals(Object), which compares
        // against another DASN1SpecificObject instead.
        if (this.identifier == null) {
            return (false);
        }
        return (this.identifier.equals(identifier));
    }

    /**
     * オブジェクト名を返す。
     * 
     * @return オブジェクト名を返却。
     */
    public String getObjectName() {
        return ("SPECIFIC");
    }

    /**
     * インスタンスの文字列表現を返す。
     * 
     * @return インスタンスの文字列表現
     */
    public String toString() {
        // Null content gives an empty string; otherwise the bytes are decoded with the platform
        // default charset.
        if (contentBytes == null) {
            return ("");
        }
        return (new String(contentBytes));
    }

    /**
     * 明示的タグを指定 <br>
     * 【本クラスでは不正な処理】
     * 
     * @param tag　明示的なタグ値
     */
    public void setExplicit(int tag) {

        // 処理終了
        throw new DIllegalOperationException("この処理は不正です。");
    }

    /**
     * 明示的タグを取得 <br>
     * 【本クラスでは不正な処理】
     */
    public int getExplicit() {

        // 処理終了
        throw new DIllegalOperationException("この処理は不正です。");
    }

    /**
     * 暗黙的タグを指定 <br>
     * 【本クラスでは不正な処理】
     * 
     * @param tag　暗黙的なタグ値
     */
    public void setImplicit(int tag) {

        // 処理終了
        throw new DIllegalOperationException("この処理は不正です。");
    }

    /**
     * 暗黙的タグを取得 <br>
     * 【本クラスでは不正な処理】
     */
    public int getImplicit() {

        // 処理終了
        throw new DIllegalOperationException("この処理は不正です。");
    }

    /**
     * オブジェクトのオリジナルバイナリを返却。
     * 
     * @return オブジェクトのオリジナルバイナリ
     */
    public byte[] getOrignalBytes() {
        // Returns a copy, or null when setOriginalBytes has never received a non-null array.
        byte[] copyBytes = null;
        if (originalBytes != null) {
            copyBytes = new byte[originalBytes.length];
            System.arraycopy(originalBytes, 0, copyBytes, 0, originalBytes.length);
        }
        return (copyBytes);
    }

    /**
     * オブジェクトのオリジナルバイナリを設定。
     * 
     * @param bytes 設定するバイナリ(NULLの場合は無視)
     */
    public void setOriginalBytes(byte[] bytes) {
        // Null is ignored, so once set, the original bytes can be replaced but not cleared.
        if (bytes != null) {
            originalBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, originalBytes, 0, bytes.length);
        }
    }

}
