package jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1CharacterStringObject;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1Module;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;

/**
 * RFC5280に定義されたDirectoryStringを実装したクラス。
 * このクラスは{@link DASN1Module}の実装クラスで、{@link DASN1Object}からRFC5280で定義されたDirectoryStringへアクセスすることができる。
 * <pre>
 * RFC5280のDirectoryStringの定義
 * DirectoryString ::= CHOICE {
 *      teletexString    TeletexString (SIZE (1..MAX)),
 *      printableString  PrintableString (SIZE (1..MAX)),
 *      universalString  UniversalString (SIZE (1..MAX)),
 *      utf8String       UTF8String (SIZE (1..MAX)),
 *      bmpString        BMPString (SIZE (1..MAX))
 * }
 * </pre>
 */
public final class DDirectoryStringModule implements DASN1Module {

    /** DirectoryString */
    private DASN1CharacterStringObject directoryString = null;

    /**
     * DirectoryStringを取得する。
     * @return DirectoryString。設定されていない場合は{@code null}。
     */
    public DASN1Object getDirectoryString() {
        // Returned as DASN1Object, although the stored value is always a
        // DASN1CharacterStringObject.
        return this.directoryString;
    }

    /**
     * 名前を取得する。
     * @return "DirectoryString"。
     */
    @Override
    public String getName() {
        return "DirectoryString";
    }

    /**
     * DASN1Objectを解析して、このクラスにDirectoryStringを設定する。
     * @param obj DirectoryStringのBER。
     * @throws DASN1ModuleException DASN1Objectの解析に失敗した場合。
     */
    @Override
    public void build(DASN1Object obj) throws DASN1ModuleException {
        if (obj == null) {
            throw new DASN1ModuleException("DDirectoryStringの構築のオブジェクトが指定されていません");
        }

        // Only the five string types of the DirectoryString CHOICE are accepted. For example, an
        // IA5String is rejected here even though it is a character string.
        if (!obj.equals(DASN1Identifier.TELETEXSTRING) && !obj.equals(DASN1Identifier.PRINTABLESTRING) && !obj.equals(DASN1Identifier.UNIVERSALSTRING)
                && !obj.equals(DASN1Identifier.UTF8STRING) && !obj.equals(DASN1Identifier.BMPSTRING)) {
            throw new DASN1ModuleException("DDirectoryStringに合わない値が指定されました。");
        }

        // Passing the identifier check does not by itself fix the class, so this check guards the
        // cast below.
        if (!(obj instanceof DASN1CharacterStringObject)) {
            throw new DASN1ModuleException("DDirectoryStringフォーマットに異常があります。(CharacterString)");
        }

        // The stored value keeps the string type it arrived with. Callers tell the CHOICE branch
        // from its identifier.
        this.directoryString = (DASN1CharacterStringObject) obj;
    }
}
