/*
 * Represents the SubjectKeyIdentifier certificate extension. The constructor decodes the given
 * ASN.1 object into a DSubjectKeyIdentifierModule and records the critical flag. getKeyId returns
 * the decoded identifier as bytes, while the OID and name are fixed strings.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DSubjectKeyIdentifierModule;

public final class DSubjectKeyIdentifierExtension implements DX509Extension{
  private DSubjectKeyIdentifierModule keyIdentifier = new DSubjectKeyIdentifierModule();
  private boolean isCritical = false;

  protected DSubjectKeyIdentifierExtension(DASN1Object obj,boolean isCritical) throws DASN1ModuleException {
    // A null object is rejected before decoding; a failure inside build propagates as
    // DASN1ModuleException.
    if (obj == null) {
    	throw new DASN1ModuleException("DSubjectKeyIdentifierExtensionの構築するための値が不正です。");
    }
    
    keyIdentifier.build(obj);
    this.isCritical = isCritical;
  }

  /**
   * オブジェクト識別子を取得します。（SubjectKeyIdentifier OID : 2.5.29.14）
   *
   * @return 拡張のOIDの値 String
   */
  public String getOID() {
    return "2.5.29.14";
  }

  /**
   * 名称を取得します。（SubjectKeyIdentifier）
   *
   * @return 拡張の名称 String
   */
  public String getName() {
    return "SubjectKeyIdentifier";
  }

  /**
   * 拡張情報の重要度を意味する<code>critical</code>フラグを取得します。
   *
   * @return critical boolean
   */
  public boolean isCritical() {
    return isCritical;
  }

  /**
   * キーIDを取得します。
   *
   * @return キーID value
   */
  public byte[] getKeyId() {
    // When the decoded module holds no identifier, the method returns an empty array instead of
    // null, so callers can test the length rather than null.
    if (keyIdentifier.getSubjectKeyIdentifier() == null) {
    	return new byte[0];
    } else {
    	return keyIdentifier.getSubjectKeyIdentifier().getBytes();
    }
  }
}
