/*
 * Represents the SubjectAlternativeName certificate extension. The constructor decodes the given
 * ASN.1 object into a DSubjectAlternativeNameModule and records the critical flag. The getters
 * wrap the decoded general names as DGeneralName objects. getLength counts entries by walking the
 * module's name iterator, and getAltNames uses that count to size its arrays before walking the
 * iterator again.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DGeneralNameModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DSubjectAlternativeNameModule;

public final class DSubjectAlternativeNameExtension implements DX509Extension{
  private DSubjectAlternativeNameModule subjectAlternative = new DSubjectAlternativeNameModule();
  private boolean isCritical = false;

  protected DSubjectAlternativeNameExtension(DASN1Object obj,boolean isCritical) throws DASN1ModuleException {
    // A null object is rejected before decoding; build can also throw DASN1ModuleException, and
    // then no instance is created.
    if (obj == null) {
    	throw new DASN1ModuleException("DSubjectAlternativeNameExtensionの構築するための値が不正です。");
    }
    
    subjectAlternative.build(obj);
    this.isCritical = isCritical;
  }

  /**
   * オブジェクト識別子を取得します。（SubjectAlternativeName OID : 2.5.29.17）
   *
   * @return 拡張のOIDの値 String
   */
  public String getOID() {
    return "2.5.29.17";
  }

  /**
   * 名称を取得します。（SubjectAlternativeName）
   *
   * @return 拡張の名称 String
   */
  public String getName() {
    return "SubjectAlternativeName";
  }

  /**
   * 拡張情報の重要度を意味する<code>critical</code>フラグを取得します。
   *
   * @return critical boolean
   */
  public boolean isCritical() {
    return this.isCritical;
  }

  /**
   * 「subjectAltName」拡張の中の一つの識別名を取得します。
   * @param index int
   * @return DGeneralName
   */
  public DGeneralName getAltName(int index) {
    // Range handling for index is left to the module; each call creates a new wrapper.
    return new DGeneralName(subjectAlternative.getSubjectAlternativeName(index));
  }

  /**
   * 「subjectAltName」拡張の中の識別名を取得します。
   *
   * @return DGeneralName
   */
  public DGeneralName[] getAltNames() {
    Iterator iterator = subjectAlternative.getSubjectAlternativeNames();

    // Each getLength call walks the full iterator, so both arrays are sized to the current entry
    // count; with no names both arrays are empty.
    DGeneralNameModule[] generalNameModules = new DGeneralNameModule[getLength()];
    DGeneralName[] generalNames = new DGeneralName[getLength()];

    int i = 0;
    while(iterator.hasNext()) {
      generalNameModules[i] = (DGeneralNameModule)iterator.next();
      generalNames[i] = new DGeneralName(generalNameModules[i]);
      i++;
    }

    return generalNames;
  }

  /**
   * 「subjectAltName」拡張の識別名の数を取得します。
   * @return int
   */
  public int getLength() {
     // The count comes from walking a fresh iterator to its end, not from a size stored in the
     // module.
     Iterator iterator = subjectAlternative.getSubjectAlternativeNames();

     int i = 0;
     while(iterator.hasNext()) {
       iterator.next();
       i++;
     }
     return i;
  }
}
